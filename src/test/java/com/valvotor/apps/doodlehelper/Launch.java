/*
 * Keeps a stack of Robolectric activity controllers as the app's back stack. step performs one
 * action on the top screen, or on an open dialog, then follows what it started: it builds and
 * pushes explicit activities, answers billing requests, prints other intents and pops screens that
 * finished. show prints the top screen's visible texts, any new toast and any open dialog after
 * each step.
 */
package com.valvotor.apps.doodlehelper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.valvotor.apps.doodlehelper.activities.Main;
import com.valvotor.apps.doodlehelper.classes.XMLHelper;

import java.util.ArrayDeque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

/*
 * The start command, not a test: mvn -q test -Dtest=Launch -Dsteps="Alchemy Garden,Classic"
 * It does the phone's part (the shipped games' packages installed), starts Main under Robolectric, then takes
 * the steps and prints each screen. A step is the text of a button, element or dialog button to tap,
 * "long:TEXT" to long-press an element, "type:TEXT" to search, "back", or "restart" (the app ends and starts
 * again, what it saved kept).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	private final ArrayDeque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	/**
	 * The toast printed last, compared by identity so that each toast is printed once.
	 */
	private Object toast;

	@Test
	public void start() throws Exception {
		AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
		// Relies on AssetListShadow for one name per game folder; each game's Package name is
		// installed so that Main lists the game.
		for (String game : assets.list("games")) {
			PackageInfo info = new PackageInfo();
			info.packageName = ((Element) new XMLHelper().readXMLFile(assets.open("games/" + game + "/game.xml"))
					.getElementsByTagName("Package").item(0)).getAttribute("name");
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		screens.push(Robolectric.buildActivity(Main.class).setup());
		show();
		for (String step : System.getProperty("steps", "").split(",")) {
			if (step.isEmpty()) continue;
			System.out.println("> " + step);
			if (step.equals("restart")) {
				while (!screens.isEmpty()) screens.pop().pause().stop().destroy();
				// Main's static flags survive the teardown, so the per-run ones are reset by hand;
				// bought and the saved preferences stay, as after a real restart.
				Main.watchedVideo = Main.interstitialViewed = Main.rewardVideoReady = Main.interstitialAdReady = false;
				screens.push(Robolectric.buildActivity(Main.class).setup());
			} else {
				step(step);
			}
			show();
		}
	}

	@SuppressWarnings("unchecked")
	private void step(String step) throws Exception {
		Activity top = screens.peek().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// An open dialog takes the tap instead of the screen under it.
		boolean inDialog = dialog != null && dialog.isShowing();
		boolean longPress = step.startsWith("long:");
		View v = find((inDialog ? dialog.getWindow() : top.getWindow()).getDecorView(), step.replaceFirst("^long:", ""));
		if (step.equals("back")) {
			if (inDialog) dialog.dismiss(); else top.onBackPressed();
		} else if (step.startsWith("type:")) {
			((EditText) top.findViewById(R.id.editText1)).setText(step.substring(5));
		} else if (v == null) {
			System.out.println("(nothing reads \"" + step + "\")");
		} else if (v.getParent().getParent() instanceof AdapterView) {
			// An element's text sits inside an item layout inside the grid, so the grid is two
			// parents up; its position is passed as the id too.
			AdapterView<?> grid = (AdapterView<?>) v.getParent().getParent();
			int p = grid.getPositionForView(v);
			if (longPress) grid.getOnItemLongClickListener().onItemLongClick(grid, v, p, p);
			else grid.performItemClick(v, p, p);
		} else {
			v.performClick();
		}
		// Runs posted work, so that the action's effects, such as a started activity, are recorded
		// before checking.
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
		// startActivity records request code -1, so only startActivityForResult, the purchase
		// flow, takes this branch; the answer is always cancelled, and the stub then buys only
		// SKUs in owned, which Launch never fills.
		if (next != null && next.requestCode >= 0) {//the store's screen closes: the billing stand-in answers
			System.out.println("[store: " + next.intent.getAction() + "]");
			shadowOf(top).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
		} else if (next != null && next.intent.getComponent() != null) {
			// An explicit target is built and pushed with the same intent, so its extras arrive.
			Class<?> screen = Class.forName(next.intent.getComponent().getClassName());
			screens.push(Robolectric.buildActivity((Class<? extends Activity>) screen, next.intent).setup());
		} else if (next != null) {
			// Implicit intents, such as the install link, are only printed.
			System.out.println("[opens " + next.intent.getAction() + " " + next.intent.getData() + "]");
		}
		// Finished screens are popped, possibly several in a row; the interstitial flag turning
		// true during one teardown is reported as an ad.
		while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
			boolean viewed = Main.interstitialViewed;
			screens.pop().pause().stop().destroy();
			if (!viewed && Main.interstitialViewed) System.out.println("[interstitial ad]");
		}
	}

	/**
	 * Depth-first: the first view whose whole text matches wins, in child order; children of
	 * hidden groups are not searched.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
		for (int i = 0; v.isShown() && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	private void show() {
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		StringBuilder out = new StringBuilder(screens.isEmpty() ? "== the app is closed\n" : "== " + screens.peek().get().getLocalClassName() + "\n");
		if (!screens.isEmpty()) print(screens.peek().get().getWindow().getDecorView(), out);
		if (ShadowToast.getLatestToast() != toast) {
			toast = ShadowToast.getLatestToast();
			out.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("-- dialog\n");
			print(dialog.getWindow().getDecorView(), out);
		}
		System.out.print(out);
	}

	private static void print(View v, StringBuilder out) {
		if (!v.isShown()) return;
		// EditText and CheckBox are tested before TextView because both are TextViews; a CheckBox
		// prints only its mark, without a newline, so the next printed text follows it on that
		// line.
		if (v instanceof AdView) out.append("[ad]\n");
		else if (v instanceof CheckBox) out.append(((CheckBox) v).isChecked() ? "[x] " : "[ ] ");
		else if (v instanceof EditText) out.append("search: [").append(((EditText) v).getText()).append("]\n");
		else if (v instanceof TextView && ((TextView) v).length() > 0) out.append(((TextView) v).getText()).append('\n');
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), out);
	}
}
