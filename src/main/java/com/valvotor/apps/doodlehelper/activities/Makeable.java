/*
 * Screen listing the combos that the found elements of the loaded episode can still make, read
 * from Main.gameFile, with a button to the Combos screen and a banner unless bought. The adapter
 * is static and wraps the very list that GameFile.calcMakeable refills in place, so notifyAdapters
 * can refresh an open screen without holding a reference to it.
 */
package com.valvotor.apps.doodlehelper.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.valvotor.apps.doodlehelper.R;

//lists the combos the found elements can make in the loaded episode
public class Makeable extends Activity {
	private static ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.makeable);
		// The adapter wraps getMakeable's own list, not a copy, so calcMakeable's clear-and-refill
		// shows up here after a notify.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Main.gameFile.getMakeable());
		((ListView) findViewById(R.id.makeableList)).setAdapter(adapter);
		findViewById(R.id.combosBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Makeable.this, Combos.class));
			}
		});
		if (!Main.bought) {
			AdView adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(Main.makeableBannerID);
			((LinearLayout) findViewById(R.id.makeableAdView)).addView(adView);
			adView.loadAd(new AdRequest.Builder().build());
		}
	}

	//recalculate the list after elements were found
	public static void notifyAdapters() {
		// Null until a Makeable screen has been created; before that there is nothing to refresh.
		if (adapter != null) {
			Main.gameFile.calcMakeable();
			adapter.notifyDataSetChanged();
		}
	}
}
