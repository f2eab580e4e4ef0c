/*
 * Entry screen: lists bundled games (asset folders under "games") whose package, named in each
 * game.xml, is installed, then the chosen game's episodes, and loading an episode into the shared
 * static gameFile opens Makeable. It also holds app-wide static state that other screens read:
 * prefs, gameFile, ad objects and the bought, watchedVideo and interstitial flags. After
 * prefs.checkIAB, an unpaid state queries billing for any import product, and ads start only when
 * none is found or setup fails. A finished rewarded video calls Combos.postAd to unlock checkboxes
 * there.
 */
package com.valvotor.apps.doodlehelper.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.valvotor.apps.doodlehelper.R;
import com.valvotor.apps.doodlehelper.classes.GameFile;
import com.valvotor.apps.doodlehelper.classes.Prefs;
import com.valvotor.apps.doodlehelper.classes.XMLHelper;
import com.valvotor.apps.doodlehelper.classes.iab.IabException;
import com.valvotor.apps.doodlehelper.classes.iab.IabHelper;
import com.valvotor.apps.doodlehelper.classes.iab.IabResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class Main extends Activity implements RewardedVideoAdListener{
	//static fields
	public static Prefs prefs;
	/**
	 * Shared rewarded ad; Combos plays it on a long press, and this activity's callbacks reload
	 * it.
	 */
	public static RewardedVideoAd mRewardVideoAd;
	/**
	 * Set in onCreate, so getStrings works only after this activity has been created.
	 */
	private static Context mContext = null;
	public static GameFile gameFile;
	public static InterstitialAd mInterstitialAd;
	
	//ads ids
	public static String 
	appID 				= "YOUR_ADMOB_APP_ID",
	rewardVideoID 		= "YOUR_REWARD_VIDEO_AD_UNIT_ID",
	mainBannerID 		= "YOUR_MAIN_BANNER_AD_UNIT_ID",
	comboBannerID 		= "YOUR_COMBO_BANNER_AD_UNIT_ID",
	makeableBannerID 	= "YOUR_MAKEABLE_BANNER_AD_UNIT_ID",
	comboInterstitialID = "YOUR_COMBO_INTERSTITIAL_AD_UNIT_ID";
	
	//check for ready confirmation
	public static Boolean rewardVideoReady = false, interstitialAdReady = false, watchedVideo = false, interstitialViewed = false, bought=false, checkedIAB=false;
	private RewardedVideoAdListener mVideoAdListener;
	
	//IAB
	private IabHelper mHelper;
	public static String SKU = "allow_imports_god";
	
	//get string from value using context
	public static String getStrings(int id){
		return mContext.getString(id);
	}
	
	
	/**
	 * True while the episode list is showing, so the back key returns to the game list instead of
	 * leaving.
	 */
	private boolean backToMain = false;public Boolean mHelperStarted = false;
	
	
	//handle back pressed
	@Override
	public void onBackPressed(){
		if(backToMain){
			backToMain = false;
			LinearLayout layout = findViewById(R.id.backBtnView);
			layout.removeAllViews();
			games();
		}else{
			super.onBackPressed();
		}
	}
	
	//open asset as stream
	public InputStream openAsset(String file){
		InputStream xmlFile = null;
		try {
			// On an IOException the trace is printed and null is returned to the caller.
			xmlFile = this.getAssets().open(file);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return xmlFile;
	}
	
	//check if game is installed
	private boolean isGameInstalled(String game){
		boolean isInstalled = false;
		//open xml & input into document
		XMLHelper xml = new XMLHelper();
		Document doc = xml.readXMLFile(openAsset("games/" + game + "/game.xml"));
		doc.normalize();
		//check for package element
		NodeList nList = doc.getElementsByTagName("Package");
		//get package name from package element
		String packageName = nList.item(0).getAttributes().getNamedItem("name").getNodeValue();
		try{
			//check to see if package is installed
			getPackageManager().getApplicationInfo(packageName, 0);
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException e){
			isInstalled = false;
		}
		
		return isInstalled;
	}
	
	//show installed games
	private void games(){
		Boolean onceOnly = false;
		
		//set linear layout in xml to show games
		LinearLayout layout = findViewById(R.id.episodeLayout);
		layout.removeAllViews();
		//store games folder names into array
		String[] games;
		try {
			games = getAssets().list("games");
			// One button per installed game, each capturing its folder name; the store button is
			// always added after them, even when no game is installed.
			for (final String game : games){
				if (isGameInstalled(game)){
					//if a game is installed, create a button
					onceOnly = true;
					Button btn = new Button(this);
					btn.setText(game);
					//set which episodes to show
					btn.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							backToMain = true;
							episodes(game);
						}

					});
					layout.addView(btn);
				}
			}
			//create install joybits games button
			Button btn = new Button(this);
			btn.setText("INSTALL JOYBITS GAMES");
			btn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent goToMarket = new Intent(Intent.ACTION_VIEW)
					.setData(Uri.parse("https://play.google.com/store/apps/dev?id=7135733556799147524"));
					startActivity(goToMarket);
					
				}

			});
			layout.addView(btn);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//show episodes
	private void episodes(String game){
		// Replaces the shared gameFile for the chosen game; Makeable and Combos read whichever one
		// was set last.
		gameFile = new GameFile(game, getAssets());
		//set linear layout in xml to show episodes
		LinearLayout layout = findViewById(R.id.episodeLayout);
		layout.removeAllViews();
		//store episode names into arraylist
		ArrayList<String> episodes = gameFile.getGameNames();
		for (final String episode : episodes){
			//create a button for each episode
			Button btn = new Button(this);
			btn.setText(episode);
			//set which game/makeable to show
			btn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// The episode is set and its file loaded before Makeable starts, so the next
					// screen finds the data ready.
					gameFile.setEpisode(episode);
					gameFile.loadGameFile(gameFile.getGameFile(episode));
					Intent myIntent = new Intent(getBaseContext(), Makeable.class);
					startActivity(myIntent);
				}

			});
			layout.addView(btn);
		}
		Button btn = new Button(this);
		btn.setText(mContext.getString(R.string.back));
		btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				backToMain = false;
				LinearLayout layout = findViewById(R.id.backBtnView);
				layout.removeAllViews();
				games();
			}

		});
		// The back button goes in its own container, cleared first so repeated visits never stack
		// several buttons.
		layout = findViewById(R.id.backBtnView);
		layout.removeAllViews();
		layout.addView(btn);
	}
	//onCreate
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext = this;
		prefs = new Prefs(this);
		// Kept for initAds, which registers this activity as the rewarded-video listener.
		mVideoAdListener = this;
		mHelper = new IabHelper(mContext, "YOUR_BASE64_ENCODED_PUBLIC_KEY"); 
		//check if user paid or not
		prefs.checkIAB();
		
		// Paid users see the game list with no ads and no billing query.
		if(!bought){//if not paid then check iab
			checkIAB();
		}else{//has paid, just show list of games
			games();
		}

	}
	
	//video listeners
	@Override
	public void onRewardedVideoAdLoaded() {
		rewardVideoReady = true;
	}

	@Override
	public void onRewardedVideoAdOpened() {	}

	@Override
	public void onRewardedVideoStarted() { }

	@Override
	public void onRewardedVideoAdClosed() {
		// Reloads after every close and failed load, so a later long press in Combos can find an
		// ad ready.
		mRewardVideoAd.loadAd(rewardVideoID,new AdRequest.Builder().build());
	}

	@Override
	public void onRewarded(RewardItem rewardItem) {
		// Static flag, so unlocking lasts for the rest of the process; postAd then enables
		// checkboxes on the open Combos screen.
		watchedVideo = true;
		Combos.postAd();
	}
	
	@Override
	public void onRewardedVideoAdLeftApplication() { }

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
		mRewardVideoAd.loadAd(rewardVideoID,new AdRequest.Builder().build());
	}

	//checks for user's import purchase
	private void checkIAB(){
		try {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) throws IabException, IabHelper.IabAsyncInProgressException {
					mHelperStarted = true;
					// A failed billing setup is treated as unpaid: games are listed and ads start.
					if (!result.isSuccess()) {
						//if not successfull
						checkedIAB = true;
						games();
						showAds();
					} else {
						// if successful
						if(mHelper.queryInventory().hasPurchase(Main.SKU) 
								|| mHelper.queryInventory().hasPurchase("allow_imports_creatures") 
									|| mHelper.queryInventory().hasPurchase("allow_imports_devil") 
										|| mHelper.queryInventory().hasPurchase("allow_imports_farm") 
											|| mHelper.queryInventory().hasPurchase("allow_imports_kingdom")){
							
							prefs.storeIAB();
							prefs.storeCheckedIAB();
							games();
							
						}else{
							// No purchase found: bought is forced false, the check is recorded and
							// ads start alongside the game list.
							bought = false;
							prefs.storeCheckedIAB();
							checkedIAB = true;
							games();
							showAds();
						}
						
					}
				}
			});
		} catch (IabException | IabHelper.IabAsyncInProgressException e) {
			e.printStackTrace();
		}
	}

	
	
	//load interstitial ad
	private void loadInterstitialAd() {
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(comboInterstitialID);
		// Flags record whether the interstitial is ready and whether it has opened;
		// Combos.onDestroy reads both to show it at most once.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				interstitialAdReady = true;
			}
			@Override
			public void onAdFailedToLoad(int errorCode){
				interstitialAdReady = false;
			}
			@Override
			public void onAdOpened(){
				interstitialViewed = true;
			}
		});
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
	}
	
	//initialize ads
	private void initAds(){
		// Initializes the SDK, then sets the listener before loading the rewarded ad so the load
		// callback reaches this activity.
		MobileAds.initialize(mContext, appID);
		mRewardVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
		mRewardVideoAd.setRewardedVideoAdListener(mVideoAdListener);
		mRewardVideoAd.loadAd(rewardVideoID, new AdRequest.Builder().build());
		
		loadInterstitialAd();
	}
	
	//call show ads loads banner and initializes ads
	private void showAds() {
		// Only reached on unpaid paths, so paid users never load any ad objects.
		initAds();
		loadBannerAd();
	}
	
	//loads banner
	private void loadBannerAd() {
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setId(R.id.adBanner);
		adView.setAdUnitId(mainBannerID);
		LinearLayout layout = findViewById(R.id.adView);
		// Replaces an existing banner with the same id, removing and destroying it so the
		// container holds only one.
		if(findViewById(R.id.adBanner) != null){
			AdView old = findViewById(R.id.adBanner);
			layout.removeView(old);
			old.destroy(); // cleanup old adView
		}
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
}
