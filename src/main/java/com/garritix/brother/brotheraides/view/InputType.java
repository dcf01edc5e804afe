/*
 * Four input modes as plain constants, with no behaviour attached.
 */
package com.garritix.brother.brotheraides.view;

public enum InputType {
	NUMBER,
	TEXT,
	TEXTVISIBLE,
	TEXTWEB;
}
