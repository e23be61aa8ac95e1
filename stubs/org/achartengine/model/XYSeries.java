// Stand-in for the charting library's XYSeries (no registry here serves the library): the points
// of one line and the number of the Y scale it is drawn on.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
	private final String title;
	private final int scaleNumber;
	private final List<double[]> points = new ArrayList<>();

	public XYSeries(String title, int scaleNumber) {
		this.title = title;
		this.scaleNumber = scaleNumber;
	}

	public void add(double x, double y) {
		points.add(new double[] {x, y});
	}

	public int getScaleNumber() { return scaleNumber; }

	public int getItemCount() { return points.size(); }

	public double getX(int index) { return points.get(index)[0]; }

	public double getY(int index) { return points.get(index)[1]; }

	public double getMaxY() {
		double max = -Double.MAX_VALUE;
		for (double[] p : points)
			max = Math.max(max, p[1]);
		return max;
	}

	public double getMinY() {
		double min = Double.MAX_VALUE;
		for (double[] p : points)
			min = Math.min(min, p[1]);
		return min;
	}
}
