/*
 * Data holder with a single public int field named exists.
 */
package com.garritix.brother.brotheraides.entity;

public class JrmfEntity {
    public int exists;
}
