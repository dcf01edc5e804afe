package com.garritix.brother.brotheraides.entity;

/**
 * The start-up check: ad_screen "1" shows the splash ad. When a newer release exists: its version
 * name, download address (url), notes (content) and type (1 optional, 2 forced); url is empty
 * otherwise.
 */
public class UpdateEntity {
    public String ad_screen;
    public String version;
    public String url;
    public String content;
    public int type;
}
