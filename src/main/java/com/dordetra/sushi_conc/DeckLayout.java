/*
 * Works out the pixel size of one card for each deck size from 8 to 18, in portrait and in
 * landscape. The constructor detects the orientation and loads cached sizes from the activity's
 * preferences into static tables. If the 8-card entry for that orientation is still zero, it runs
 * BuildCardInfo. BuildCardInfo waits until the image_wrapper_outer view has been laid out, fits
 * every rows×cols grid inside it at the card aspect ratio and saves the results. getCardSize then
 * reads the tables.
 */
package com.dordetra.sushi_conc;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.Display;
import android.view.View;

public class DeckLayout extends Activity {
	public static final int PORTRAIT    = 0;
	public static final int LANDSCAPE	= 1;
	final private static  float CARD_ASPECT_RATIO = 0.64f;		// width/height

	final public static int LAYOUT_8_CARD  = 0;
	final public static int LAYOUT_10_CARD = 1;
	final public static int LAYOUT_12_CARD = 2;
	final public static int LAYOUT_14_CARD = 3;
	final public static int LAYOUT_16_CARD = 4;
	final public static int LAYOUT_18_CARD = 5;
	final private static int[] LAYOUT_N_CARDS = {
		LAYOUT_8_CARD, LAYOUT_10_CARD, LAYOUT_12_CARD,
		LAYOUT_14_CARD, LAYOUT_16_CARD, LAYOUT_18_CARD };

	/**
	 * Each entry is {rows, cols}, indexed by orientation and then layout. For example, the
	 * portrait 12-card layout is 3 rows × 4 cols, giving 12 cells.
	 */
	final private static int[][][] LAYOUT = { 	// [ori][layout#][r/c]
		{{3,3}, {3,4}, {3,4}, {4,4}, {4,4}, {4,5}},		// PORTRAIT#[r/c]
		{{2,4}, {2,5}, {2,6}, {2,7}, {3,6}, {3,6}}			// LANDSCAPE[row/col]
	};

	/**
	 * Each entry is {width, height} in pixels; a width of zero means the size has not been
	 * computed yet.
	 */
	private static int[][][] cardSizes = new int[2][LAYOUT_N_CARDS.length][2];
	private static int[][] screenSizes = new int[2][2];
	int currentOrientation;

	/**
	 * Card sizes are stored as "w,h:w,h:…", one pair per layout in LAYOUT_N_CARDS order, and the
	 * screen size as "w,h". A missing key yields "", which splits into one empty part, so nothing
	 * is assigned and the tables keep their zeros.
	 */
	private void getCardsizePrefs(Activity activity) {
		SharedPreferences prefs = activity.getPreferences(MODE_PRIVATE);
		String[] orientation = {"portrait", "landscape"};

		for (int ori : new int[] {PORTRAIT, LANDSCAPE}) {
			String key = orientation[ori] + " card sizes";
			String defaultValue = "";
			String sizeStrings = prefs.getString(key, defaultValue);
			String[] cardDims = sizeStrings.split(":");
			for (int layout = 0; layout < cardDims.length; layout++) {
			    String[] wh = cardDims[layout].split(",");
			    if (wh.length == 2) {
					int w = Integer.parseInt(wh[0]);
					int h = Integer.parseInt(wh[1]);
					cardSizes[ori][layout][0] = w;
					cardSizes[ori][layout][1] = h;
				}
			}
		}
		for (int ori : new int[] {PORTRAIT, LANDSCAPE}) {
			String key = orientation[ori] + " screen size";
			String defaultValue = "";
			String wh           = prefs.getString(key, defaultValue);
			String[] wh2        = wh.split(",");
			if (wh2.length == 2) {
				screenSizes[ori][0] = Integer.parseInt(wh2[0]);
				screenSizes[ori][1] = Integer.parseInt(wh2[1]);
			}
		}
	}

	private void setCardsizePrefs(Activity activity, int ori) {
		String key;
		String value = "";

		SharedPreferences prefs   = activity.getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		for (int layout = 0; layout < cardSizes[ori].length; layout++) {
			int x = cardSizes[ori][layout][0];
			int y = cardSizes[ori][layout][1];
			value += String.format("%d,%d:", x, y);
		}
		// Removes the trailing ':' that the loop adds after the last pair.
		value = value.substring(0, value.length() - 1);
		key   = ori == LANDSCAPE? "landscape card sizes" : "portrait card sizes";
		editor.putString(key, value);
		key   = ori == LANDSCAPE? "landscape screen size" : "portrait screen size";
		value = String.format("%d,%d", screenSizes[ori][0], screenSizes[ori][1]);
		editor.putString(key, value);
		// commit() writes synchronously, on the background thread that calls this method.
		editor.commit();
	}

	//---------------------------
	// Constructor to build the cardsize table for all layouts
	//---------------------------
	DeckLayout(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// A square display counts as portrait.
		currentOrientation = size.x > size.y? LANDSCAPE : PORTRAIT;

		getCardsizePrefs(activity);

		// A zero width for the 8-card layout marks this orientation as not yet measured.
		if (cardSizes[currentOrientation][LAYOUT_8_CARD][0] == 0) {	// one time only procedure
			// The card sizes are built in the background, waiting until
			// the layout has been given its size.
			new BuildCardInfo().execute(activity, currentOrientation);
		}
	}

	public class BuildCardInfo extends AsyncTask<Object, Void, Void> {
		@Override
		protected Void doInBackground(Object... params) {
			Activity activity = (Activity) params[0];
			// The parameters arrive in the order the constructor passes them: the activity first,
			// then the orientation as a boxed int.
			int ori = (int)params[1];
			View image_wrapper = null;
			// On initial startup of use of a new layout, image_wrapper returns
			// a 0x0 size leading to bad card_size tables for ALL layouts.
			if (screenSizes[ori][0] == 0) {
				image_wrapper = activity.findViewById(R.id.image_wrapper_outer);
				// Polls every 100 ms until the wrapper view reports a nonzero width and height.
				while (image_wrapper.getWidth() == 0 || image_wrapper.getHeight() == 0) {

					try {
						Thread.sleep(100);
					} catch (InterruptedException e) { e.printStackTrace();	}
					image_wrapper = activity.findViewById(R.id.image_wrapper_outer);
				}
				if (ori == LANDSCAPE)
					screenSizes[LANDSCAPE] = new int[] {image_wrapper.getWidth(), image_wrapper.getHeight() };
				else
					screenSizes[PORTRAIT]  = new int[] {image_wrapper.getWidth(), image_wrapper.getHeight() };

				// increase space between cards by setting the following variable <>0
				float SPACE = 4;
				// SPACE is taken once from the whole area, not from each card.
				float W0    = screenSizes[ori][0] - SPACE;
				float H0 	= screenSizes[ori][1] - SPACE;

				// Iterate over all the arrangements and find the
				// largest image card that we could use.
				for(int layout: LAYOUT_N_CARDS) {
					int rows = LAYOUT[ori][layout][0];
					int cols = LAYOUT[ori][layout][1];

					float w = W0 / cols;
					float h = H0 / rows;
					float r = w / h;
					// Shrinks whichever side is too long for the ratio. For a portrait 3×3 grid in
					// a 1000×1600 area: W0=996, H0=1596, w=332, h=532. The ratio 0.624 is below
					// 0.64, so h becomes 332/0.64 = 518.75, which rounds up to 519.
					if (r > CARD_ASPECT_RATIO)		// keep proper aspect ratio
						w = h * CARD_ASPECT_RATIO;
					else
						h = w / CARD_ASPECT_RATIO;
					cardSizes[ori][layout][0] = (int) Math.ceil(w);
					cardSizes[ori][layout][1] = (int) Math.ceil(h);
				}
				// permanently save the card sizes so that we don't have to do this again.
				setCardsizePrefs(activity, ori);
			}
			return null;
		}
	}

	/**
	 * A deck size not in the switch falls back to the 8-card layout. The method returns the
	 * table's inner array itself, so a caller that changes it changes the stored size.
	 */
	public int[] getCardSize(int deckSize, boolean isLandscape) {
		int layout = LAYOUT_8_CARD;
		switch(deckSize) {
			case  8: layout = LAYOUT_8_CARD ; break;
			case 10: layout = LAYOUT_10_CARD; break;
			case 12: layout = LAYOUT_12_CARD; break;
			case 14: layout = LAYOUT_14_CARD; break;
			case 16: layout = LAYOUT_16_CARD; break;
			case 18: layout = LAYOUT_18_CARD; break;
			default: break;
		}
		int ori = isLandscape? LANDSCAPE : PORTRAIT;
		return cardSizes[ori][layout];
    }
}
