// Play billing stand-in, not rebuilt: the members this app calls.
package com.valvotor.apps.doodlehelper.classes.iab;

public class Purchase {
	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
