/*
 * Base activity whose subclasses share one options menu and one deck size. onCreate loads the card
 * count from the user preferences file into a static field, with 8 as the default.
 * onCreateOptionsMenu keeps a reference to the menu so deckSizeSetCheckmark can look up the item
 * for the current count. Choosing a different size in the menu saves the new count and restarts
 * play through MainActivity. The other menu items open the about, help, history chart, display
 * info, rate and refer screens or dialogs.
 */
package com.dordetra.sushi_conc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kanautils.Globals;
import kanautils.KanaUtils;

public class BaseActivity extends FragmentActivity {
	private static final String TAG = "BaseActivity";

	/**
	 * This activity's menu; deckSizeSetCheckmark looks items up in it.
	 */
	private              Menu	  menu        = null;
	private static final int      CREATE_SHORTCUT = 99;
	/**
	 * Static, so every instance of this class and its subclasses reads the same count through
	 * getCardsInDeck; each onCreate reloads it from preferences.
	 */
	private static int   	      cardsInDeck;
	private SharedPreferences	 userPrefs;
    /**
     * Used in both directions: deckSizeSetCheckmark maps a clicked id to its card count, and it
     * also searches the values to find the id whose count equals cardsInDeck.
     */
    private static final Map<Integer, Integer> itemInfo = new HashMap<>();
	static {	// canned info: map the id of each submenu item to the number of cards it maps to
		itemInfo.put(R.id.select_08, 8);
		itemInfo.put(R.id.select_10, 10);
		itemInfo.put(R.id.select_12, 12);
		itemInfo.put(R.id.select_14, 14);
		itemInfo.put(R.id.select_16, 16);
		itemInfo.put(R.id.select_18, 18);
	}
	/**
	 * The size item that is currently checked; it is null until the first call to
	 * deckSizeSetCheckmark.
	 */
	private MenuItem              currentItem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "state: onCreate");

		// The file name comes from Globals and the key is "NumberOfCards", so the count saved in
		// deckSizeSetCheckmark is the one read here on the next onCreate.
		userPrefs = getSharedPreferences(Globals.getUserPreferencesFileName(), MODE_PRIVATE);
		// integer with default and key "NumberOfCards"
		cardsInDeck = userPrefs.getInt("NumberOfCards", 8);

		new KanaUtils(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.base_activity_menu, menu);
		setTitle(getString(R.string.app_label));

		// Kept so deckSizeSetCheckmark can call findItem; it is null until the menu has been
		// created.
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	// Show all of the display settings for the device
	private void showDisplayInfo() {
		DisplayMetrics metrics = new DisplayMetrics();
		Map<Integer,String> densityList = new HashMap<>();
		densityList.put(DisplayMetrics.DENSITY_DEFAULT, "DENSITY_DEFAULT");
		densityList.put(DisplayMetrics.DENSITY_HIGH   , "DENSITY_HIGH");
		densityList.put(DisplayMetrics.DENSITY_LOW    , "DENSITY_LOW");
		densityList.put(DisplayMetrics.DENSITY_MEDIUM , "DENSITY_MEDIUM");
		densityList.put(DisplayMetrics.DENSITY_TV     , "DENSITY_TV");
		densityList.put(DisplayMetrics.DENSITY_XHIGH  , "DENSITY_XHIGH");
		String densityName;

		Display display   = getWindowManager().getDefaultDisplay();
		int rotation 	  = display.getRotation();
		Map<Integer,String> rotationNames = new HashMap<Integer,String>() { {
			put(Surface.ROTATION_0,   "0 degrees");
			put(Surface.ROTATION_90,  "90 degrees");
			put(Surface.ROTATION_180, "180 degrees");
			put(Surface.ROTATION_270, "270 degrees");
		} };
		String rotName	  = rotationNames.get(rotation);

		display.getMetrics(metrics);
		if (densityList.keySet().contains(metrics.densityDpi))
			densityName = densityList.get(metrics.densityDpi);
		else
			densityName = "UNRECOGNIZED";

		float  density     = metrics.densityDpi;
		int    w_pix       = metrics.widthPixels;
		int    h_pix 	   = metrics.heightPixels;
		// Converts pixels to dp as 160 × px / dpi. For example, 1080 px at 480 dpi gives 160 ×
		// 1080 / 480 = 360 dp.
		int    w_dp        = (int) (DisplayMetrics.DENSITY_DEFAULT * w_pix/density);
		int    h_dp        = (int) (DisplayMetrics.DENSITY_DEFAULT * h_pix/density);
		String info = String.format("Display orientation: %s\n" +
									"Density: %3.2f pix/in\n" +
									"Exact physical per inch width/height: %3.1f/%3.1f\n" +
									"Absolute width/height: %dx%d\n" +
									"Pixel density (dpi): %d = %s\n" +
									"Width/height(dp): %dx%d\n" +
									"device: %s-%s",
									rotName,
									density,
									metrics.xdpi, metrics.ydpi,
									w_pix, h_pix,
									metrics.densityDpi, densityName,
									w_dp, h_dp,
									Build.MANUFACTURER, Build.PRODUCT );

        new AlertDialog.Builder(this).setMessage(info)
				.setTitle("Display characteristics")
				.setPositiveButton("OK", null).show();
	}
	
	/**
	 * Returns true only when the user picks a size other than the checked one. On the first call,
	 * currentItem is null, so it locates the item whose count equals cardsInDeck, checks it,
	 * ignores the clicked item and returns false. Later calls uncheck the old item, then store and
	 * save the new count. Any other item just re-checks the current one.
	 */
	private boolean deckSizeSetCheckmark(MenuItem item) {
        Set<Integer> s = itemInfo.keySet();
		boolean isChanged = false;
		int resourceId = item.getItemId();
		if (currentItem == null)
			for (int id : s) {
				// The Integer from the map is unboxed before it is compared with the int count.
				if (itemInfo.get(id) == cardsInDeck) {
					currentItem = menu.findItem(id);	// find handle to menu item
					break;
				}
			}
		else if (s.contains(resourceId) && item != currentItem) {
    		currentItem.setChecked(false);
    		currentItem = item;
   			cardsInDeck = itemInfo.get(resourceId);
			SharedPreferences.Editor prefsEditor = userPrefs.edit();
			prefsEditor.putInt("NumberOfCards", cardsInDeck);
			// apply() writes the change in the background, so onCreate after the restart reads the
			// new count.
			prefsEditor.apply();
			isChanged = true;
		}
		currentItem.setChecked(true);

		return isChanged;
	}

	protected int getCardsInDeck() {return cardsInDeck;}

	/**
	 * target is used only as the Intent's context. The "Restart" extra is set on the MainActivity
	 * intent, and then this activity finishes.
	 */
	protected void startNewGame(Activity target) {
		Intent intent = new Intent(target, MainActivity.class);
		intent.putExtra("Restart", true);
		startActivity(intent);
		finish();
	}

	/**
	 * Called when action bar item is clicked
	 **/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_about:
				KanaUtils.aboutDialog(this);
				return true;

			// Help sequence
			case R.id.menu_help:
				Intent intent = new Intent(this, HelpActivity.class);
				String helpRoot = getString(R.string.ROOT_HELP);
				// The help root string serves as both the extra's key and its value.
				intent.putExtra(helpRoot, helpRoot);
				startActivity(intent);
				return true;

			// actions to create new puzzle according to new number of cards (if so changed)
			case R.id.n_cards:
			case R.id.select_08:
			case R.id.select_10:
			case R.id.select_12:
			case R.id.select_14:
			case R.id.select_16:
			case R.id.select_18:
				// The parent n_cards item also arrives here. Its id is not in itemInfo, so it only
				// sets the checkmark, which on first use finds the item for the saved count. A new
				// game starts only when the size actually changed.
				if (deckSizeSetCheckmark(item))
					startNewGame(this);
				return true;

			case R.id.show_history_chart:
				Intent historyIntent = new Intent(this, HistoryChart.class);
				// The deck size is passed under the "cards in deck" key, which HistoryChart reads
				// in its onCreate.
				historyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				historyIntent.putExtra("cards in deck", cardsInDeck);
				startActivity(historyIntent);
				return true;

			case R.id.show_display_info:
				showDisplayInfo();
				return true;

			case R.id.rate_app:
				KanaUtils.reviewDialog(this);
				return true;

			case R.id.refer_app:
				KanaUtils.referDialog(this);
				return true;

			default:
				return false;
		}
	}
}
