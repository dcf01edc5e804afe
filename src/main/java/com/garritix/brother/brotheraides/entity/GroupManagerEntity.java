package com.garritix.brother.brotheraides.entity;

/** The managers of a group (a reply no screen reads yet). */
public class GroupManagerEntity {
}
