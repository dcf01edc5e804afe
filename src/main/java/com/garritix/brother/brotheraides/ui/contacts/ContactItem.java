package com.garritix.brother.brotheraides.ui.contacts;

/** A contact of a contact list (a reply no screen reads yet). */
public class ContactItem {
}
