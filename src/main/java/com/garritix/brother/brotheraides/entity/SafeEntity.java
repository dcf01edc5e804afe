package com.garritix.brother.brotheraides.entity;

/** The account's safety state (a reply no screen reads yet). */
public class SafeEntity {
}
