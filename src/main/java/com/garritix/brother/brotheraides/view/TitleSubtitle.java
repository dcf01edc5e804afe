/*
 * Plain holder for a title and a subtitle string, with getters and setters and no checks.
 */
package com.garritix.brother.brotheraides.view;

public class TitleSubtitle {
    private String title;
    private String subtitle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
