// Stand-in for AChartEngine's org.achartengine.chart.PointStyle: the point shapes of a line chart.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
