/*
 * Shows detection fault results, one row each. setFaults replaces the list and clear empties it,
 * and both notify the list to redraw. A row whose fault type is empty shows a default type name
 * and hides the trouble code. Otherwise it shows the type and the code. The description is shown
 * in either case, and views are recycled through a FaultCodeViewHolder in each view's tag.
 */
package com.tordalia.v360.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalia.v360.bean.GetDetectionResultBean.Result;
import com.tordalia.v360c.R;

import java.util.ArrayList;
import java.util.List;

public class FaultCodeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Result> items = new ArrayList<Result>();
    /**
     * Read once from resources in the constructor and used for every fault that has no type.
     */
    private String defaultFaultType;

    public FaultCodeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        defaultFaultType = context.getResources().getString(R.string.fault_type_others);
    }

    public Result getFaultAt(int position) {
        return items.get(position);
    }

    /**
     * Empties the list last passed to setFaults, because that list is held rather than copied.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The list is kept by reference and must not be null, since getCount calls size() on it.
     */
    public void setFaults(List<Result> faults) {
        items = faults;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getFaultAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        FaultCodeViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new FaultCodeViewHolder();
            view = inflater.inflate(R.layout.scan_res_list_item, viewGroup, false);
            viewHolder.codeView = (TextView) view.findViewById(R.id.faultCodeView);
            viewHolder.summaryView = (TextView) view.findViewById(R.id.faultSummaryView);
            viewHolder.detailView = (TextView) view.findViewById(R.id.faultDetailView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (FaultCodeViewHolder)view.getTag();
        }

        Result item = getFaultAt(position);
        // TextUtils.isEmpty treats null and "" alike, so both show the default name. The code view
        // is only hidden, and its old text stays.
        if (TextUtils.isEmpty(item.faultType)) {
            viewHolder.summaryView.setText(defaultFaultType);
            viewHolder.codeView.setVisibility(View.GONE);
        }
        else {
            viewHolder.summaryView.setText(item.faultType);
            viewHolder.codeView.setVisibility(View.VISIBLE);
            viewHolder.codeView.setText(item.troubleCode);
        }
        viewHolder.detailView.setText(item.troubleDesc);

        return view;
    }
}
