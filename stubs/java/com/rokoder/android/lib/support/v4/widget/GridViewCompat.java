// Stand-in for rokoder's GridViewCompat (choice-mode backport): the platform GridView has had choice modes since API 11.
package com.rokoder.android.lib.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * setChoiceMode, getChoiceMode, CHOICE_MODE_*, getCheckedItemPositions, clearChoices and
 * setItemChecked are GridView's own.
 */
public class GridViewCompat extends GridView {

	public GridViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
