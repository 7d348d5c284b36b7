// Stand-in for AChartEngine's org.achartengine.ChartFactory: makes the chart views.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	/** Returns a view drawing the dataset as a line chart. */
	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		// Lacks AChartEngine's check that series and renderer counts match.
		return new GraphicalView(context, dataset, renderer);
	}
}
