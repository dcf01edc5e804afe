/*
 * Two-step contract that ComponentRegistry uses: init on creation, release in destroyAll.
 */
package com.garritix.brother.brotheraides.helper2;

public interface Lifecycle
{
	public void init();
	public void release();
}
