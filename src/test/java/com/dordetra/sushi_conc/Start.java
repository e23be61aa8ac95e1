/*
 * Launches with the MAIN/LAUNCHER intent and no Restart extra, then waits for the deck. It prints
 * each card's index, state and shown drawable name, plus the title and stats, then draws the decor
 * view into an ARGB bitmap under native graphics and writes it out as PNG.
 */
package com.dordetra.sushi_conc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command, not a test: opens MainActivity as a launcher does, prints what the
 * screen shows and saves a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		Play.waitForDeck(activity);
		TheGame.Card[] hand = Play.game().hand;
		for (TheGame.Card card : hand)
			System.out.printf("card %2d: %-7s shows %s%n", card.indexInHand, card.state,
					activity.getResources().getResourceEntryName(Play.shownImage(activity, card.indexInHand)));
		System.out.println("title: " + activity.getTitle() + "; stats: " + Play.statsTitle(activity));
		View screen = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(picture));
		// The path is relative, so target must exist in the working directory or FileOutputStream
		// throws.
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality of 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/screen.png");
	}
}
