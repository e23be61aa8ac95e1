/*
 * Runs the card-matching game screen: it picks a layout from screen orientation and card count,
 * keeps the game, card size, bitmap cache and statistics in static fields so they outlive
 * recreation of the activity, and shows each card by swapping a CardFragment into a numbered
 * frame. onStart creates the game if there is none, then InitCards waits in the background until
 * the layout reports a card size and asks the game to show its cards through setCard. The
 * GameTimer, try counter and score all feed updateStatsString, which retitles the statistics menu
 * item once the menu exists.
 */
package com.dordetra.sushi_conc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Map;

import kanautils.CreateShortcut;
import kanautils.Globals;

public class MainActivity extends BaseActivity implements SetCard, GameTimer.TimerUpdate {
    private static final String TAG = "MainActivity";
    private static final int CREATE_SHORTCUT = 99;
    /**
     * Static so the menu title survives recreation; empty means the menu shows the default "Game
     * Statistics" title.
     */
    public static String currentGameStatistics = "";
    /**
     * Null only before the first start or after a restart intent; onStart builds a new game just
     * in those cases, so an existing game carries over when the activity is recreated.
     */
    private static TheGame theDeck = null;
    private static int cardsInDeck;
    private static int cardWidth;
    private static int cardHeight;
    private static DeckLayout layout = null;
    private static Context context;
    /**
     * Keyed by image id plus card width and height, so a new card size gets new scaled copies;
     * entries are only ever added here.
     */
    private static final Map<String, Bitmap> bmCache = new HashMap<>();
    private static Menu menu;
    private static boolean landscapeMode;
    private static int tries;
    private static long elapsedTime;
    private static int score;
    private static GameTimer timer = null;
    private SharedPreferences userPrefs;

    protected static Context getContext() {
        return context;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of createShortcut
        if (requestCode == CREATE_SHORTCUT && resultCode == RESULT_OK) {
            Log.d(TAG, "CreateShortcut result:" + data.getStringExtra("result"));
            cardsInDeck = userPrefs.getInt("NumberOfCards", 8);
            Intent newGameIntent = new Intent(this, MainActivity.class);
            newGameIntent.putExtra("cards in deck", cardsInDeck);
            startActivity(newGameIntent);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "state: onCreate");
        userPrefs = this.getSharedPreferences(
                Globals.getUserPreferencesFileName(), Context.MODE_PRIVATE);
        // create shortcut on first run
        if (userPrefs.getLong("firstRunTimestamp", 0) == 0) {
            Intent shortcutIntent = new Intent(getApplicationContext(), CreateShortcut.class);
            shortcutIntent.putExtra("shortcutId", getString(R.string.app_name));
            startActivityForResult(shortcutIntent, CREATE_SHORTCUT);
            userPrefs.edit()
                    .putLong("firstRunTimestamp", System.currentTimeMillis())
                    .apply();
        }
        Point mSize = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(mSize);
        // Width must be strictly greater than height, so a square display counts as portrait.
        landscapeMode = (mSize.x > mSize.y);
        cardsInDeck = this.getCardsInDeck();
        Intent intent = getIntent();
        if (null != intent) {
            // A restart drops the static game and statistics so that onStart builds a new game;
            // clearing the intent keeps a later recreation from restarting again.
            boolean isRestart = intent.getBooleanExtra("Restart", false);
            if (isRestart) {
                intent.removeExtra("Restart");
                Log.d(TAG, "onCreate: restart by intent");
                theDeck = null;
                currentGameStatistics = "";
                setIntent(null);
            }
        }
        // In landscape, up to 14 cards use card_layout_14 and more use card_layout_18, so 16 cards
        // get the 18-slot layout; portrait has one layout for every count.
        if (landscapeMode) {
            if (cardsInDeck <= 14)
                this.setContentView(R.layout.card_layout_14);
            else
                this.setContentView(R.layout.card_layout_18);
        } else {
            this.setContentView(R.layout.card_layout);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        // Kept statically so updateStatsString can retitle the item; until this runs, statistics
        // updates leave the menu untouched.
        MainActivity.menu = menu;
        MenuItem item = menu.findItem(R.id.game_stats);
        item.setTitle(currentGameStatistics.equals("")? "Game Statistics" : currentGameStatistics);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Log.d(TAG, String.format("onOptionsItemSelected id = 0x%04x", id));
        if (id == R.id.new_game) {
            startNewGame(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "state: onStart");
        // Rebuilt on every start because both the layout helper and the static context hold this
        // activity instance.
        layout = new DeckLayout(this);
        context = this;
        if (null == theDeck) {
            theDeck = new TheGame(MainActivity.cardsInDeck, this);
            newGame();
        }
        // Runs on every start so the cards are shown again, with a freshly measured size, after
        // recreation.
        new InitCards().execute();
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "state: onResume");
        // The timer follows the activity lifecycle: it is paused in onPause and resumed here.
        if(null != timer)
            timer.resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "state: onPause");
        if (null != timer)
            timer.pause();
        super.onPause();
    }


    public void cardFlipped(View card) {
        // The tag holds the card index as text; a tag that is not a number makes parseInt throw
        // NumberFormatException.
        String cardID = (String) card.getTag();
        theDeck.flipCard(Integer.parseInt(cardID));
    }

    @Override
    public void setCard(final TheGame.Card card, final TheGame.CardState newState, final boolean animate) {

        //get the card frame
        String frameName = String.format("%s:id/card_frame_%02d", getPackageName(), card.indexInHand);
        Resources res = getResources();
        Log.d(TAG, "frameName:" + frameName);
        int frameId = res.getIdentifier(frameName, null, null);
        FrameLayout cardFrame = findViewById(frameId);
        // Clears any dimming left by an earlier cleared state before the new face is shown.
        cardFrame.setForeground(new ColorDrawable(Color.TRANSPARENT));
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        boolean clickable = false;  // only face-down cards can be clicked
        if (TheGame.CardState.DOWN == newState) {
            if (animate)
                trans.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out);
            trans.replace(frameId, new CardFragment(R.drawable.card_back));
            clickable = true;
        } else if (TheGame.CardState.UP == newState) {
            if (animate)
                trans.setCustomAnimations(R.animator.card_flip_left_in, R.animator.card_flip_left_out);
            trans.replace(frameId, new CardFragment(card.imageId));
        } else { // cleared: show the face, dimmed
            trans.replace(frameId, new CardFragment(card.imageId));
            // Half-transparent white overlay (alpha 0x80) that dims a cleared card.
            cardFrame.setForeground(new ColorDrawable(0x80ffffff));
        }
        trans.commit();
        // Only a card turned face down ends up clickable, so face-up and cleared cards ignore
        // taps.
        cardFrame.setClickable(clickable);
        card.state = newState;
    }

    private void updateStatsString() {
        // Does nothing until the options menu exists. Example: score 10, 4 tries and 12500 ms give
        // 12.5 seconds in the game_stats format.
        if (null != menu) {
            String format = MainActivity.getContext().getString(R.string.game_stats);
            double secs = elapsedTime / 1000d;
            currentGameStatistics = String.format(format, score, tries, secs);
            MenuItem item = menu.findItem(R.id.game_stats);
            item.setTitle(currentGameStatistics);
        }
    }

    public void anotherTry() {
        tries += 1;
        updateStatsString();
    }

    public void setScore(int score) {
        MainActivity.score = score;
        updateStatsString();
    }

    private void newGame() {

        // A game starts with a score equal to its card count, the same starting value Score uses.
        score = cardsInDeck;
        tries = 0;
        elapsedTime = 0;
        this.updateStatsString();

    }

    public void newGameState(TheGame.GameState newState) {
        // RUNNING starts a fresh one-second timer; any other state stops the timer and drops it.
        if (TheGame.GameState.RUNNING == newState)
            timer = new GameTimer(1000, this);
        else {
            if (null != timer)
                timer.stop();
            timer = null;
        }
    }

    protected void startGame() {
        // Only creates a timer when none exists, so calling it twice keeps the running one.
        if (null == timer) timer = new GameTimer(1000, this);
        updateStatsString();
    }

    protected void endGame() {
        if (null != timer)
            timer.stop();
        timer = null;
    }

    @Override
    public void updateListener(long timeMillis) {
        // Called by GameTimer with the elapsed milliseconds, which the statistics show as seconds.
        elapsedTime = timeMillis;
        updateStatsString();
    }

    public static class CardFragment extends Fragment {
        final int imageId;

        public CardFragment(int imageId) {
            this.imageId = imageId;
        }

        @SuppressWarnings("unused")
        public CardFragment() {
            this.imageId = R.drawable.card_back;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
            // Returning a scaled copy of image decoded from resource
            Bitmap bitmap;
            // While the size is still zero (InitCards has not finished), the image is shown at
            // full size and is not cached.
            if (cardWidth != 0 && cardHeight != 0)
            {
                // create scaled copy of image
                String hashKey = String.format("%d:%d:%d", imageId, cardWidth, cardHeight);
                if (bmCache.containsKey(hashKey))
                    // get scaled image from cache
                    bitmap = bmCache.get(hashKey);
                else {
                    bitmap = BitmapFactory.decodeResource(getResources(), imageId);
                    // make a scaled copy
                    bitmap = Bitmap.createScaledBitmap(bitmap, cardWidth, cardHeight, false);
                    // save in cache
                    bmCache.put(hashKey, bitmap);
                }
            } else
                bitmap = BitmapFactory.decodeResource(getResources(), imageId);
            View view =  inflater.inflate(R.layout.fragment_card, container, false);

            ((ImageView)view.findViewById(R.id.fragment_card_image)).setImageBitmap(bitmap);
            return view;
        }
    }

    /**
     * doInBackground polls every 100 ms until the layout reports a non-zero card width;
     * onPostExecute then runs on the UI thread, stores the size and shows the cards.
     */
    private class InitCards extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // waits for startup
            int [] wh = layout.getCardSize(cardsInDeck, landscapeMode);
            // Only the width is checked, and an interrupt just logs and keeps polling.
            while (0 == wh[0]) try {
                Thread.sleep(100);
                wh = layout.getCardSize(cardsInDeck, landscapeMode);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            int[] wh = layout.getCardSize(cardsInDeck, landscapeMode);
            cardWidth = wh[0];
            cardHeight = wh[1];
            theDeck.showCards(MainActivity.this);
        }
    }
}
