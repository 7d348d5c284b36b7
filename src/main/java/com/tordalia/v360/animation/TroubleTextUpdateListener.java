/*
 * On each animator tick, loads ScanTextView's rows if they are absent; otherwise it shows the next
 * row's "d" string after a fixed prefix and advances the index.
 */
package com.tordalia.v360.animation;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

import org.json.JSONException;
import org.json.JSONObject;

class TroubleTextUpdateListener implements AnimatorUpdateListener{
    final ScanTextView view;

    TroubleTextUpdateListener( ScanTextView view ) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate( ValueAnimator animation ) {
        if(view.rows==null) {
            view.loadRows();
        } else {
            // Wrapping before the read keeps the index in range; for example, with 3 rows it goes
            // 0, 1, 2, 0.
            if(view.index >= view.rows.length()) view.index = 0;
            try {
                JSONObject row = view.rows.getJSONObject( view.index );
                view.setText( "正在检测：" + row.getString( "d" ) );
                ++view.index;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
