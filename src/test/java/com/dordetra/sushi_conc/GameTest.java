/*
 * Plays the game screen by tapping card frames, then checks card states, shown images, the stats
 * title, the history file and the timer. Each test starts from Play.start, which deals a fresh
 * eight-card deck. The main looper only advances when a test idles it, so the one-second mismatch
 * pause passes only when a test idles for it.
 */
package com.dordetra.sushi_conc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private TheGame.Card[] hand;

	@Before
	public void startGame() {
		controller = Play.start();
		activity = controller.get();
		hand = Play.game().hand;
	}

	@Test
	public void wholeGameScoresEachMatchTypeAndIsSavedToHistory() throws Exception {
		assertEquals(8, hand.length);
		// The deal is random, so the pairs are found from the hand: x and y have different faces,
		// and x2 and y2 are their partners.
		int x = 0, y = Play.notPartnerOf0(), x2 = Play.partner(x), y2 = Play.partner(y);
		Play.tap(activity, x);
		Play.tap(activity, y);		// no match: -1
		// Lets the mismatch pause end so both cards turn down and taps count again.
		Play.idle(1000);
		Play.tap(activity, x2);
		Play.tap(activity, x);		// x had been seen: memory, +3
		Play.tap(activity, y);
		Play.tap(activity, y2);		// only the first had been seen: other, +1
		List<Integer> rest = new ArrayList<>();
		for (TheGame.Card card : hand)
			if (card.state == TheGame.CardState.DOWN)
				rest.add(card.indexInHand);
		while (!rest.isEmpty()) {	// neither seen: lucky, +1 each
			int z = rest.remove(0);
			rest.remove(Integer.valueOf(Play.partner(z)));
			Play.tap(activity, z);
			Play.tap(activity, Play.partner(z));
		}

		for (TheGame.Card card : hand) {
			assertEquals(TheGame.CardState.CLEARED, card.state);
			assertFalse(Play.frame(activity, card.indexInHand).isClickable());
			assertEquals(card.imageId, Play.shownImage(activity, card.indexInHand));
		}
		// From 8 starting points: -1 for the mismatch, +3 for memory, +1 for other and +1 for each
		// of two lucky matches gives 13, over 5 tries.
		assertTrue(Play.statsTitle(activity), Play.statsTitle(activity).startsWith("Score 13 Tries 5 "));
		List<String> lines = Files.readAllLines(new File(activity.getFilesDir(), "history.txt").toPath());
		assertEquals(2, lines.size());	// the header and this game
		// Only fields 1 to 7 are checked; field 0 is left unchecked.
		String[] fields = lines.get(1).split(":");
		// score, cardsInDeck, tries, luckyMatch, memoryMatch, otherMatch
		assertEquals(Arrays.asList("13", "8", "5", "2", "1", "1"),
				Arrays.asList(fields).subList(2, 8));
		assertTrue(Integer.parseInt(fields[1]) >= 1000);	// the pause after the mismatch
	}

	@Test
	public void mismatchTurnsBothBackDownAfterAPauseThatIgnoresTaps() {
		int y = Play.notPartnerOf0();
		// A third card, neither 0 nor y, to tap during the pause.
		int other = y == 1 ? 2 : 1;
		Play.tap(activity, 0);
		assertEquals(hand[0].imageId, Play.shownImage(activity, 0));
		Play.tap(activity, y);
		assertEquals(TheGame.CardState.UP, hand[y].state);
		assertTrue(Play.statsTitle(activity).startsWith("Score 7 Tries 1"));

		Play.tap(activity, other);	// during the pause
		// The tap was dropped because a mismatched pair was still showing.
		assertEquals(TheGame.CardState.DOWN, hand[other].state);
		Play.idle(1000);
		for (int index : new int[] {0, y}) {
			assertEquals(TheGame.CardState.DOWN, hand[index].state);
			assertEquals(R.drawable.card_back, Play.shownImage(activity, index));
			assertTrue(Play.frame(activity, index).isClickable());
		}
	}

	@Test
	public void mismatchLeftInTheBackgroundShowsDownOnReturn() {
		int y = Play.notPartnerOf0();
		Play.tap(activity, 0);
		Play.tap(activity, y);
		// Pausing, saving state and stopping puts the fragment manager in its saved state, so the
		// delayed turn-down only changes the card states.
		controller.pause().saveInstanceState(new Bundle()).stop();
		Play.idle(1000);
		controller.start().resume();
		// On start, showCards draws the DOWN states that were stored while the screen was stopped.
		Play.waitForDeck(activity);
		assertEquals(R.drawable.card_back, Play.shownImage(activity, 0));
		assertEquals(R.drawable.card_back, Play.shownImage(activity, y));
	}

	@Test
	public void timerRunsFromTheFirstCardAndPausesWithTheActivity() {
		// The clock does not run before the first card is turned.
		Play.idle(5000);
		assertTrue(Play.statsTitle(activity).endsWith(" 0 s"));
		Play.tap(activity, 0);
		Play.idle(3000);
		assertTrue(Play.statsTitle(activity), Play.statsTitle(activity).endsWith(" 3 s"));
		// The five seconds spent paused are not counted, so 3 + 2 gives 5 s.
		controller.pause();
		Play.idle(5000);
		controller.resume();
		Play.idle(2000);
		assertTrue(Play.statsTitle(activity), Play.statsTitle(activity).endsWith(" 5 s"));
	}

	@Test
	public void gameSurvivesARecreatedActivity() {
		Play.tap(activity, 0);
		// recreate makes a new MainActivity while the static game stays, so hand still refers to
		// the same cards.
		activity = controller.recreate().get();
		Play.waitForDeck(activity);
		assertEquals(hand[0].imageId, Play.shownImage(activity, 0));
		assertEquals(R.drawable.card_back, Play.shownImage(activity, Play.notPartnerOf0()));

		// Completing the pair on the new activity shows that the game now drives the new screen.
		Play.tap(activity, Play.partner(0));
		assertEquals(TheGame.CardState.CLEARED, hand[0].state);
		assertEquals(hand[0].imageId, Play.shownImage(activity, Play.partner(0)));
	}
}
