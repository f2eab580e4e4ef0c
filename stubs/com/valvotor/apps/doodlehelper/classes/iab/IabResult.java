// Play billing stand-in, not rebuilt: the members this app calls.
package com.valvotor.apps.doodlehelper.classes.iab;

public class IabResult {
	private final boolean success;

	public IabResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
