/*
 * Robolectric shadow of AssetManager's native folder listing: each path from the inherited listing
 * is cut at its first slash and gathered in a TreeSet, so several files under "Star Forge"
 * collapse to one sorted, duplicate-free entry. Launch's loop over assets.list("games") needs one
 * entry per game folder.
 */
package com.valvotor.apps.doodlehelper;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.IOException;
import java.util.TreeSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

// Host fix, set in robolectric.properties: Robolectric 4.18.1 lists an apk's asset folder with the files of
// its subfolders ("Star Forge/game.xml" under "games"); a phone lists the sorted names inside the folder.
@Implements(value = AssetManager.class, minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
public class AssetListShadow extends ShadowArscAssetManager14 {
	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		TreeSet<String> names = new TreeSet<String>();
		for (String name : ShadowArscAssetManager14.nativeList(ptr, path)) {
			names.add(name.split("/")[0]);
		}
		return names.toArray(new String[0]);
	}
}
