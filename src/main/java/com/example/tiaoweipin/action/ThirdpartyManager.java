/*
 * Empty class with a no-argument constructor; creating it does nothing and holds no state.
 */
package com.example.tiaoweipin.action;

/**
 * Holder for the third-party sign-in services. MyApplication creates it when the class loads;
 * nothing in the app calls it yet, so it has no members.
 */
public class ThirdpartyManager {

	public ThirdpartyManager() {
	}
}
