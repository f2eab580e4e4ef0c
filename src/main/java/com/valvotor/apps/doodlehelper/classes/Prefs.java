/*
 * Keeps the app's state in the private "DoodleHelper" preferences: the purchase flag and whether
 * billing was checked, both copied into Main's statics, and each episode's found element ids under
 * "game/episode".
 */
package com.valvotor.apps.doodlehelper.classes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.valvotor.apps.doodlehelper.activities.Main;

import java.util.HashSet;
import java.util.Set;

public class Prefs {
	//the value Combos stores under "android_id" when the import is bought
	private static final String BOUGHT = "15975364824";
	private SharedPreferences prefs;

	public Prefs(Context context) {
		prefs = context.getSharedPreferences("DoodleHelper", Activity.MODE_PRIVATE);
	}

	//read the stored purchase into Main
	public void checkIAB() {
		// A missing key reads as null, so bought stays false.
		Main.bought = BOUGHT.equals(prefs.getString("android_id", null));
		Main.checkedIAB = prefs.getBoolean("checkedIAB", false);
	}

	//record a purchase found by the billing check
	public void storeIAB() {
		prefs.edit().putString("android_id", BOUGHT).commit();
		Main.bought = true;
	}

	public void storeCheckedIAB() {
		prefs.edit().putBoolean("checkedIAB", true).commit();
	}

	//keep the found elements of the current game and episode
	public void saveState() {
		GameFile game = Main.gameFile;
		// Stored as a set, so order and duplicates are lost; commit writes before returning.
		prefs.edit().putStringSet(game.getStateKey(), new HashSet<String>(game.getFound())).commit();
	}

	//found elements saved for a game and episode, null if none
	public Set<String> loadState(GameFile game) {
		// Android asks that the returned set not be modified; loadGameFile copies it into a new
		// list.
		return prefs.getStringSet(game.getStateKey(), null);
	}
}
