/*
 * Holds the record of one game and also serves as one line of the saved history. A live game uses
 * the card-count constructor, stamps its start in startNewGame, updates its counters and score on
 * each try through incrementMatch (which also pushes the score and try count into MainActivity's
 * statistics), and in endThisGame records the duration, saves itself to ScoreHistory and stops the
 * timer. The string constructor and scoreToCSV read and write the same colon-separated field order
 * listed in fieldNames.
 */
package com.dordetra.sushi_conc;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Score extends MainActivity implements Serializable {
    private static final String logTag = "Score";
    private static final long serialVersionUID = 1L;
    /**
     * The order here must match what scoreToCSV writes and the string constructor reads;
     * ScoreHistory also writes it as the file header.
     */
    public static final String[] fieldNames = { "startTime", "duration", "score", "cardsInDeck",
            "tries", "luckyMatch", "memoryMatch", "otherMatch" };
    /**
     * These instance fields are separate from MainActivity's private static counters that share
     * their names.
     */
    protected int cardsInDeck = 0;
    protected int score = 0;
    private Activity activity;
    private long startTime;
    protected int duration;
    protected int tries;
    private int luckyMatch;
    protected int memoryMatch;
    private int otherMatch;
    protected enum MatchType {
        LUCKY, MEMORY, OTHER, NONE
    }

    protected Score(int cardsInDeck, Activity activity) {
        this.cardsInDeck = cardsInDeck;
        score = cardsInDeck;
        this.activity = activity;
    }

    /**
     * A rejected line leaves every field at zero; a field that is not a number makes parseLong
     * throw, and the exception reaches the caller.
     */
    protected Score(String scoreInHistString) {
        if (scoreInHistString.matches("\\[\\^:\\d\\]")) {
            Log.e(logTag, String.format("Bad history string:%s: invalid characters", scoreInHistString));
            return;
        }
        // Exactly eight fields are needed, e.g. "1000:42000:11:8:6:1:2:1" gives start 1000,
        // duration 42000 ms, score 11, 8 cards, 6 tries, and 1, 2 and 1 lucky, memory and other
        // matches.
        String[] fields = scoreInHistString.split(":");
        if (fields.length != fieldNames.length) {
            Log.e(logTag, String.format("Bad history string:%s:wrong field count", scoreInHistString));
            return;
        }
        int ordn = 0;
        for (String field : fields) {
            long fieldValue = Long.parseLong(field); // fields contains just longs
            if (ordn == 0)
                this.startTime = fieldValue;  // first field: timestamp
            else if (ordn == 1)
                this.duration = (int) fieldValue;
            else if (ordn == 2)
                this.score = (int) fieldValue;
            else if (ordn == 3)
                this.cardsInDeck = (int) fieldValue;
            else if (ordn == 4)
                this.tries = (int) fieldValue;
            else if (ordn == 5)
                this.luckyMatch = (int) fieldValue;
            else if (ordn == 6)
                this.memoryMatch = (int) fieldValue;
            else if (ordn == 7)
                this.otherMatch = (int) fieldValue;
            ordn++;
        }
    }

    // Nota bene *** fieldNames[] and scoreToCSV() must stay in sync! ***
    @Override
    public String toString() {
        // Builds a format string of the start time text followed by ", name:%d" for each other
        // field, then fills it with the seven integers in fieldNames order.
        String fmt;
        StringBuilder sb = new StringBuilder("Score.toString: ");
        DateFormat df = SimpleDateFormat.getInstance();
        String startTime = df.format(new Date(this.startTime));
        for (String fieldName: fieldNames)
            if (fieldName.equals("startTime"))
                sb.append(startTime);  // already a string
            else {
                sb.append(", ");
                sb.append(fieldName);
                sb.append(":%d");
            }
        fmt = sb.toString();
        // must also be same as on .scoreToCSV();
        return String.format(fmt, this.duration, this.score, this.cardsInDeck, this.tries,
                this.luckyMatch, this.memoryMatch, this.otherMatch);
    }

    /**
     * Writes the start time and then the seven integers, each after a colon, giving the
     * eight-field line that the string constructor parses.
     */
    public String scoreToCSV() {
        StringBuilder result = new StringBuilder();
        result.append(this.startTime);
        for (int integer : new int [] { duration, score, cardsInDeck, tries,
                luckyMatch, memoryMatch, otherMatch } ) {
            result.append(":");
            result.append(integer);
        }
        return result.toString();
    }

    private void doVibrate() {
        // Newer SDKs get a one-shot VibrationEffect and older ones the plain vibrate call; both
        // vibrate for 500 ms.
        int apiVersion = Build.VERSION.SDK_INT;
        if (apiVersion > Build.VERSION_CODES.O)
            ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE))
                    .vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        else
            ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE))
                    .vibrate(500);
    }

    /**
     * A memory match adds 3, a lucky or other match adds 1 and NONE subtracts 1, and every call
     * counts one try. Example: 8 cards start at 8, then a miss and a memory match give 10 after 2
     * tries.
     */
    protected void incrementMatch(MatchType matchType) {
        int scoreChange;
        boolean wasSuccess;
        if (matchType == MatchType.LUCKY) {
            this.luckyMatch++;
            scoreChange = 1;
            wasSuccess = true;
        } else if (matchType == MatchType.OTHER) {
            this.otherMatch++;
            scoreChange = 1;
            wasSuccess = true;
        } else if (matchType == MatchType.MEMORY) {
            this.memoryMatch++;
            scoreChange = 3;
            wasSuccess = true;
        } else {
            scoreChange = -1;
            wasSuccess = false;
        }
        this.tries++;
        this.score += scoreChange;
        this.setScore(this.score);
        if (wasSuccess) doVibrate();
        super.anotherTry();
    }

    protected Score startNewGame() {
        this.startTime = System.currentTimeMillis();
        super.startGame();  // start the timer
        return this;
    }

    protected Score endThisGame() {
        // Milliseconds since startNewGame, narrowed to int.
        this.duration = (int) (System.currentTimeMillis() - startTime);
        // add score (this) to history and write it out
        new ScoreHistory(activity).add(this).save();
        super.endGame();  // end the timer
        return this;
    }

}
