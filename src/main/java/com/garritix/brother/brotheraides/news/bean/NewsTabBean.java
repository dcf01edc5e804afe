package com.garritix.brother.brotheraides.news.bean;

import com.garritix.brother.brotheraides.callback.TabProvider;

/**
 * A news category: its id and the name its tab shows. Tabs show text only, so there are no icons.
 */
public class NewsTabBean implements TabProvider {
    public String catid;
    public String catname;

    @Override
    public String getTabTitle() {
        return catname;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
