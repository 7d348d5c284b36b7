package com.tordalia.style;

/**
 * Style ids kept as int constants and referenced by name elsewhere. Values follow no declaration
 * order, so a new id cannot be derived from its neighbours.
 */
public final class StyleResources {
	public static final int AppBaseTheme = 2131558531;
	public static final int AppTheme = 2131558532;
	public static final int CalendarCell = 2131558538;
	public static final int CalendarCell_CalendarDate = 2131558540;
	public static final int CalendarCell_DayHeader = 2131558539;
	public static final int CalendarTitle = 2131558537;
	public static final int OFwheelviewdefalut = 2131558534;
	public static final int OF_ListView = 2131558536;

	public static final int Theme_PageIndicatorDefaults = 2131558541;
	public static final int Widget = 2131558542;
	public static final int Widget_IconPageIndicator = 2131558545;
	public static final int Widget_TabPageIndicator = 2131558543;

	public static final int OF_AlertDialog = 2131558533;
	public static final int OF_ProgressHUD = 2131558535;
	public static final int TextAppearance_TabPageIndicator = 2131558544;
}
