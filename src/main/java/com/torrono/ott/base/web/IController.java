/*
 * Lifecycle base whose subclasses set up in init, returning an int, and free in release.
 */
package com.torrono.ott.base.web;

public abstract class IController {
	public abstract int init();
	public abstract void release();
}
