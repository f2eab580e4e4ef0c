// Play billing stand-in, not rebuilt: the members this app calls.
package com.valvotor.apps.doodlehelper.classes.iab;

import java.util.Set;

public class Inventory {
	private final Set<String> owned;

	public Inventory(Set<String> owned) {
		this.owned = owned;
	}

	public boolean hasPurchase(String sku) {
		return owned.contains(sku);
	}
}
