/*
 * TextView that cycles through entries of a raw JSON resource, whose "ROW" array loadRows parses
 * into rows. TroubleTextUpdateListener loads the array on the first tick and shows one row on each
 * later tick.
 */
package com.tordalia.v360.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tordalia.v360c.R;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ScanTextView extends TextView {
    static int intervalMs = 10000;
    /**
     * Only the tick is used, not the animated value.
     */
    ValueAnimator animator = ValueAnimator.ofInt( new int[]{ 0, intervalMs } );
    JSONArray rows;
    int index = 0;
    public ScanTextView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        animator.addUpdateListener( new TroubleTextUpdateListener( this ) );
        animator.setDuration( intervalMs );
    }
    public void loadRows() {
        try {
            InputStream is = getResources().openRawResource( R.raw.trouble );
            byte[] bs = new byte[is.available()];
            is.read( bs );
            is.close();
            String src = EncodingUtils.getString( bs, "UTF-8" );
            JSONObject json = new JSONObject( src );
            rows = json.getJSONArray( "ROW" );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
