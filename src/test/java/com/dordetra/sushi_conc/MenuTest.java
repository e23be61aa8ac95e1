/*
 * Tests the game screen's options menu: new game, deck size, help, about, display info, rate,
 * refer, and the shortcut requested on first run. choose calls onMenuItemSelected as the action
 * bar would and runs the posted work. follow starts the MainActivity that the choice asked for and
 * makes it the current activity, so later choose calls act on the new screen. Setup saves the
 * first activity started for a result, then clears the queue, so each test begins with no pending
 * intents.
 */
package com.dordetra.sushi_conc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.util.Scanner;

import kanautils.CreateShortcut;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private MainActivity activity;
	private ShadowActivity.IntentForResult firstRunRequest;

	@Before
	public void startGame() {
		activity = Play.start().get();
		// Taken before the clear, because the first run requests the shortcut while starting.
		firstRunRequest = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).clearNextStartedActivities();
	}

	/** Chooses a menu item as the action bar does. */
	private void choose(int id) {
		Menu menu = shadowOf(activity).getOptionsMenu();
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
		// Runs whatever the choice posted to the main looper before the test checks the result.
		Play.idle(0);
	}

	/** Starts the activity that the last choice asked for. */
	private MainActivity follow() {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Fails unless the choice relaunched the game screen.
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Play.waitForDeck(activity);
		return activity;
	}

	@Test
	public void newGameDealsAFreshDeckAndResetsTheStats() {
		TheGame before = Play.game();
		Play.tap(activity, 0);
		Play.tap(activity, Play.notPartnerOf0());
		choose(R.id.new_game);
		// New game finishes this screen and starts another, instead of redealing in place.
		assertTrue(activity.isFinishing());
		follow();
		// The static game was replaced by a fresh deal.
		assertNotSame(before, Play.game());
		for (TheGame.Card card : Play.game().hand)
			assertEquals(TheGame.CardState.DOWN, card.state);
		Play.idle(2000);	// the last game's timer is stopped, this one waits for a card
		// 8 points and 0 tries show the stats were reset after the earlier mismatch had brought
		// them to 7 points over 1 try.
		assertEquals("Score 8 Tries 0 0 s", Play.statsTitle(activity));
	}

	@Test
	public void choosingADeckSizeChecksItSavesItAndDealsThatMany() {
		choose(R.id.n_cards);
		Menu menu = shadowOf(activity).getOptionsMenu();
		// The default deck size is 8.
		assertTrue(menu.findItem(R.id.select_08).isChecked());
		choose(R.id.select_12);
		assertTrue(menu.findItem(R.id.select_12).isChecked());
		// The deck sizes act as a single-choice group: checking 12 unchecks 8.
		assertEquals(false, menu.findItem(R.id.select_08).isChecked());
		follow();
		assertEquals(12, Play.game().hand.length);
		// The layout has eighteen frames whatever the size, and only the first 12 hold a card
		// fragment.
		for (int i = 0; i < 18; i++)
			assertEquals(i < 12 ? 1 : 0, Play.frame(activity, i).getChildCount());

		choose(R.id.n_cards);	// the new screen's menu shows the saved size
		assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.select_12).isChecked());
		choose(R.id.select_12);	// the same size: no new game
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void anotherScreensMenuLeavesThisDeckSizeMenuWorking() {
		choose(R.id.menu_help);
		// Opening help sets up another activity, whose menu must not disturb this screen's
		// deck-size items.
		Robolectric.buildActivity(HelpActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		choose(R.id.n_cards);
		assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.select_08).isChecked());
		choose(R.id.select_08);	// the size in use: no new game
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void helpShowsTheHowToPlayPage() throws Exception {
		choose(R.id.menu_help);
		Intent help = shadowOf(activity).getNextStartedActivity();
		HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		WebView page = helpActivity.findViewById(R.id.webview);
		assertEquals("file:///android_asset/www/index.html", shadowOf(page).getLastLoadedUrl());
		try (InputStream in = helpActivity.getAssets().open("www/index.html")) {
			// Using \A as the delimiter makes next() return the whole stream.
			assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("How to play"));
		}
	}

	private AlertDialog dialogOf(int id) {
		choose(id);
		// The dialog is taken as the latest one shown, so each call must open a new dialog.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void aboutDisplayRateAndReferOpenTheirDialogs() {
		assertTrue(shadowOf(dialogOf(R.id.menu_about)).getMessage().toString().contains("7.0.0"));
		assertTrue(shadowOf(dialogOf(R.id.show_display_info)).getMessage().toString()
				.contains("Width/height(dp)"));

		// Pressing Rate starts a view intent on the store link built from the package name.
		dialogOf(R.id.rate_app).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Play.idle(0);
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertTrue(rate.getDataString().endsWith("id=com.dordetra.sushi_conc"));

		dialogOf(R.id.refer_app).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Play.idle(0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text carries the same store link as the rate intent.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(rate.getDataString()));
	}

	@Test
	public void firstRunRequestsTheShortcutAndComesBack() {
		ShadowActivity.IntentForResult request = firstRunRequest;
		assertEquals(CreateShortcut.class.getName(), request.intent.getComponent().getClassName());
		Activity shortcut = Robolectric.buildActivity(CreateShortcut.class, request.intent).setup().get();
		// CreateShortcut finishes in onCreate without showing anything.
		assertTrue(shortcut.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(shortcut).getResultCode());
		Intent result = shadowOf(shortcut).getResultIntent();
		assertEquals("shortcut requested", result.getStringExtra("result"));
		ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
		// The shortcut's id is the app name, which the request passed as shortcutId.
		assertEquals(activity.getString(R.string.app_name), shortcuts.getPinnedShortcuts().get(0).getId());

		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
		// Once the result comes back, the screen starts an activity carrying the 8-card deck size.
		assertEquals(8, shadowOf(activity).getNextStartedActivity().getIntExtra("cards in deck", 0));
		// Not on later runs.
		shadowOf(activity).clearNextStartedActivities();
		// A second MainActivity in the same test finds the first run recorded, so it makes no
		// request.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf(again).getNextStartedActivityForResult());
	}
}
