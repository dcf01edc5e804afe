package com.garritix.brother.brotheraides.bean;

/** A group assistant found by a search (a reply no screen reads yet). */
public class SearchGroupAidesBean {
}
