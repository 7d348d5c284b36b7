// Stand-in for AChartEngine's org.achartengine.renderer.XYMultipleSeriesRenderer: axes, labels and colours of a line chart, and its drawing.
package org.achartengine.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {

	public enum Orientation {
		HORIZONTAL
	}

	private int[] margins = { 20, 30, 10, 20 };
	private String xTitle = "";
	private String yTitle = "";
	private float labelsTextSize = 10;
	private float axisTitleTextSize = 12;
	private Paint.Align yLabelsAlign = Paint.Align.CENTER;
	private float pointSize = 3;
	private int axesColor = Color.LTGRAY;
	private int labelsColor = Color.LTGRAY;
	private int xLabelsColor = Color.LTGRAY;
	private int yLabelsColor = Color.LTGRAY;
	private double xMin, xMax, yMin, yMax;
	private int xLabels = 5;
	private int yLabels = 5;
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private boolean showGrid;
	private boolean antialiasing = true;
	private boolean applyBackgroundColor;
	private int backgroundColor = Color.BLACK;
	private int marginsColor = Color.BLACK;
	private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();

	/** Only the horizontal layout is drawn. */
	public void setOrientation(Orientation orientation) {
	}

	/** Margins in pixels: top, left, bottom, right. */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	/** Sets the chart title's text size; the code sets no chart title, so none is drawn. */
	public void setChartTitleTextSize(float chartTitleTextSize) {
	}

	/** Sets the x axis title. */
	public void setXTitle(String xTitle) {
		this.xTitle = xTitle;
	}

	/** Sets the y axis title. */
	public void setYTitle(String yTitle) {
		this.yTitle = yTitle;
	}

	/** Sets the text size of the axis labels. */
	public void setLabelsTextSize(float labelsTextSize) {
		this.labelsTextSize = labelsTextSize;
	}

	/** Sets the alignment of the y labels against the y axis. */
	public void setYLabelsAlign(Paint.Align yLabelsAlign) {
		this.yLabelsAlign = yLabelsAlign;
	}

	/** Sets the radius of the points. */
	public void setPointSize(float pointSize) {
		this.pointSize = pointSize;
	}

	/** Sets the colour of the axes. */
	public void setAxesColor(int axesColor) {
		this.axesColor = axesColor;
	}

	/** Sets the colour of the axis titles. */
	public void setLabelsColor(int labelsColor) {
		this.labelsColor = labelsColor;
	}

	/** Sets the colour of the x labels. */
	public void setXLabelsColor(int xLabelsColor) {
		this.xLabelsColor = xLabelsColor;
	}

	/** Sets the colour of the y labels of the given scale (one scale here). */
	public void setYLabelsColor(int scale, int yLabelsColor) {
		this.yLabelsColor = yLabelsColor;
	}

	/** Sets the text size of the axis titles. */
	public void setAxisTitleTextSize(float axisTitleTextSize) {
		this.axisTitleTextSize = axisTitleTextSize;
	}

	/** Sets the smallest x shown. */
	public void setXAxisMin(double xMin) {
		this.xMin = xMin;
	}

	/** Sets the largest x shown. */
	public void setXAxisMax(double xMax) {
		this.xMax = xMax;
	}

	/** Sets the smallest y shown. */
	public void setYAxisMin(double yMin) {
		this.yMin = yMin;
	}

	/** Sets the largest y shown. */
	public void setYAxisMax(double yMax) {
		this.yMax = yMax;
	}

	/** Sets the number of numeric x labels; 0 leaves only the text labels. */
	public void setXLabels(int xLabels) {
		this.xLabels = xLabels;
	}

	/** Sets the number of numeric y labels. */
	public void setYLabels(int yLabels) {
		this.yLabels = yLabels;
	}

	/** Writes text under the x axis at x. */
	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	/** Sets whether grid lines are drawn at the labels. */
	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	/** Sets whether lines and text are antialiased. */
	public void setAntialiasing(boolean antialiasing) {
		this.antialiasing = antialiasing;
	}

	/** Sets whether a legend is shown; this stand-in draws none. */
	public void setShowLegend(boolean showLegend) {
	}

	/** Sets whether the background and margins colours are painted. */
	public void setApplyBackgroundColor(boolean applyBackgroundColor) {
		this.applyBackgroundColor = applyBackgroundColor;
	}

	/** Sets the colour inside the axes. */
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/** Sets the colour around the axes. */
	public void setMarginsColor(int marginsColor) {
		this.marginsColor = marginsColor;
	}

	/** Sets whether the chart pans along x and y; the stand-in view neither pans nor zooms. */
	public void setPanEnabled(boolean panX, boolean panY) {
	}

	/** Sets whether the chart zooms along x and y; the stand-in view neither pans nor zooms. */
	public void setZoomEnabled(boolean zoomX, boolean zoomY) {
	}

	/** Adds the renderer of the next series. */
	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	private static String format(double value) {
		// Rounds to one decimal and drops the ".0" of whole numbers: 2.46 gives "2.5", 3.04 gives
		// "3". AChartEngine, without a label format, prints a value that is not whole in full.
		double rounded = Math.round(value * 10) / 10.0;
		return rounded == Math.rint(rounded) ? Long.toString((long) rounded) : Double.toString(rounded);
	}

	/** Draws the dataset as a line chart filling width by height. */
	public void draw(Canvas canvas, XYMultipleSeriesDataset dataset, int width, int height) {
		Paint paint = new Paint();
		paint.setAntiAlias(antialiasing);
		double xSpan = xMax > xMin ? xMax - xMin : 1;
		double ySpan = yMax > yMin ? yMax - yMin : 1;
		// The left and bottom margins widen where the axis titles and labels need more room than they leave.
		paint.setTextSize(axisTitleTextSize);
		Paint.FontMetrics titleMetrics = paint.getFontMetrics();
		float titleHeight = titleMetrics.descent - titleMetrics.ascent;
		paint.setTextSize(labelsTextSize);
		float labelsDescent = paint.getFontMetrics().descent;
		float yLabelsWidth = 0;
		for (int i = 0; yLabelsAlign == Paint.Align.RIGHT && yLabels > 0 && i <= yLabels; i++)
			yLabelsWidth = Math.max(yLabelsWidth, paint.measureText(format(yMin + ySpan * i / yLabels)) + 8);
		// AChartEngine keeps the margins as set; here the left margin grows to fit. For example,
		// margins[1] of 30, right-aligned labels 40 pixels wide and a 14-pixel y title give
		// max(30, 14 + 40) = 54.
		float left = Math.max(margins[1], (yTitle.length() > 0 ? titleHeight : 0) + yLabelsWidth);
		float top = margins[0] + labelsTextSize;
		float right = width - margins[3];
		float bottom = height - Math.max(margins[2], labelsTextSize + 2 + labelsDescent + (xTitle.length() > 0 ? titleHeight : 0));
		if (applyBackgroundColor) {
			canvas.drawColor(marginsColor);
			paint.setColor(backgroundColor);
			canvas.drawRect(left, top, right, bottom, paint);
		}
		paint.setTextSize(labelsTextSize);
		for (int i = 0; yLabels > 0 && i <= yLabels; i++) {
			// Splits the y range into yLabels equal steps, so 0 to 100 with 5 labels gives 0, 20,
			// 40, 60, 80, 100. AChartEngine instead picks rounded steps near that count.
			double value = yMin + ySpan * i / yLabels;
			float y = (float) (bottom - (value - yMin) / ySpan * (bottom - top));
			if (showGrid) {
				paint.setColor(Color.LTGRAY);
				canvas.drawLine(left, y, right, y, paint);
			}
			paint.setColor(yLabelsColor);
			paint.setTextAlign(yLabelsAlign);
			canvas.drawText(format(value), yLabelsAlign == Paint.Align.RIGHT ? left - 4 : left + 4, y + labelsTextSize / 3, paint);
		}
		Map<Double, String> xText = new TreeMap<Double, String>(xTextLabels);
		for (int i = 0; xLabels > 0 && i <= xLabels; i++)
			xText.put(xMin + xSpan * i / xLabels, format(xMin + xSpan * i / xLabels));
		paint.setTextAlign(Paint.Align.CENTER);
		for (Map.Entry<Double, String> label : xText.entrySet()) {
			float x = (float) (left + (label.getKey() - xMin) / xSpan * (right - left));
			if (x < left || x > right || label.getValue().length() == 0)
				continue;
			if (showGrid) {
				paint.setColor(Color.LTGRAY);
				canvas.drawLine(x, top, x, bottom, paint);
			}
			paint.setColor(xLabelsColor);
			canvas.drawText(label.getValue(), x, bottom + labelsTextSize + 2, paint);
		}
		paint.setColor(axesColor);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);
		paint.setColor(labelsColor);
		paint.setTextSize(axisTitleTextSize);
		// The x title under the x labels, the y title turned along the left edge.
		canvas.drawText(xTitle, (left + right) / 2, height - titleMetrics.descent, paint);
		canvas.save();
		canvas.rotate(-90, -titleMetrics.ascent, (top + bottom) / 2);
		canvas.drawText(yTitle, -titleMetrics.ascent, (top + bottom) / 2, paint);
		canvas.restore();
		for (int s = 0; s < dataset.getSeriesCount() && !seriesRenderers.isEmpty(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer renderer = seriesRenderers.get(Math.min(s, seriesRenderers.size() - 1));
			paint.setColor(renderer.color);
			paint.setStrokeWidth(renderer.lineWidth);
			paint.setTextSize(renderer.chartValuesTextSize);
			float lastX = 0;
			float lastY = 0;
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = (float) (left + (series.getX(i) - xMin) / xSpan * (right - left));
				float y = (float) (bottom - (series.getY(i) - yMin) / ySpan * (bottom - top));
				if (i > 0)
					canvas.drawLine(lastX, lastY, x, y, paint);
				if (renderer.pointStyle == PointStyle.CIRCLE) {
					paint.setStyle(renderer.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
					canvas.drawCircle(x, y, pointSize, paint);
					paint.setStyle(Paint.Style.FILL);
				}
				lastX = x;
				lastY = y;
			}
			// The values are drawn after the whole line, each on a patch of the background colour, so no line runs through them.
			float lastValueX = -Float.MAX_VALUE;
			for (int i = 0; renderer.displayChartValues && i < series.getItemCount(); i++) {
				float x = (float) (left + (series.getX(i) - xMin) / xSpan * (right - left));
				float y = (float) (bottom - (series.getY(i) - yMin) / ySpan * (bottom - top));
				if (x - lastValueX < renderer.chartValuesDistance)
					continue;
				String value = format(series.getY(i));
				float valueY = y - pointSize - renderer.chartValuesSpacing;
				Paint.FontMetrics valueMetrics = paint.getFontMetrics();
				float half = paint.measureText(value) / 2 + 2;
				paint.setColor(backgroundColor);
				canvas.drawRect(x - half, valueY + valueMetrics.ascent, x + half, valueY + valueMetrics.descent, paint);
				paint.setColor(renderer.color);
				canvas.drawText(value, x, valueY, paint);
				lastValueX = x;
			}
		}
	}
}
