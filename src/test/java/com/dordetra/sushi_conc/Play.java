/*
 * start installs an executor that runs each AsyncTask on its own thread and counts it in
 * inBackground, then launches MainActivity with the Restart extra. waitForDeck polls that count
 * and the first frame's layout while idling the main looper. game reads MainActivity's static
 * theDeck field by reflection, and the other helpers work from that game's hand. frame finds card
 * views by their card_frame_NN ids, and shownImage reads the CardFragment placed in a frame.
 */
package com.dordetra.sushi_conc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test helpers: start the game screen, wait for its deck and tap its cards as a player does.
 */
class Play {
	/**
	 * Background work (InitCards) of this test that has not ended yet.
	 */
	private static AtomicInteger inBackground = new AtomicInteger();

	/**
	 * Starts MainActivity with a fresh game, as the new_game menu does, and waits for the deck.
	 * From here on, this test's AsyncTasks run on threads that inBackground counts.
	 */
	static ActivityController<MainActivity> start() {
		// Each start makes a new counter that its executor captures, so threads from an earlier
		// start decrement only their own counter.
		AtomicInteger count = inBackground = new AtomicInteger();
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			count.incrementAndGet();
			// Tasks run on real threads, so background work overlaps with the main looper, which
			// the test idles by hand.
			new Thread(() -> {
				try {
					task.run();
				} finally {
					count.decrementAndGet();
				}
			}).start();
		});
		Intent intent = new Intent().putExtra("Restart", true);
		ActivityController<MainActivity> controller =
				Robolectric.buildActivity(MainActivity.class, intent).setup();
		waitForDeck(controller.get());
		return controller;
	}

	/**
	 * Idles the main looper until the background work has shown the deck (a restarted activity
	 * holds its old card views until then) and its first card is laid out, at most 10 s.
	 */
	static void waitForDeck(MainActivity activity) {
		// 200 rounds, each with a 50 ms sleep, give the ten-second limit.
		for (int i = 0; i < 200; i++) {
			// Sampled before the idle, so when the count is zero, this idle delivers any result
			// already posted.
			boolean measured = inBackground.get() == 0;	// its result is posted to the main looper
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			ViewGroup frame = frame(activity, 0);
			if (measured && frame.getChildCount() > 0 && frame.getChildAt(0).getWidth() > 0)
				return;
			sleep(50);
		}
		throw new AssertionError("the deck was not shown");
	}

	static ViewGroup frame(MainActivity activity, int index) {
		return activity.findViewById(activity.getResources().getIdentifier(
				String.format("card_frame_%02d", index), "id", activity.getPackageName()));
	}

	static TheGame game() {
		try {
			Field f = MainActivity.class.getDeclaredField("theDeck");
			f.setAccessible(true);
			// theDeck is static, so get takes null.
			return (TheGame) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Taps card index, as a player does, and lets the screen catch up.
	 */
	static void tap(MainActivity activity, int index) {
		View frame = frame(activity, index);
		frame.performClick();
		// Runs what the click posted, with no simulated time passing.
		idle(0);
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * The index of the other card with the face of card index.
	 */
	static int partner(int index) {
		TheGame.Card[] hand = game().hand;
		for (TheGame.Card card : hand)
			if (card.imageId == hand[index].imageId && card.indexInHand != index)
				return card.indexInHand;
		throw new AssertionError("no partner");
	}

	/** The index of a card whose face differs from card 0's. */
	static int notPartnerOf0() {
		// Card 1, unless that is card 0's partner, in which case card 2; faces come only in pairs,
		// so card 2 then has a different face.
		return partner(0) == 1 ? 2 : 1;
	}

	/** The image that card index's frame shows. */
	static int shownImage(MainActivity activity, int index) {
		Fragment shown = activity.getSupportFragmentManager().findFragmentById(frame(activity, index).getId());
		// Throws ClassCastException if the frame holds another kind of fragment.
		return ((MainActivity.CardFragment) shown).imageId;
	}

	static String statsTitle(MainActivity activity) {
		return shadowOf(activity).getOptionsMenu().findItem(R.id.game_stats).getTitle().toString();
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
