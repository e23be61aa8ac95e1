// Stand-in for the charting library's XYSeriesRenderer: how one series is drawn.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class XYSeriesRenderer {
	/**
	 * Fills the area between the line and the bottom of the plot.
	 */
	public static class FillOutsideLine {
		/**
		 * Only BOUNDS_ALL exists here and the type is never read; the library has more fill types.
		 */
		public enum Type { BOUNDS_ALL }

		private final Type type;
		private int color;

		public FillOutsideLine(Type type) { this.type = type; }

		public void setColor(int color) { this.color = color; }

		public int getColor() { return color; }
	}

	private int color = 0xff0000ff;
	private float lineWidth = 1;
	private final List<FillOutsideLine> fills = new ArrayList<>();

	public void setColor(int color) { this.color = color; }

	public int getColor() { return color; }

	public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }

	public float getLineWidth() { return lineWidth; }

	public void addFillOutsideLine(FillOutsideLine fill) { fills.add(fill); }

	public List<FillOutsideLine> getFillOutsideLines() { return fills; }
}
