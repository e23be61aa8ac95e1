// Stand-in for the charting library's XYMultipleSeriesRenderer: the chart's settings and one
// renderer per series; each Y scale has its own range, title, colours and alignment.
package org.achartengine.renderer;

import android.graphics.Paint.Align;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> renderers = new ArrayList<>();
	private float axisTitleTextSize = 12, chartTitleTextSize = 15, labelsTextSize = 10;
	private float legendTextSize = 12, pointSize = 3;
	private int axesColor = 0xffc0c0c0, labelsColor = 0xffc0c0c0, backgroundColor;
	private boolean applyBackgroundColor, showGrid;
	private int[] margins = {20, 30, 10, 20};	// top, left, bottom, right
	private String xTitle = "";
	private double[] panLimits;
	private double xAxisMax = Double.NaN;
	private int xLabels = 5, yLabels = 5;
	private final double[] yAxisMin, yAxisMax;
	private final int[] gridColor, yLabelsColor;
	private final String[] yTitle;
	private final Align[] yLabelsAlign, yAxisAlign;
	private boolean zoomX, zoomY, panX, panY;

	public XYMultipleSeriesRenderer(int scaleNumber) {
		yAxisMin = new double[scaleNumber];
		yAxisMax = new double[scaleNumber];
		Arrays.fill(yAxisMin, Double.NaN);
		Arrays.fill(yAxisMax, Double.NaN);
		gridColor = new int[scaleNumber];
		yLabelsColor = new int[scaleNumber];
		Arrays.fill(gridColor, 0x40c8c8c8);
		Arrays.fill(yLabelsColor, labelsColor);
		yTitle = new String[scaleNumber];
		Arrays.fill(yTitle, "");
		yLabelsAlign = new Align[scaleNumber];
		yAxisAlign = new Align[scaleNumber];
		Arrays.fill(yLabelsAlign, Align.CENTER);
		Arrays.fill(yAxisAlign, Align.LEFT);
	}

	public void addSeriesRenderer(XYSeriesRenderer renderer) { renderers.add(renderer); }

	public int getSeriesRendererCount() { return renderers.size(); }

	public XYSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }

	public int getScalesCount() { return yAxisMin.length; }

	public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }

	public float getAxisTitleTextSize() { return axisTitleTextSize; }

	public void setChartTitleTextSize(float size) { chartTitleTextSize = size; }

	/**
	 * These text sizes and the point size are only stored, and nothing here reads them back, while
	 * the library uses them to draw titles, labels, legend and points.
	 */
	public void setLabelsTextSize(float size) { labelsTextSize = size; }

	public void setLegendTextSize(float size) { legendTextSize = size; }

	public void setPointSize(float size) { pointSize = size; }

	public void setAxesColor(int color) { axesColor = color; }

	public int getAxesColor() { return axesColor; }

	public void setLabelsColor(int color) { labelsColor = color; }

	public int getLabelsColor() { return labelsColor; }

	public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }

	public boolean isApplyBackgroundColor() { return applyBackgroundColor; }

	public void setBackgroundColor(int color) { backgroundColor = color; }

	public int getBackgroundColor() { return backgroundColor; }

	public void setMargins(int[] margins) { this.margins = margins; }

	public int[] getMargins() { return margins; }

	public void setShowGrid(boolean showGrid) { this.showGrid = showGrid; }

	public void setXTitle(String title) { xTitle = title; }

	public String getXTitle() { return xTitle; }

	public void setPanLimits(double[] limits) { panLimits = limits; }

	public void setXAxisMax(double max) { xAxisMax = max; }

	public double getXAxisMax() { return xAxisMax; }

	public void setXLabels(int labels) { xLabels = labels; }

	public void setYLabels(int labels) { yLabels = labels; }

	public void setGridColor(int color, int scale) { gridColor[scale] = color; }

	public void setYTitle(String title, int scale) { yTitle[scale] = title; }

	public String getYTitle(int scale) { return yTitle[scale]; }

	public void setYLabelsAlign(Align align, int scale) { yLabelsAlign[scale] = align; }

	public void setYLabelsColor(int scale, int color) { yLabelsColor[scale] = color; }

	public int getYLabelsColor(int scale) { return yLabelsColor[scale]; }

	public void setYAxisMin(double min, int scale) { yAxisMin[scale] = min; }

	public double getYAxisMin(int scale) { return yAxisMin[scale]; }

	public void setYAxisMax(double max, int scale) { yAxisMax[scale] = max; }

	public double getYAxisMax(int scale) { return yAxisMax[scale]; }

	public void setYAxisAlign(Align align, int scale) { yAxisAlign[scale] = align; }

	public Align getYAxisAlign(int scale) { return yAxisAlign[scale]; }

	/**
	 * The zoom, pan, pan-limit, grid and label-count settings are likewise only stored in this
	 * stub; in the library they steer drawing and touch handling.
	 */
	public void setZoomEnabled(boolean x, boolean y) { zoomX = x; zoomY = y; }

	public void setPanEnabled(boolean x, boolean y) { panX = x; panY = y; }
}
