/*
 * Builds the map view for a MapItem by inflating a flag layout. It shows the item's title, or
 * hides the title view when the title is null. It swaps in a flag drawable only when one was given
 * to the constructor.
 */
package com.tordalia.v360.business.motorcade;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.v360.map.MapItem;
import com.tordalia.v360.map.MarkViewAdapter;
import com.tordalia.v360c.R;

public class FlagMarkAdapter implements MarkViewAdapter {

    /**
     * Drawable resource for the flag image; the no-argument constructor leaves it 0, which keeps
     * the layout's own image.
     */
    private int flagRes;
    
    public FlagMarkAdapter() {}
    
    public FlagMarkAdapter(int res) {
      this.flagRes = res;
    }
    
    @Override
    public View createMarkView(LayoutInflater inflater, MapItem marker) {
      View markView = inflater.inflate(R.layout.motorcade_tour_map_flag, null);
      TextView titleView = (TextView) markView.findViewById(R.id.titleView);
      if(marker.title()!=null) {
        titleView.setText(marker.title());
       }
  		else {
  			titleView.setVisibility(View.GONE);
  		}
      if(flagRes != 0) {
        ImageView flagImage = (ImageView) markView.findViewById(R.id.flagImage);
        flagImage.setImageResource(flagRes);
      }
      return markView;
    }

}
