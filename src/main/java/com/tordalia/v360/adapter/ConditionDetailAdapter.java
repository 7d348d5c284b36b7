/*
 * Backs a list of three-column rows held in a mutable list of ConditionDetailItem. Callers add
 * rows through getItems() and change cell text by position, and the list widget then calls getView
 * to bind each row. Row 0 is styled as a header that shows the right text and no button. Every
 * other row hides the right text and shows an image button that opens a description dialog. Views
 * are recycled through a ConditionDetailViewHolder kept in each view's tag.
 */
package com.tordalia.v360.adapter;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tordalia.oxygen.widget.MessageDialog;
import com.tordalia.v360.model.ObdItemDescriptions;
import com.tordalia.v360c.R;

import java.util.ArrayList;

public class ConditionDetailAdapter extends BaseAdapter {
    private Context context;

    public ConditionDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * The index is the list position minus one, passed in by ConditionDetailClickListener, so row
     * 1 opens descriptions[0]. An index outside that array throws.
     */
    final void showDescription(int position) {
        MessageDialog dialog = new MessageDialog(this.context);
        dialog.setTitleText("说明");
        dialog.setMessageText(ObdItemDescriptions.descriptions[position]);
        dialog.setButtonText(null);
        dialog.show();
    }

    private LayoutInflater inflater;

    /**
     * Handed out by getItems, so callers fill and change this list directly.
     */
    private ArrayList<ConditionDetailItem> items = new ArrayList<ConditionDetailItem>();

    public ConditionDetailItem getEntry(int position) {
        return items.get(position);
    }

    public ArrayList<ConditionDetailItem> getItems() {
        return this.items;
    }

    /**
     * Out-of-range positions are ignored: with 3 items, position 5 changes nothing. None of these
     * setters calls notifyDataSetChanged, so a change shows only when the row is next bound.
     */
    public void setCenterText(int position, Spanned text) {
        if (position >= 0 && position < getCount()) {
            getEntry(position).centerText = text;
        }
    }

    public void setLeftText(int position, String text) {
        if (position >= 0 && position < getCount()) {
            getEntry(position).leftText = text;
        }
    }

    public void setRightText(int position, String text) {
        if (position >= 0 && position < getCount()) {
            getEntry(position).rightText = text;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ConditionDetailViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ConditionDetailViewHolder(this);
            view = inflater.inflate(R.layout.item_real_condition_detail, null);
            viewHolder.leftText = ((TextView) view.findViewById(R.id.cell_left_text));
            viewHolder.centerText = ((TextView) view.findViewById(R.id.cell_center_text));
            viewHolder.rightText = ((TextView) view.findViewById(R.id.cell_right_text));
            viewHolder.actionButton = ((ImageButton) view.findViewById(R.id.cell_right_button));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ConditionDetailViewHolder) view.getTag();
        }

        // 赋背景
        if (position == 0) {
            // Both branches set the same backgrounds, visibilities and text styles, because a
            // recycled view may last have shown the other kind of row.
            viewHolder.leftText.setBackgroundResource(R.drawable.real_time_condition_header_l);
            viewHolder.centerText.setBackgroundResource(R.drawable.real_time_condition_header_r);
            viewHolder.rightText.setBackgroundResource(R.drawable.real_time_condition_header_r);
            viewHolder.rightText.setVisibility(View.VISIBLE);
            viewHolder.rightText.setPadding(0, 0, 10, 0);
            viewHolder.actionButton.setVisibility(View.GONE);
            viewHolder.leftText.setTextAppearance(viewHolder.leftText.getContext(), R.style.TextViewWhite);
            viewHolder.centerText.setTextAppearance(viewHolder.leftText.getContext(), R.style.TextViewWhite);
            viewHolder.rightText.setTextAppearance(viewHolder.leftText.getContext(), R.style.TextViewWhite);
        } else {
            viewHolder.leftText.setBackgroundResource(R.drawable.real_time_condition_l);
            viewHolder.centerText.setBackgroundResource(R.drawable.real_time_condition_r);
            viewHolder.actionButton.setBackgroundResource(R.drawable.real_time_condition_r);
            viewHolder.rightText.setVisibility(View.GONE);
            viewHolder.actionButton.setVisibility(View.VISIBLE);
            viewHolder.leftText.setTextAppearance(viewHolder.leftText.getContext(), R.style.tableTextViewDetail);
            viewHolder.centerText.setTextAppearance(viewHolder.leftText.getContext(), R.style.tableTextViewDetail);
            viewHolder.rightText.setTextAppearance(viewHolder.leftText.getContext(), R.style.tableTextViewDetail);
        }
        // 赋文本
        viewHolder.leftText.setPadding(10, 0, 0, 0);
        // These pixel paddings apply to header and data rows alike, after the branch.
        viewHolder.centerText.setPadding(0, 0, 10, 0);
        viewHolder.actionButton.setPadding(0, 0, 10, 0);
        // The right text is set even when it is hidden, and centerText may be null until it is
        // set.
        ConditionDetailItem entry = getEntry(position);
        viewHolder.leftText.setText(entry.leftText);
        viewHolder.centerText.setText(entry.centerText);
        viewHolder.rightText.setText(entry.rightText);
        // A fresh listener is made on each bind, so a recycled button opens the description for
        // its current row. The header's button is GONE, so its position-0 listener cannot be
        // tapped.
        viewHolder.actionButton.setOnClickListener(new ConditionDetailClickListener(this, position));

        return view;
    }

    /**
     * Returning false makes no row clickable as a list item, so only the image button reacts to
     * taps.
     */
    public boolean isEnabled(int position) {
        return false;
    }

}
