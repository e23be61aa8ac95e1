package com.dordetra.sushi_conc;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Charts past results for the deck size passed in the intent.
 */
public class HistoryChart extends BaseActivity {
	private int cardsInDeck;
	private int scoresForDeck;
	private DisplayMetrics displayMetrics;
	private boolean showResults = false;
	static final int Orange = 0xffffa500;
	static final int Purple = 0xff800080;
	static final int Lime   = 0xff00ff00;
	static final int Olive  = 0xff808000;
	static final int LightBlue = 0xffadd8e6;
	static final int DarkBlue  = 0xff0000a0;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState == null)
			savedInstanceState = new Bundle();
		savedInstanceState.putBoolean("activities starting", true);
		super.onCreate(savedInstanceState);

		// read the number of cards in deck from the intent
		Intent intent = getIntent();
		if (intent != null) {
			// Without the extra, cardsInDeck stays 0, no result matches and only the placeholder
			// points are drawn.
			int n = intent.getIntExtra("cards in deck", -1);
			if (n >= 0)
				cardsInDeck = n;
		}

		// Create the layout
		setContentView(R.layout.history_chart);

		// Pull game results from permanent storage and render a chart
		ScoreHistory history = new ScoreHistory(this);
		XYMultipleSeriesDataset dataSeries = buildDataSeries(history);
		XYSeries[] series = dataSeries.getSeries();
		// series[0] is time and series[1] the score, by the addSeries order in buildDataSeries.
		scoresForDeck = series[0].getItemCount();
		double timeMax = series[0].getMaxY();
		int scoreMax = (int) series[1].getMaxY();
		int scoreMin = Math.min((int) series[1].getMinY(), 0);	// include zero on the score axis
		displayMetrics = getResources().getDisplayMetrics();
		XYMultipleSeriesRenderer mRenderer = buildSeriesRenderers(
			displayMetrics.widthPixels, timeMax, scoreMax, scoreMin);

		GraphicalView mChartView = ChartFactory.getLineChartView(this, dataSeries, mRenderer);

		FrameLayout frm = findViewById(R.id.chart_frame);
		frm.addView(mChartView);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.history_activity_menu, menu);
		
		// showResults is set by buildDataSeries in onCreate; when false the inflated title is
		// kept.
		if (showResults) {
        	MenuItem item = menu.findItem(R.id.history_stats);
			String format = "%d results for %d card deck";
			String historyResults = String.format(format, scoresForDeck, cardsInDeck);
        	item.setTitle(historyResults);
        }

        return super.onCreateOptionsMenu(menu);
	}

	private XYMultipleSeriesDataset buildDataSeries(ScoreHistory history) {
		// Create a data series from the history scores for this deck size
		XYSeries timeSeries   = new XYSeries("Time", 1);
		XYSeries triesSeries = new XYSeries("Tries", 0);
		XYSeries memorizedSeries = new XYSeries("Memorized", 0);
		XYSeries scoreSeries  = new XYSeries("Score", 0);

		int xMax = 0;
		for (Score result : history.getHistory()) {
			if (cardsInDeck == result.cardsInDeck) {
				// Duration is held in milliseconds; the chart shows seconds.
				timeSeries.add        (xMax, result.duration / 1000.);
				triesSeries.add      (xMax, result.tries);
				memorizedSeries.add(xMax, result.memoryMatch);

				scoreSeries.add(xMax, result.score);
				xMax++;
			}
		}
		// insert a minimal data point set so that the Y axis scales have scale
		if (xMax == 0) {
			timeSeries.add(0, 0);
			triesSeries.add(0, 0);
			scoreSeries.add(0, 0);
			showResults = false;
		}
		else
			showResults = true;

		// Build a data source for the chart and add the history series to it
		XYMultipleSeriesDataset dataSeries = new XYMultipleSeriesDataset();

		// Add  the series to the chart in the order they are to appear:
		// on initial rendering of the chart, the first series added to the
		// data source will be the first line rendered and showing under other
		// lines on top of it.
		dataSeries.addSeries(timeSeries);
		// buildSeriesRenderers pairs renderers with these series by position, so both orders must
		// stay in step.
		dataSeries.addSeries(scoreSeries);
		dataSeries.addSeries(triesSeries);
		dataSeries.addSeries(memorizedSeries);

		return dataSeries;
	}
	
	/**
	 * The following convenience routines convert dp and sp sizes
	 * into actual pixels for the chart.
	 */

	int _dp(float x) {
		// Truncates, with a floor of 1 px: density 2.75 gives _dp(2) = 5, and 0.3 still gives 1.
		int y = (int)(x * displayMetrics.density );
		return y != 0? y : 1;
	}
	
	float _sp(float x) {return x * displayMetrics.scaledDensity;}

	private XYMultipleSeriesRenderer buildSeriesRenderers(
			int screenWidth, double timeMax, int scoreMax, int scoreMin) {
		// The one rendered later (whether renderer or data series) is drawn on top.
		
		// create a chart renderer with two y axis scales; we'll add a renderer
		// to this one for each data series.
		int N = 2;
		// Two Y scales: 0 is the left axis, 1 the right.
		XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer(N);

		/*
		 * The following mechanism will color the area between the axis and the 
		 * curve of the time chart.
		 */
		
		// Create the area fill
    	XYSeriesRenderer.FillOutsideLine timeAreaFill = new XYSeriesRenderer.FillOutsideLine(
    			XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL);
		XYSeriesRenderer timeSeries = new XYSeriesRenderer();
    	timeSeries.setColor(Orange);

		// Create the renderer for the time series (shown on the right hand axis)
		// with a white area fill, and add it to the chart.
		timeAreaFill.setColor(0xffffffff);
		timeSeries 		 .addFillOutsideLine(timeAreaFill);
		// Renderer i draws series i: orange time, red score, dark blue tries, lime memorized.
		multiRenderer.addSeriesRenderer(timeSeries);	// add to multi-renderer 

		XYSeriesRenderer scoreSeries =  new XYSeriesRenderer();
		scoreSeries.setColor(Color.RED);
		multiRenderer.addSeriesRenderer(scoreSeries);
		XYSeriesRenderer triesSeries =  new XYSeriesRenderer();
		triesSeries.setColor(DarkBlue);
		multiRenderer.addSeriesRenderer(triesSeries);

		// Renderer for the memorized series, in lime.
		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(Lime);
		multiRenderer.addSeriesRenderer(renderer);

		multiRenderer.setAxisTitleTextSize ( _sp(18) );
		multiRenderer.setChartTitleTextSize( _sp(20)  );
		multiRenderer.setLabelsTextSize    ( _sp(15) );
		multiRenderer.setLegendTextSize    ( _sp(15) );
		multiRenderer.setPointSize         (_sp( 5 ) );
		multiRenderer.setAxesColor         (Color.LTGRAY );
		multiRenderer.setLabelsColor       (Color.WHITE );		// labels and titles
		multiRenderer.setApplyBackgroundColor(true);
		multiRenderer.setBackgroundColor(Color.LTGRAY);		// plot area background
		int[] margins = {_dp(25), _dp(30), _dp(35), _dp(20)}; 
		multiRenderer.setMargins( margins );

		multiRenderer.setShowGrid      (true);
		multiRenderer.setXTitle        ("Game number");	

		// Set limit on x-axis time scroll limits
		multiRenderer.setPanLimits(new double[]{ 0, 100, 0, 0 });	//xmin,xmax,ymin,ymax

		// Set the x-axis maximum from the screen width and label every 5.
		double W = screenWidth / _dp(1) - 45;
		int xmax = (int)(W / 12) / 5
				* 5;					// round it down to multiples of 5
		multiRenderer.setXAxisMax(xmax);
		multiRenderer.setXLabels (xmax / 5);

		// Set the values on the Y axis
		multiRenderer.setYLabels(5);

		// Left axis: score and tries
		int scale = 0;
		multiRenderer.setGridColor  (Color.BLUE, scale);
		multiRenderer.setYTitle     ("Score/tries", scale);
		multiRenderer.setYLabelsAlign(Align.LEFT, scale);
		multiRenderer.setYLabelsColor(scale, Color.BLUE);
		// -- adds 1.5 above and 0.5 below to give a space for labels
		double score_max = scoreMax + 1.5;
		multiRenderer.setYAxisMax (score_max, scale);
		double score_min = scoreMin - .5;
		multiRenderer.setYAxisMin(score_min, scale);

		// Mark the limits of the time series (on the right axis).
		scale = 1;
		multiRenderer.setGridColor(Orange, scale);
		multiRenderer.setYTitle("Time (seconds)", scale);
		multiRenderer.setYAxisAlign(Align.RIGHT, scale);
		// The time axis starts at 1 second.
		multiRenderer.setYAxisMin (1, scale);
		// leave 5 seconds above the longest time
		int  Y_SCALE = 5;
		// Equals timeMax + 5 with no rounding: a longest time of 42.3 s gives an axis top of 47.3.
		double t_max = (1  + timeMax / Y_SCALE) * Y_SCALE;
		multiRenderer.setYAxisMax (t_max, scale);
		
		multiRenderer.setYLabelsAlign(Align.RIGHT, scale);

		// Label colour comes from the colour resource, not the Orange constant used for the grid.
		multiRenderer.setYLabelsColor(scale, ContextCompat.getColor(this, R.color.Orange));

		// Enable time-axis panning and zooming
		multiRenderer.setZoomEnabled(true, false);
		multiRenderer.setPanEnabled(true, false);

		// Set the renderer line width(s)
		N = multiRenderer.getSeriesRendererCount();
		// Runs after all four renderers are added, so every line gets the 2 dp width.
		for (int n = 0; n < N; n++)
			((XYSeriesRenderer)multiRenderer.getSeriesRendererAt(n)).setLineWidth(_dp(2));

		return multiRenderer;
	}
}
