/*
 * Callback through which the game asks its host to show a card in a new state, with or without
 * animation.
 */
package com.dordetra.sushi_conc;

public interface SetCard {
	void setCard(final TheGame.Card card, final TheGame.CardState newState, boolean animate);
}
