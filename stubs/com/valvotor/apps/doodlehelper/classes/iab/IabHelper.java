// Play billing stand-in, not rebuilt: the members this app calls.
package com.valvotor.apps.doodlehelper.classes.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

// Setup succeeds at once. A purchase flow opens the store's screen for a result; the answer, through
// handleActivityResult, is a Purchase only for an SKU in owned, which only tests fill.
public class IabHelper {
	public static final Set<String> owned = new HashSet<String>();
	private OnIabPurchaseFinishedListener purchaseListener;
	private String purchaseSku;
	private int purchaseRequest;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result) throws IabException, IabAsyncInProgressException;
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public static class IabAsyncInProgressException extends Exception { }

	public IabHelper(Context context, String base64PublicKey) { }

	public void startSetup(OnIabSetupFinishedListener listener) throws IabException, IabAsyncInProgressException {
		// Reports success at once; a real helper first binds to the Play billing service.
		listener.onIabSetupFinished(new IabResult(true));
	}

	public Inventory queryInventory() throws IabException {
		return new Inventory(owned);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		purchaseListener = listener;
		purchaseSku = sku;
		purchaseRequest = requestCode;
		act.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (purchaseListener == null || requestCode != purchaseRequest) {
			return false;
		}
		// Ignores resultCode and data, which Play billing fills with the purchase; only owned
		// decides.
		boolean paid = owned.contains(purchaseSku);
		purchaseListener.onIabPurchaseFinished(new IabResult(paid), paid ? new Purchase(purchaseSku) : null);
		purchaseListener = null;
		return true;
	}
}
