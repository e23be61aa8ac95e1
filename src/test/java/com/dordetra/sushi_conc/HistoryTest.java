/*
 * Tests the saved score history and its chart screen. openChart picks the history menu item on the
 * game screen and builds HistoryChart from the intent that was started; title reads that chart's
 * stats menu item. The tests write Score lines through ScoreHistory, then read them back or chart
 * them.
 */
package com.dordetra.sushi_conc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	private HistoryChart openChart(MainActivity activity) {
		// Clears earlier intents so the next one read is the chart's.
		shadowOf(activity).clearNextStartedActivities();
		activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.show_history_chart));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(HistoryChart.class, intent).setup().get();
	}

	private String title(HistoryChart chart) {
		return shadowOf(chart).getOptionsMenu().findItem(R.id.history_stats).getTitle().toString();
	}

	@Test
	public void chartShowsOnlyTheGamesOfTheCurrentDeckSize() {
		MainActivity activity = Play.start().get();
		// With no saved games, the title keeps the resource's default text.
		assertEquals(activity.getString(R.string.history_stats), title(openChart(activity)));

		ScoreHistory history = new ScoreHistory(activity);
		history.add(new Score("1000:42000:11:8:6:1:2:0"));
		history.add(new Score("2000:50000:9:10:8:0:1:1"));
		history.add(new Score("3000:30000:12:8:5:2:1:0")).save();
		HistoryChart chart = openChart(activity);
		// Only the two games whose cards field is 8 are counted; the 10-card game is left out.
		assertEquals("2 results for 8 card deck", title(chart));
		FrameLayout frame = chart.findViewById(R.id.chart_frame);
		assertTrue(frame.getChildAt(0) instanceof GraphicalView);
	}

	@Test
	public void historyKeepsTheNewestHundredGamesNewestFirst() {
		MainActivity activity = Play.start().get();
		for (int game = 1; game <= 101; game++)
			new ScoreHistory(activity).add(new Score(game + ":1000:8:8:4:4:0:0")).save();
		// A malformed line is still saved, and it reads back as all zeros, in the newest position.
		new ScoreHistory(activity).add(new Score("bad:line")).save();
		List<Score> saved = new ScoreHistory(activity).getHistory();
		// 101 good games plus the bad one make 102 entries; the oldest two, games 1 and 2, are
		// dropped.
		assertEquals(100, saved.size());
		assertEquals("0:0:0:0:0:0:0:0", saved.get(0).scoreToCSV());
		assertEquals("101:1000:8:8:4:4:0:0", saved.get(1).scoreToCSV());
		assertEquals("3:1000:8:8:4:4:0:0", saved.get(99).scoreToCSV());
	}
}
