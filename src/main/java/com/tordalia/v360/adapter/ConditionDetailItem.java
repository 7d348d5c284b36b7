/*
 * Holds one row's three cell texts. Left and right start empty, while centerText stays null until
 * set.
 */
package com.tordalia.v360.adapter;

import android.text.Spanned;

public class ConditionDetailItem {

    final ConditionDetailAdapter adapter;

    public ConditionDetailItem(ConditionDetailAdapter adapter) {
        this.adapter = adapter;
        this.leftText = "";
        this.rightText = "";
    }

    public String leftText;
    public Spanned centerText;
    public String rightText;

}
