/*
 * Robolectric tests that drive the app against the stub ad and billing classes: the game and
 * episode lists, Makeable and Combos, saved found elements, the purchase and the interstitial.
 * Main keeps its state in static fields, so reset clears them, start or load rebuild what each
 * test needs, and games appear only for the package names a test installs.
 */
package com.valvotor.apps.doodlehelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.valvotor.apps.doodlehelper.activities.Combos;
import com.valvotor.apps.doodlehelper.activities.Main;
import com.valvotor.apps.doodlehelper.activities.Makeable;
import com.valvotor.apps.doodlehelper.classes.GameFile;
import com.valvotor.apps.doodlehelper.classes.Prefs;
import com.valvotor.apps.doodlehelper.classes.iab.IabHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DoodleHelperTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		// Main's flags and the stub's owned set are static and outlive each test, so they are
		// cleared first.
		Main.bought = Main.watchedVideo = Main.interstitialViewed = Main.interstitialAdReady = false;
		IabHelper.owned.clear();
	}

	/**
	 * The installed package names decide which games the tests expect Main to list; setup then
	 * takes the activity through create, start and resume.
	 */
	private Main start(String... packages) {
		for (String name : packages) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	private GameFile load(String episode) {
		// Sets Main's statics directly without starting Main; the episode is set before loading,
		// so the saved found set is looked up under it.
		Main.prefs = new Prefs(app);
		Main.gameFile = new GameFile("Alchemy Garden", app.getAssets());
		Main.gameFile.setEpisode(episode);
		Main.gameFile.loadGameFile(Main.gameFile.getGameFile(episode));
		return Main.gameFile;
	}

	//button texts of a layout, or element names of a grid, or the lines of a list
	private static List<String> shown(View view) {
		List<String> list = new ArrayList<String>();
		if (view instanceof AdapterView) {
			AdapterView<?> items = (AdapterView<?>) view;
			for (int i = 0; i < items.getCount(); i++) {
				String item = (String) items.getItemAtPosition(i);
				// gridView1 holds element ids, so they are turned into names; the other lists
				// already hold display text.
				list.add(view.getId() == R.id.gridView1 ? Main.gameFile.getElementName(item) : item);
			}
		} else {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				list.add(((TextView) ((ViewGroup) view).getChildAt(i)).getText().toString());
			}
		}
		return list;
	}

	private static void tap(Main main, String text) {
		ViewGroup layout = main.findViewById(R.id.episodeLayout);
		// A text that is not on screen gives index -1, and getChildAt then returns null, so the
		// click throws.
		layout.getChildAt(shown(layout).indexOf(text)).performClick();
	}

	private static int at(AdapterView<?> grid, String name) {
		return shown(grid).indexOf(name);
	}

	@Test
	public void startShowsInstalledGamesAndAdsUnlessBought() {
		Main main = start("com.example.alchemygarden");
		assertEquals(Arrays.asList("Alchemy Garden", "INSTALL JOYBITS GAMES"), shown(main.findViewById(R.id.episodeLayout)));
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.adView)).getChildCount());
		// The stub ads load at once, so both are ready right after start.
		assertTrue(Main.mRewardVideoAd.isLoaded() && Main.interstitialAdReady);
		tap(main, "INSTALL JOYBITS GAMES");
		assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

		// With the SKU owned in the stub, the next start is expected to record the purchase.
		IabHelper.owned.add("allow_imports_farm");
		main = start();
		assertTrue(Main.bought);
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.adView)).getChildCount());
		// The package from the first start is still installed: one game plus the install button.
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.episodeLayout)).getChildCount());
	}

	@Test
	public void gameShowsEpisodesAndBackReturns() {
		Main main = start("com.example.alchemygarden", "com.example.starforge");
		View layout = main.findViewById(R.id.episodeLayout);
		tap(main, "Alchemy Garden");
		assertEquals(Arrays.asList("Classic", "Greenhouse"), shown(layout));
		((ViewGroup) main.findViewById(R.id.backBtnView)).getChildAt(0).performClick();
		assertEquals(Arrays.asList("Alchemy Garden", "Star Forge", "INSTALL JOYBITS GAMES"), shown(layout));
		tap(main, "Star Forge");
		// System back from a game's episodes returns to the three-entry game list and leaves Main
		// running.
		main.onBackPressed();
		assertEquals(3, shown(layout).size());
		assertFalse(main.isFinishing());
	}

	@Test
	public void episodeOpensMakeableWithTheCombosFoundElementsMake() {
		Main main = start("com.example.alchemygarden");
		tap(main, "Alchemy Garden");
		tap(main, "Classic");
		Makeable makeable = Robolectric.buildActivity(Makeable.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Lines follow the episode's combo order; each has both ingredients found and its result
		// not found.
		assertEquals(Arrays.asList("Water + Fire = Steam", "Water + Earth = Mud", "Fire + Earth = Lava", "Earth + Air = Dust"),
				shown(makeable.findViewById(R.id.makeableList)));
		assertEquals(1, ((ViewGroup) makeable.findViewById(R.id.makeableAdView)).getChildCount());
		makeable.findViewById(R.id.combosBtn).performClick();
		assertEquals(Combos.class.getName(), shadowOf(makeable).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void foundElementsAreKeptPerEpisode() {
		// Adds id 5 to the live found list and saves it under Alchemy Garden/Classic; reloading
		// Classic reads it back, while Greenhouse, under its own key, keeps the set its combos
		// give.
		load("Classic").getFound().add("5");
		Main.prefs.saveState();
		assertTrue(load("Classic").getFound().contains("5"));
		assertEquals(Arrays.asList("1", "2", "3"), load("Greenhouse").getFound());
	}

	@Test
	public void searchNarrowsByNameInAnyCaseForTheOpenEpisode() {
		load("Classic");
		Combos combos = Robolectric.buildActivity(Combos.class).setup().get();
		View grid = combos.findViewById(R.id.gridView1);
		assertEquals(10, shown(grid).size());
		((EditText) combos.findViewById(R.id.editText1)).setText("A");
		// The expected list is exactly the names containing an a in either case.
		assertEquals(Arrays.asList("Air", "Earth", "Lava", "Steam", "Water"), shown(grid));
		((EditText) combos.findViewById(R.id.editText1)).setText("");
		assertEquals(10, shown(grid).size());

		load("Greenhouse");
		// A new Combos built after loading Greenhouse is expected to show that episode's six
		// elements.
		assertEquals(6, shown(Robolectric.buildActivity(Combos.class).setup().get().findViewById(R.id.gridView1)).size());
	}

	@Test
	public void tapShowsTheCombosThatMakeTheElement() {
		load("Classic");
		AdapterView<?> grid = Robolectric.buildActivity(Combos.class).setup().get().findViewById(R.id.gridView1);
		grid.performItemClick(null, at(grid, "Mud"), 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Mud", shadowOf(dialog).getTitle().toString());
		// Both combos whose result is Mud, in the episode's combo order.
		assertEquals(Arrays.asList("Water + Earth", "Water + Dust"), Arrays.asList(shadowOf(dialog).getItems()));
	}

	@Test
	public void markingFoundAfterTheVideoStoresAndUpdatesMakeable() {
		Main main = start("com.example.alchemygarden");
		tap(main, "Alchemy Garden");
		tap(main, "Classic");
		// Built before any change, so its list can only update through notifyAdapters.
		Makeable makeable = Robolectric.buildActivity(Makeable.class).setup().get();
		Combos combos = Robolectric.buildActivity(Combos.class).setup().get();
		AdapterView<?> grid = combos.findViewById(R.id.gridView1);
		View add = combos.findViewById(R.id.addBtn);
		// The stub video plays straight through, so the reward arrives during the long press.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, at(grid, "Water"), 0);
		assertTrue(Main.watchedVideo);
		assertEquals(View.VISIBLE, add.getVisibility());
		combos.findViewById(R.id.clrBtn).performClick();
		assertEquals(View.GONE, add.getVisibility());

		grid.getOnItemLongClickListener().onItemLongClick(grid, null, at(grid, "Water"), 0);
		assertEquals(View.VISIBLE, add.getVisibility());
		// Mud is tapped twice and Fire was found from the start; the saved set below is what these
		// taps must leave.
		for (String name : new String[]{"Steam", "Mud", "Mud", "Fire"}) {
			grid.performItemClick(null, at(grid, name), 0);
		}
		add.performClick();
		assertTrue(combos.isFinishing());
		// load rebuilds Main.gameFile from the saved state, while the Makeable list still wraps
		// the earlier GameFile's list, which was updated when add was pressed.
		assertEquals(new HashSet<String>(Arrays.asList("1", "2", "3", "4", "5")), new HashSet<String>(load("Classic").getFound()));
		//left out: a combo whose result is found, one whose ingredient is not
		assertEquals(Arrays.asList("Water + Earth = Mud", "Fire + Earth = Lava", "Earth + Air = Dust", "Steam + Air = Cloud"),
				shown(makeable.findViewById(R.id.makeableList)));
	}

	@Test
	public void purchaseIsStoredOnlyWhenReportedAndReadAtTheNextStart() {
		start();
		load("Classic");
		// Runs the purchase twice, first with the SKU unowned, then owned.
		for (boolean owned : new boolean[]{false, true}) {
			if (owned) IabHelper.owned.add(Main.SKU);
			// Each new Combos shows a dialog whose positive button starts the stub purchase flow.
			Combos combos = Robolectric.buildActivity(Combos.class).setup().get();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Hands the store intent back with RESULT_CANCELED; the stub ignores the code and
			// answers from owned.
			shadowOf(combos).receiveResult(shadowOf(combos).getNextStartedActivityForResult().intent, 0, null);
			assertEquals(owned, Main.bought);
		}
		// With owned emptied, only the preference stored during the purchase can set bought on
		// this start.
		IabHelper.owned.clear();
		Main.bought = false;
		Main main = start();
		assertTrue(Main.bought);
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.adView)).getChildCount());
	}

	@Test
	public void leavingCombosShowsTheInterstitialOnce() {
		start();
		load("Classic");
		Robolectric.buildActivity(Combos.class).setup().destroy();
		assertTrue(Main.interstitialViewed);
		final int[] shown = {0};
		// Counts openings from here on; the second Combos must not show the ad again.
		Main.mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdOpened() {
				shown[0]++;
			}
		});
		Robolectric.buildActivity(Combos.class).setup().destroy();
		assertEquals(0, shown[0]);
	}
}
