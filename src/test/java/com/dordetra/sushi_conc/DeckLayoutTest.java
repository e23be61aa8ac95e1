/*
 * For each even deck size from 8 to 18, stores the size in the user preferences, starts a fresh
 * game screen, and checks that every card view is wider than 20 px and lies wholly inside the
 * content view. The check runs once in portrait and once under the land qualifier.
 */
package com.dordetra.sushi_conc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kanautils.Globals;

@RunWith(RobolectricTestRunner.class)
public class DeckLayoutTest {
	/** Deals each deck size and checks that every card is shown whole inside the screen. */
	private void everyDeckSizeFits() {
		for (int cards = 8; cards <= 18; cards += 2) {
			RuntimeEnvironment.getApplication()
					.getSharedPreferences(Globals.getUserPreferencesFileName(), Context.MODE_PRIVATE)
					.edit().putInt("NumberOfCards", cards).commit();
			MainActivity activity = Play.start().get();
			ViewGroup content = activity.findViewById(android.R.id.content);
			assertEquals(cards, Play.game().hand.length);
			for (int i = 0; i < cards; i++) {
				View card = Play.frame(activity, i).getChildAt(0);
				Rect r = new Rect(0, 0, card.getWidth(), card.getHeight());
				// Converts the card's bounds into content coordinates so its edges can be compared
				// with the content's size.
				content.offsetDescendantRectToMyCoords(card, r);
				assertTrue(cards + " cards, card " + i + " at " + r, card.getWidth() > 20
						&& r.left >= 0 && r.top >= 0
						&& r.right <= content.getWidth() && r.bottom <= content.getHeight());
			}
			activity.finish();
		}
	}

	@Test
	public void everyDeckSizeFitsInPortrait() {
		everyDeckSizeFits();
	}

	@Test
	@Config(qualifiers = "land")
	public void everyDeckSizeFitsInLandscape() {
		everyDeckSizeFits();
	}
}
