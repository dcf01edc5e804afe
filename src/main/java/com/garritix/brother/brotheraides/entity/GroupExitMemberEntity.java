package com.garritix.brother.brotheraides.entity;

/** A member who left a group (a reply no screen reads yet). */
public class GroupExitMemberEntity {
}
