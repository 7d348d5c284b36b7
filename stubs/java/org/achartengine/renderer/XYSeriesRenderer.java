// Stand-in for AChartEngine's org.achartengine.renderer.XYSeriesRenderer: how one series is drawn.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
	int color = Color.BLUE;
	/**
	 * No point style is set by default here, so it stays null until setPointStyle is called;
	 * AChartEngine's renderer starts with PointStyle.POINT.
	 */
	PointStyle pointStyle;
	boolean fillPoints;
	boolean displayChartValues;
	int chartValuesDistance = 100;
	float chartValuesSpacing = 5;
	float chartValuesTextSize = 10;
	float lineWidth = 1;

	public void setPointStyle(PointStyle pointStyle) {
		this.pointStyle = pointStyle;
	}

	/** Sets the series colour. */
	public void setColor(int color) {
		this.color = color;
	}

	/** Sets whether the points are filled. */
	public void setFillPoints(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}

	/** Sets whether each point's value is written beside it. */
	public void setDisplayChartValues(boolean displayChartValues) {
		this.displayChartValues = displayChartValues;
	}

	/** Sets the least distance in pixels between two written values. */
	public void setDisplayChartValuesDistance(int chartValuesDistance) {
		this.chartValuesDistance = chartValuesDistance;
	}

	/** Sets the gap between a point and its written value. */
	public void setChartValuesSpacing(float chartValuesSpacing) {
		this.chartValuesSpacing = chartValuesSpacing;
	}

	/** Sets the text size of the written values. */
	public void setChartValuesTextSize(float chartValuesTextSize) {
		this.chartValuesTextSize = chartValuesTextSize;
	}

	/** Sets the line width. */
	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}
}
