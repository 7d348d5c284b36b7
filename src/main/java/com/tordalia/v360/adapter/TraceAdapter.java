/*
 * Lists trip segments for the trace history. getView inflates or recycles a row and looks up its
 * views into a TraceViewHolder, then bindView fills them from the segment at that position.
 * Timestamps are cut down to their time part, and the counts of harsh acceleration, deceleration
 * and turning each get a background graded by size. setSegments swaps in a whole new list and
 * refreshes.
 */
package com.tordalia.v360.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalia.v360.bean.VehicleSegmentDataItem;
import com.tordalia.v360.utils.AppUtils;
import com.tordalia.v360c.R;

import java.util.List;

public class TraceAdapter extends BaseAdapter {// 历史轨迹adapter
    /**
     * May be null, in which case getCount reports no rows.
     */
    private List<VehicleSegmentDataItem> segments = null;
    private LayoutInflater inflater;
    private Context context;
    private String currentDate = "";
    private String previousDate = "";

    public TraceAdapter(Context context, List<VehicleSegmentDataItem> list) {
        segments = list;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Keeps the first ten characters, which is the date part of a "yyyy-MM-dd HH:mm:ss" style
     * value; null or empty input gives "".
     */
    public String extractDate(String dateStr) {
        if (dateStr == null || dateStr.length() == 0) {
            return "";
        }
        return dateStr.substring(0, 10);
    }

    /**
     * With a null or empty list nothing is bound, and the views keep whatever they showed before.
     */
    public void bindView(TraceViewHolder holder, int index) {
        if (segments == null || segments.size() <= 0) {

        } else {
            VehicleSegmentDataItem item = segments.get(index);// item是VehicleSegmentDataItem对象。一段行程对应一个对象
            holder.startTimeText.setText(extractTime(item.startTime));
            holder.endTimeText.setText(extractTime(item.endTime));
            // Mileage, duration and fuel are shown exactly as the text received, with no
            // formatting.
            holder.mileageText.setText(item.mile);
            holder.durationText.setText(item.runDuration);
            holder.fuelText.setText(item.fuel);
            holder.startAddressText.setText(item.startAddr);
            holder.endAddressText.setText(item.endAddr);

            int accelerate;
            // Empty or "-" shows 0 with the lowest-grade background. Otherwise the text must parse
            // as a whole number: 0 to 5 uses accelerate, 6 to 10 uses turning, and anything else,
            // including negatives and values above 10, uses warning. For example, "7" gives
            // turning and "11" gives warning.
            if (AppUtils.isEmptyOrDash(item.hAccelerateTimes)) {
                holder.accelerateText.setText("0");
                holder.accelerateText.setBackgroundResource(R.drawable.accelerate);
            } else {
                accelerate = Integer.valueOf(item.hAccelerateTimes);
                if (accelerate >= 0 && accelerate <= 5) {
                    holder.accelerateText.setBackgroundResource(R.drawable.accelerate);
                } else if (5 < accelerate && accelerate <= 10) {
                    holder.accelerateText.setBackgroundResource(R.drawable.turning);
                } else {
                    holder.accelerateText.setBackgroundResource(R.drawable.warning);
                }
                holder.accelerateText.setText(item.hAccelerateTimes);
            }

            // Same grading as for acceleration, reusing the accelerate variable for the
            // deceleration count.
            if (AppUtils.isEmptyOrDash(item.hDecelerateTimes)) {
                holder.decelerateText.setText("0");
                holder.decelerateText.setBackgroundResource(R.drawable.accelerate);
            } else {
                accelerate = Integer.valueOf(item.hDecelerateTimes);
                if (accelerate >= 0 && accelerate <= 5) {
                    holder.decelerateText.setBackgroundResource(R.drawable.accelerate);
                } else if (5 < accelerate && accelerate <= 10) {
                    holder.decelerateText.setBackgroundResource(R.drawable.turning);
                } else {
                    holder.decelerateText.setBackgroundResource(R.drawable.warning);
                }
                holder.decelerateText.setText(item.hDecelerateTimes);
            }

            // Same grading again for sharp turns.
            if (AppUtils.isEmptyOrDash(item.hSwerveTimes)) {
                holder.swerveText.setText("0");
                holder.swerveText.setBackgroundResource(R.drawable.accelerate);
            } else {
                accelerate = Integer.valueOf(item.hSwerveTimes);
                if (accelerate >= 0 && accelerate <= 5) {
                    holder.swerveText.setBackgroundResource(R.drawable.accelerate);
                } else if (5 < accelerate && accelerate <= 10) {
                    holder.swerveText.setBackgroundResource(R.drawable.turning);
                } else {
                    holder.swerveText.setBackgroundResource(R.drawable.warning);
                }
                holder.swerveText.setText(item.hSwerveTimes);
            }

            currentDate = extractDate(item.startTime);
            previousDate = currentDate;
        }
    }

    /**
     * Replaces the list reference rather than copying it, then redraws; passing null empties the
     * list.
     */
    public void setSegments(List<VehicleSegmentDataItem> list) {
        segments = list;
        notifyDataSetChanged();
    }

    /**
     * Drops the first ten characters and the last three. For a 19-character "yyyy-MM-dd HH:mm:ss"
     * value this leaves " HH:mm", leading space included, so any value passed here needs at least
     * 13 characters.
     */
    public String extractTime(String dateStr) {
        if (dateStr == null || dateStr.length() == 0) {
            return "";
        }
        return dateStr.substring(10, dateStr.length() - 3);
    }

    @Override
    public int getCount() {
        return segments != null ? segments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return segments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TraceViewHolder holder;
        if (convertView == null) {
            holder = new TraceViewHolder(this);
            convertView = inflater.inflate(R.layout.item_home_trace, null);
            convertView.setTag(holder);
        } else {
            holder = (TraceViewHolder) convertView.getTag();
        }
        // The views are looked up on every call, even for a recycled row, so the holder always
        // refers to this row's own children.
        holder.startTimeText = (TextView) convertView.findViewById(R.id.item_start_time_text);
        holder.endTimeText = (TextView) convertView.findViewById(R.id.item_end_time_text);
        holder.mileageText = (TextView) convertView.findViewById(R.id.item_kilometre_text);
        holder.durationText = (TextView) convertView.findViewById(R.id.item_time_text);
        holder.fuelText = (TextView) convertView.findViewById(R.id.item_oil_degree_text);
        holder.accelerateText = (TextView) convertView.findViewById(R.id.item_rapid_acceleration_text);
        holder.decelerateText = (TextView) convertView.findViewById(R.id.item_emergency_deceleration_txt);
        holder.swerveText = (TextView) convertView.findViewById(R.id.item_sharp_turn_text);

        holder.startAddressText = (TextView) convertView.findViewById(R.id.item_start_address);
        holder.endAddressText = (TextView) convertView.findViewById(R.id.item_end_address);

        bindView(holder, position);
        return convertView;
    }

}
