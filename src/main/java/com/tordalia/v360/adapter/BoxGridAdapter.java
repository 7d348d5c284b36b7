/*
 * Backs a reorderable grid of tool tiles whose order survives restarts. The constructor restores
 * the saved list of BoxItem titles from private preferences, or falls back to three default tiles,
 * and every notifyDataSetChanged writes the current order back as JSON. BoxViewHolder turns each
 * title into the tile's text and icon.
 */
package com.tordalia.v360.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordalia.oxygen.util.JsonUtils;
import com.tordalia.v360c.R;

import org.askerov.dynamicgid.BaseDynamicGridAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BoxGridAdapter extends BaseDynamicGridAdapter{
    
     private ArrayList<BoxItem> items = new ArrayList<BoxItem>();
     Context context;

    public BoxGridAdapter(Context context, int columnCount) {
        super(context, columnCount);
        // context must be set before loadItems runs, because that method reads both preferences
        // and strings through it.
        this.context=context;
        loadItems();
        set(items);
    }
    
    @SuppressWarnings("unchecked")
    private void loadItems(){
        SharedPreferences sp = context.getSharedPreferences("BOX_GRID", Context.MODE_PRIVATE);
        String json = sp.getString("KEY_boxItems", "");
        
        if(TextUtils.isEmpty(json)){
            items.clear();
            items.add(new BoxItem(this,context.getString(R.string.box_motorcade)));
            items.add(new BoxItem(this,context.getString(R.string.box_countdown)));
            items.add(new BoxItem(this,context.getString(R.string.box_hotrecommend)));
        }else{
            Type t = new BoxItemTypeToken(this).getType();
            items = (ArrayList<BoxItem>) JsonUtils.fromJson(json, t);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BoxViewHolder holder;
        if (convertView == null) { // if it's not recycled, instantiate and initialize
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.box_grid_item, null);
            holder = new BoxViewHolder(this,convertView);
            convertView.setTag(holder);
        } else { // Otherwise re-use the converted view
            holder = (BoxViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder.
        holder.bind((BoxItem)getItem(position));
        return convertView;
    }
    
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        
        String json = JsonUtils.toJson(getItems());
        SharedPreferences sp = context.getSharedPreferences("BOX_GRID", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("KEY_boxItems", json);
        edit.commit();
    }
    
    
}
