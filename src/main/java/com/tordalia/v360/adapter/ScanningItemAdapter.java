/*
 * Loads a fixed list of scanning items from the raw resource trouble when it is built. The
 * resource is parsed with BeanParser into a ScanningItemBean whose ROW list becomes the rows. Each
 * row shows one item's code text and detail text. setItems can later replace the list and notify
 * the view. Views are recycled through a ScanningViewHolder in each view's tag.
 */
package com.tordalia.v360.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalia.oxygen.util.BeanParser;
import com.tordalia.v360.bean.ScanningItemBean;
import com.tordalia.v360.bean.ScanningItemBean.ScanningItem;
import com.tordalia.v360c.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class ScanningItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ScanningItem> items = new ArrayList<ScanningItem>();

    public ScanningItemAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        loadTroubleItems(context.getResources());
    }

    public ScanningItem getItemAt(int position) {
        return items.get(position);
    }

    /**
     * Load the items from resource file.
     */
    public void loadTroubleItems(Resources res){
        try {
            InputStream inputStream = res.openRawResource(R.raw.trouble);
            // The buffer is sized by available() and filled by a single read, then decoded as
            // UTF-8 into one string.
            byte[] buf = new byte[inputStream.available()];
            inputStream.read(buf);
            inputStream.close();
            
            String textLine = EncodingUtils.getString(buf,"UTF-8");
            setItems(BeanParser.parse(textLine,ScanningItemBean.class).ROW);
            
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Held by reference rather than copied, so later changes to the caller's list show on the next
     * redraw.
     */
    public void setItems(List<ScanningItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ScanningViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ScanningViewHolder();
            view = inflater.inflate(R.layout.scanning_list_item, viewGroup, false);
            viewHolder.codeView = (TextView) view.findViewById(R.id.faultCodeView);
            viewHolder.detailView = (TextView) view.findViewById(R.id.faultDetailView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ScanningViewHolder)view.getTag();
        }

        ScanningItem item = getItemAt(position);
        viewHolder.codeView.setText(item.getC());
        viewHolder.detailView.setText(item.getD());

        return view;
    }
}
