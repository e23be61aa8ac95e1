// Stand-in for the charting library's XYMultipleSeriesDataset: the chart's series, in the order
// they were added.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
	private final List<XYSeries> series = new ArrayList<>();

	public void addSeries(XYSeries s) {
		series.add(s);
	}

	public XYSeries[] getSeries() {
		return series.toArray(new XYSeries[0]);
	}
}
