// Stand-in for the charting library's GraphicalView: draws each series as a line in its
// renderer's colour, scaled to the range of the Y scale the series was made for, with its area
// fills, the axes and the axis titles.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/**
	 * The set value, or the series' own extreme where none was set.
	 */
	private static double orData(double set, double data) {
		return Double.isNaN(set) ? data : set;
	}

	/**
	 * Draws no tick labels, grid, points, legend or zoom buttons, although AChartEngine draws them
	 * when the renderer enables them.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int[] m = renderer.getMargins();	// top, left, bottom, right
		float left = m[1], top = m[0], right = getWidth() - m[3], bottom = getHeight() - m[2];
		XYSeries[] series = dataset.getSeries();
		double xMin = Double.MAX_VALUE, xMax = -Double.MAX_VALUE;
		for (XYSeries s : series)
			for (int i = 0; i < s.getItemCount(); i++) {
				xMin = Math.min(xMin, s.getX(i));
				xMax = Math.max(xMax, s.getX(i));
			}
		// Only a set X maximum is used here; a set X minimum is ignored, unlike AChartEngine,
		// which honours both.
		xMax = orData(renderer.getXAxisMax(), xMax);
		double xSpan = xMax > xMin ? xMax - xMin : 1;

		if (renderer.isApplyBackgroundColor()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(left, top, right, bottom, paint);
		}
		for (int n = 0; n < series.length && n < renderer.getSeriesRendererCount(); n++) {
			XYSeries s = series[n];
			XYSeriesRenderer r = renderer.getSeriesRendererAt(n);
			int scale = s.getScaleNumber();
			double yMin = orData(renderer.getYAxisMin(scale), s.getMinY());
			double yMax = orData(renderer.getYAxisMax(scale), s.getMaxY());
			double ySpan = yMax > yMin ? yMax - yMin : 1;
			Path line = new Path();
			float firstX = 0, lastX = 0;
			for (int i = 0; i < s.getItemCount(); i++) {
				lastX = (float) (left + (s.getX(i) - xMin) / xSpan * (right - left));
				float y = (float) (bottom - (s.getY(i) - yMin) / ySpan * (bottom - top));
				if (i == 0) {
					firstX = lastX;
					line.moveTo(lastX, y);
				} else
					line.lineTo(lastX, y);
			}
			if (s.getItemCount() > 0)	// an empty series has no line to fill under
				for (XYSeriesRenderer.FillOutsideLine fill : r.getFillOutsideLines()) {
					Path area = new Path(line);
					area.lineTo(lastX, bottom);
					area.lineTo(firstX, bottom);
					area.close();
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(fill.getColor());
					canvas.drawPath(area, paint);
				}
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(r.getColor());
			paint.setStrokeWidth(r.getLineWidth());
			canvas.drawPath(line, paint);
		}

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(right, top, right, bottom, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(renderer.getAxisTitleTextSize());
		paint.setTextAlign(Align.CENTER);
		paint.setColor(renderer.getLabelsColor());
		canvas.drawText(renderer.getXTitle(), (left + right) / 2, getHeight() - 4, paint);
		for (int scale = 0; scale < renderer.getScalesCount(); scale++) {
			boolean onRight = renderer.getYAxisAlign(scale) == Align.RIGHT;
			float x = onRight ? right + 4 : renderer.getAxisTitleTextSize();
			paint.setColor(renderer.getYLabelsColor(scale));
			canvas.save();
			canvas.rotate(onRight ? 90 : -90, x, (top + bottom) / 2);
			canvas.drawText(renderer.getYTitle(scale), x, (top + bottom) / 2, paint);
			canvas.restore();
		}
	}
}
