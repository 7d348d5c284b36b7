/*
 * Caches one grid cell's title and icon views and fills them from a BoxItem, picking the icon by
 * comparing the title with the adapter's localized tile names.
 */
package com.tordalia.v360.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.v360c.R;

class BoxViewHolder{
    final BoxGridAdapter adapter;
    private TextView titleView;
    private ImageView iconView;
    
    BoxViewHolder(BoxGridAdapter adapter, View v) {
        this.adapter=adapter;
        titleView = (TextView) v.findViewById(R.id.item_title);
        iconView = (ImageView) v.findViewById(R.id.item_img);
        
    }
    
    /**
     * Titles that match no known name, and the hot-recommend title itself, keep the default icon.
     * Because titles are saved as text, items saved under another language fall back to that icon
     * as well.
     */
    private int iconForTitle(String title){
        int imgId = R.drawable.v360_tools_hot;
        if(title.equals( adapter.context.getString(R.string.box_motorcade))){
            imgId = R.drawable.v360_tools_driving_tour;
        }else if(title.equals(adapter.context.getString(R.string.box_countdown))){
            imgId = R.drawable.v360_tools_parking_timer;
        }else if(title.equals(adapter.context.getString(R.string.box_hotrecommend))){
        }
        return imgId;
    }

    /**
     * Bind the given data to view.
     * 
     */
     void bind(BoxItem data) {
        // Refresh title and icon
        titleView.setText(data.title);
        iconView.setImageResource(iconForTitle(data.title));
    }
}
