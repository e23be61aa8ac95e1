/*
 * Loads the saved scores from history.txt when it is constructed and keeps them newest first. save
 * rewrites the whole file as a comment header followed by at most maxHistoryLines score lines.
 */
package com.dordetra.sushi_conc;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScoreHistory implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String HISTORY_FILE_NAME = "history.txt";
    private static int maxHistoryLines;
    private final List<Score> scoreHistory = new ArrayList<>();
    private final Activity activity;

    protected ScoreHistory(Activity activity) {
        this.activity = activity;
        // Every new instance sets the shared limit back to 100.
        maxHistoryLines = 100;
        read();
    }

    private void read() {
        File inputFile = activity.getFileStreamPath(HISTORY_FILE_NAME);
        if (inputFile.exists()) {
            try {
                BufferedReader inp = new BufferedReader(new FileReader(inputFile));
                String line;
                while ((line = inp.readLine()) != null) {
                    // All whitespace is stripped before parsing, and lines starting with # are
                    // skipped, including the header written by save. An exception ends the read,
                    // and scores read before it are kept.
                    line = line.replaceAll("\\s","");
                    if (!line.startsWith("#")) {  // # marks a comment line
                        Score score = new Score(line);
                        scoreHistory.add(score);
                    }
                }
                inp.close();
            } catch (Exception e) {
                Log.e("Exception", "File read failed: " + e.toString());
            }

        }
    }

    protected ScoreHistory add(Score score) {
        // Putting new scores first means the oldest lines are the ones dropped when save cuts off
        // at the limit.
        scoreHistory.add(0, score);
        return this;
    }

    List<Score> getHistory() {
        return scoreHistory;
    }

    protected ScoreHistory save() {
        try {
            int lineOrdn = 0;
            // Produces a line such as "#startTime:duration:...:otherMatch:", trailing colon
            // included, which read skips.
            String header = "#";
            File outFile = activity.getFileStreamPath(HISTORY_FILE_NAME);
            BufferedWriter out = new BufferedWriter(new FileWriter(outFile));
            for (String field: Score.fieldNames)
                header = header + field + ":";
            out.write(header);  // as a comment
            out.newLine();
            for (Score singleScore : scoreHistory) {
                lineOrdn += 1;
                if (lineOrdn <= maxHistoryLines) {
                    out.write(singleScore.scoreToCSV());
                    out.newLine();
                } else {
                    break;
                }
            }
            out.close();
        }catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
        return this;
    }
}
