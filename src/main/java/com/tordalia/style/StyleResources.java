/*
 * Copies style resource ids from the generated R.style class into public int constants, so code
 * can refer to them through this class.
 */
package com.tordalia.style;

import com.tordalia.v360c.R;

/**
 * Style ids kept as int constants and referenced by name elsewhere.
 */
public final class StyleResources {
	/**
	 * Each value is an int id, not a style; it has to be resolved through Android resources, for
	 * example as a theme or view style.
	 */
	public static final int AppBaseTheme = R.style.AppBaseTheme;
	public static final int AppTheme = R.style.AppTheme;
	public static final int CalendarCell = R.style.CalendarCell;
	public static final int CalendarCell_CalendarDate = R.style.CalendarCell_CalendarDate;
	public static final int CalendarCell_DayHeader = R.style.CalendarCell_DayHeader;
	public static final int CalendarTitle = R.style.CalendarTitle;
	public static final int OFwheelviewdefalut = R.style.OFwheelviewdefalut;
	public static final int OF_ListView = R.style.OF_ListView;

	public static final int Theme_PageIndicatorDefaults = R.style.Theme_PageIndicatorDefaults;
	public static final int Widget = R.style.Widget;
	public static final int Widget_IconPageIndicator = R.style.Widget_IconPageIndicator;
	public static final int Widget_TabPageIndicator = R.style.Widget_TabPageIndicator;

	/**
	 * Same pattern; renaming an entry in R.style breaks the build here.
	 */
	public static final int OF_AlertDialog = R.style.OF_AlertDialog;
	public static final int OF_ProgressHUD = R.style.OF_ProgressHUD;
	public static final int TextAppearance_TabPageIndicator = R.style.TextAppearance_TabPageIndicator;
}
