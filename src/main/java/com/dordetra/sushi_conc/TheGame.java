/*
 * Keeps one game of pairs. The constructor deals a shuffled hand of matched faces, and flipCard
 * applies each tap: it turns cards up through the activity, clears and scores matches, and turns a
 * mismatched pair back down after a pause during which taps are ignored. The game state moves from
 * NEW to RUNNING on the first flip and to OVER once every card is cleared, and each change is
 * reported to the activity. showCards replaces the activity reference, so a recreated screen
 * receives later changes, including the delayed turn-down.
 */
package com.dordetra.sushi_conc;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The game's own logic: deals the shuffled pairs, turns cards through SetCard.setCard, and drives
 * Score and MainActivity.newGameState.
 */
public class TheGame {
	public enum CardState { DOWN, UP, CLEARED }
	public enum GameState { NEW, RUNNING, OVER }

	public static class Card {
		final int indexInHand;
		final int imageId;
		CardState state = CardState.DOWN;
		/**
		 * True once the card has been turned up in an earlier try.
		 */
		boolean seen = false;

		Card(int indexInHand, int imageId) {
			this.indexInHand = indexInHand;
			this.imageId = imageId;
		}
	}

	/**
	 * Nine faces, so a deck can hold at most 18 cards; for a larger deck, subList in the
	 * constructor throws.
	 */
	private static final Integer[] FACES = {
		R.drawable.card_face_1, R.drawable.card_face_2, R.drawable.card_face_3,
		R.drawable.card_face_4, R.drawable.card_face_5, R.drawable.card_face_6,
		R.drawable.card_face_7, R.drawable.card_face_8, R.drawable.card_face_9 };
	/**
	 * How long a mismatched pair stays up before both turn down again.
	 */
	private static final long MISMATCH_DELAY = 1000;

	final Card[]              hand;	// indexed by indexInHand
	private final Handler     handler = new Handler(Looper.getMainLooper());
	private MainActivity      activity;
	private GameState         gameState = GameState.NEW;
	private Score             score;
	/**
	 * The card turned up first in the current try, or null when no card is waiting for its
	 * partner.
	 */
	private Card              firstUp = null;
	private boolean           waiting = false;	// a mismatched pair is showing
	/**
	 * Counts cleared cards; the game ends when this reaches hand.length.
	 */
	private int               cleared = 0;

	/**
	 * cardsInDeck should be even, because an odd count drops a card: 9 gives 9 / 2 = 4 faces, each
	 * added twice, so 8 cards.
	 */
	TheGame(int cardsInDeck, MainActivity activity) {
		this.activity = activity;
		List<Integer> faces = new ArrayList<>(Arrays.asList(FACES));
		Collections.shuffle(faces);
		List<Integer> deck = new ArrayList<>();
		for (int face : faces.subList(0, cardsInDeck / 2)) {
			deck.add(face);
			deck.add(face);
		}
		Collections.shuffle(deck);
		hand = new Card[deck.size()];
		for (int i = 0; i < hand.length; i++)
			hand[i] = new Card(i, deck.get(i));
		// Stops the timer of a game that was still running.
		activity.newGameState(gameState);
	}

	/**
	 * Shows every card in its present state, without animation, on the given (possibly new)
	 * activity, which then receives the game's later changes.
	 */
	void showCards(MainActivity activity) {
		this.activity = activity;
		for (Card card : hand)
			activity.setCard(card, card.state, false);
	}

	void flipCard(int indexInHand) {
		Card card = hand[indexInHand];
		// Taps during the mismatch pause, after the game is over, or on a card that is up or
		// cleared do nothing.
		if (waiting || gameState == GameState.OVER || card.state != CardState.DOWN)
			return;
		if (gameState == GameState.NEW) {
			gameState = GameState.RUNNING;
			activity.newGameState(gameState);
			// Score is made only on the first flip, so the field stays null until a card is
			// turned.
			score = new Score(hand.length, activity).startNewGame();
		}
		activity.setCard(card, CardState.UP, true);
		if (firstUp == null) {
			firstUp = card;
			return;
		}
		final Card first = firstUp;
		final Card second = card;
		firstUp = null;
		if (first.imageId == second.imageId) {
			// If the second card was seen before, the match is MEMORY even when the first was not;
			// if only the first was seen, it is OTHER; if neither was, it is LUCKY.
			Score.MatchType type = second.seen ? Score.MatchType.MEMORY
					: first.seen ? Score.MatchType.OTHER : Score.MatchType.LUCKY;
			activity.setCard(first, CardState.CLEARED, false);
			activity.setCard(second, CardState.CLEARED, false);
			score.incrementMatch(type);
			cleared += 2;
			if (cleared == hand.length) {
				score.endThisGame();
				gameState = GameState.OVER;
				activity.newGameState(gameState);
			}
		} else {
			// Marking both cards means a later match with either of them counts as MEMORY or
			// OTHER, not LUCKY.
			first.seen = true;
			second.seen = true;
			score.incrementMatch(Score.MatchType.NONE);
			waiting = true;
			// The runnable reads the activity field when it runs, so it reaches whatever activity
			// a later showCards has set.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					waiting = false;
					for (Card card : new Card[] {first, second})
						// A stopped or rotating activity takes no fragment change; showCards shows
						// the card on the next start.
						if (activity.getSupportFragmentManager().isStateSaved())
							card.state = CardState.DOWN;
						else
							activity.setCard(card, CardState.DOWN, true);
				}
			}, MISMATCH_DELAY);
		}
	}
}
