/*
 * Lists the open episode's elements in a grid, filtered by a search box. A tap shows an element's
 * combinations in a ComboDialog, and a long press switches the grid into checkbox mode for marking
 * elements as found. Checkbox mode unlocks only after a rewarded video (Main.onRewarded calls the
 * static postAd) or a purchase, so the adapter, buttons, shown list and long-press index are
 * static for postAd to reach them. The add button writes the checked list into Main.gameFile and
 * saves it; the screen also offers an import purchase and shows ads while nothing is bought.
 */
package com.valvotor.apps.doodlehelper.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.valvotor.apps.doodlehelper.Dialogs.ComboDialog;
import com.valvotor.apps.doodlehelper.R;
import com.valvotor.apps.doodlehelper.classes.iab.IabException;
import com.valvotor.apps.doodlehelper.classes.iab.IabHelper;
import com.valvotor.apps.doodlehelper.classes.iab.IabResult;
import com.valvotor.apps.doodlehelper.classes.iab.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Combos extends Activity {
	/**
	 * Reads Main.gameFile when the class loads, so an episode must already be loaded; onCreate
	 * reassigns it and the adapter keeps this same list object, so filtering it in place changes
	 * what the grid shows.
	 */
	private static ArrayList<String> showElements = Main.gameFile.getAllElements();
	private static Button addBtn, clrBtn;
	private static ComboAdapter comboAdapter;
	private EditText eName;
	/**
	 * Unfiltered, sorted source that the search rebuilds showElements from on every keystroke.
	 */
	private ArrayList<String> allElements = Main.gameFile.getAllElements();
	private Combos mContext;
	private IabHelper mHelper;
	/**
	 * Position of the last long press, kept until the reward callback arrives; it indexes the
	 * current, possibly filtered, showElements.
	 */
	private static int longPressIndex = 0;
	
	//enables the checkboxes after a rewarded video
	public static void postAd(){
		// Guard keeps a second reward from adding the found elements to addList again.
		if(!comboAdapter.showCheck){
			comboAdapter.showCheck=true;
			addBtn.setVisibility(View.VISIBLE);
			clrBtn.setVisibility(View.VISIBLE);
			// Pre-checks everything already found, then the pressed element, e.g. found [a,b] and
			// pressing c gives [a,b,c], while pressing a leaves [a,b].
			comboAdapter.addList.addAll(Main.gameFile.getFound());
			if (!Main.gameFile.getFound().contains(showElements.get(longPressIndex))){
				comboAdapter.addList.add(showElements.get(longPressIndex));
			}
			
			comboAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.combos);
		//show long press toast
		Toast.makeText(this, R.string.longpress, Toast.LENGTH_LONG).show();
		//set context and iabhelper
		mContext = this;
		mHelper = new IabHelper(mContext, "YOUR_BASE64_ENCODED_PUBLIC_KEY"); 
		// Fresh list for this screen, shared by reference with the adapter created on the next
		// line.
		showElements = Main.gameFile.getAllElements();//the episode open now
		comboAdapter = new ComboAdapter(this, showElements);
		//sort arrays
		Collections.sort(allElements, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				return Main.gameFile.getElementName(lhs).compareToIgnoreCase(Main.gameFile.getElementName(rhs));
			}
		});
		Collections.sort(showElements, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				return Main.gameFile.getElementName(lhs).compareToIgnoreCase(Main.gameFile.getElementName(rhs));
			}
		});

		
		//add btn on click
		addBtn = findViewById(R.id.addBtn);
		addBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//get the checked elements and store them
				Main.gameFile.setFound(comboAdapter.addList);
				Main.prefs.saveState();
				Makeable.notifyAdapters();
				Main.gameFile.calcMakeable();
				Combos.this.finish();

			}
		});
		
		//clearBtn on click
		clrBtn = findViewById(R.id.clrBtn);
		clrBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//clears the checks, notifies the adapter and hides clrBtn and addBtn
				comboAdapter.addList.clear();
				comboAdapter.showCheck = false;
				comboAdapter.notifyDataSetChanged();
				clrBtn.setVisibility(View.GONE);
				addBtn.setVisibility(View.GONE);
			}
		});
		
		eName = findViewById(R.id.editText1);
		//search when text changed
		eName.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable e) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence n, int arg1, int arg2,
					int arg3) {//if element name contains typed string, show it

				// Case-insensitive substring match on display names; an empty string matches every
				// element, restoring the full list.
				String s = n.toString();
				showElements.clear();
				for(String i : allElements){
					if(Main.gameFile.getElementName(i).toLowerCase().contains(s.toLowerCase())){
						showElements.add(i);
					}
				}
				comboAdapter.notifyDataSetChanged();
			}

		});
		//set adapter
		GridView gv = findViewById(R.id.gridView1);
		gv.setAdapter(comboAdapter);
		gv.setLongClickable(true);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
				// Outside checkbox mode a tap only shows combinations; positions come from the
				// adapter, which holds showElements.
				if(!comboAdapter.showCheck){//checkboxes aren't shown, so show the combos
					new ComboDialog(mContext, Main.gameFile.getElementName((String)parent.getItemAtPosition(p)), Main.gameFile.getAllCombos((String)parent.getItemAtPosition(p))).showDialog();
				}else{
					// Elements that getFoundElements already reports cannot be toggled, so their
					// check stays as pre-filled.
					if(!Main.gameFile.getFoundElements().contains(showElements.get(p))){//make sure element isn't already found
						if(comboAdapter.addList.contains(showElements.get(p))){
							// Removes by index of the first occurrence, so the String is not
							// mistaken for an int position.
							comboAdapter.addList.remove(comboAdapter.addList.indexOf(showElements.get(p)));
						}else{
							comboAdapter.addList.add(showElements.get(p));
						}
						comboAdapter.notifyDataSetChanged();
					}

				}


			}


		});

		//long press to use checkboxes
		gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				longPressIndex = position;
				// With neither a watched video nor a purchase, a long press only plays the
				// rewarded ad when one is loaded and otherwise does nothing; the checkboxes then
				// come from postAd.
				if (!Main.watchedVideo && !Main.bought) {
					if(Main.mRewardVideoAd.isLoaded()){
						Main.mRewardVideoAd.show();
					}
				}else{
					if(!comboAdapter.showCheck){//makes sure checkboxes aren't already being used
						comboAdapter.showCheck=true;//enables checkboxes
						addBtn.setVisibility(View.VISIBLE);//shows addBtn
						clrBtn.setVisibility(View.VISIBLE);//shows clrBtn
						comboAdapter.addList.addAll(Main.gameFile.getFound());//add what has already been found
						if (!Main.gameFile.getFound().contains(showElements.get(position))){//check to make sure it isn't already added
							comboAdapter.addList.add(showElements.get(position));
						}
						comboAdapter.notifyDataSetChanged();
					}
				}
				// Returning true consumes the long press, so the item click listener does not also
				// fire for it.
				return true;
			}
		});

		//show ads
		if(!Main.bought){
			showAds();
		}
		
		//dialog offering to buy imports
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(mContext);
		builderSingle.setTitle(mContext.getString(R.string.importels));
		builderSingle.setMessage(mContext.getString(R.string.enableimport));
		builderSingle.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				
				try {
					mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
						@Override
						public void onIabSetupFinished(IabResult result)
								throws IabException,
								IabHelper.IabAsyncInProgressException {
							if (result.isSuccess()) {
								// Request code 10001 ties the purchase result to onActivityResult,
								// which hands it to mHelper.
								mHelper.launchPurchaseFlow(mContext, Main.SKU, 10001, mPurchaseFinishedListener);
							}
						}
					});
				} catch (IabException | IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
				}
				
			}
		});
		if(!Main.bought){
			builderSingle.show();
		}
	}
	
	//check purchase
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	    @Override
	    public void onIabPurchaseFinished(IabResult result, 
	            Purchase purchase)
	    {
	        // Only a purchase of Main.SKU counts; it writes a fixed value to shared preferences
	        // and sets the in-memory bought flag, so the next long press goes straight to checkbox
	        // mode.
	        if (purchase != null && purchase.getSku().equals(Main.SKU)){
	            SharedPreferences appSharedPrefs = getSharedPreferences("DoodleHelper", Activity.MODE_PRIVATE);
	            appSharedPrefs.edit().putString("android_id", "15975364824").commit();
	        	Main.bought = true;
	        }
	    }
	};
	
	//handle purchase results
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The helper consumes its own purchase results; anything else goes to the default
		// handling.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	//show interstitial
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Shows the interstitial at most once per process, since Main sets interstitialViewed when
		// one opens, and only when it finished loading.
		if(!Main.bought && !Main.interstitialViewed && !Main.watchedVideo){
			if(Main.interstitialAdReady){
				Main.mInterstitialAd.show();
			}
		}
	}

	//show ads
	private void showAds() {
		loadBannerAd();
	}
	//show banner
	private void loadBannerAd() {
		// Builds a fresh smart banner in the comboAdView container; any old banner is removed and
		// destroyed before the new one is added.
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setId(R.id.cadBanner);
		adView.setAdUnitId(Main.comboBannerID);
		LinearLayout layout = findViewById(R.id.comboAdView);
		if(findViewById(R.id.adBanner) != null){
			AdView old = findViewById(R.id.cadBanner);
			layout.removeView(old);
			old.destroy(); // cleanup old adView
		}
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	//adapter class
	private class ComboAdapter extends BaseAdapter {
		public Activity context;
		/**
		 * Replaced in the constructor with the caller's list, so the grid follows every change to
		 * that list.
		 */
		public ArrayList<String> list = new ArrayList<String>(); 
		/**
		 * Element keys currently checked, including pre-filled found ones; toggled by taps and
		 * cleared by the clear button.
		 */
		public ArrayList<String> addList = new ArrayList<String>();
		public Boolean showCheck = false;

		public ComboAdapter(Activity c, ArrayList<String> l) {
			context = c;
			list = l;
		}
		
		//get item count of the list
		@Override
		public int getCount() {
			return list.size();
		}
		
		//get item at position
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		
		//get id based on position
		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since rows hold plain strings.
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			//builds the view for each grid cell
			View row=convertView;
			ViewHolder holder;

			LayoutInflater inflater = context.getLayoutInflater();

			// Rows are inflated once and reused with a ViewHolder, so every field below is reset
			// on each call to drop state from a recycled cell.
			if (row == null) {
				row = inflater.inflate(R.layout.comborows, null);
				holder = new ViewHolder();

				holder.listTV = row.findViewById(R.id.comboText);
				holder.listCB = row.findViewById(R.id.comboCheck);
				row.setTag(holder);
			} else {
				holder = (ViewHolder)row.getTag();
			}

			holder.listTV.setText(Main.gameFile.getElementName(list.get(position)));
			
			if(showCheck){//if the list is for adding combos
				holder.listCB.setVisibility(View.VISIBLE);
			}else{//if the list is for seeing combos
				holder.listCB.setVisibility(View.GONE);
			}
			
			// A checked element's box is shown even outside checkbox mode; after clearing, addList
			// is empty, so no box stays visible then.
			if(addList.contains(list.get(position))){//if on check list...check it
				holder.listCB.setChecked(true);
				holder.listCB.setVisibility(View.VISIBLE);
			}else{//if not in check list
				holder.listCB.setChecked(false);
			}

			//ready to show
			return row;
		}
		
		//holds the views of a row
		private class ViewHolder {
			TextView listTV;
			CheckBox listCB;
		}
	}
}
