package com.garritix.brother.brotheraides.entity;

/** The start-up check: ad_screen "1" shows the splash ad. */
public class UpdateEntity {
    public String ad_screen;
}
