/*
 * Receives the map screenshot from AMap, writes it to a file with AppUtils.saveBitmap, and shares
 * that file, passing the menu_share string and an empty string.
 */
package com.tordalia.v360.activity;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.tordalia.v360.utils.AppUtils;
import com.tordalia.v360c.R;

import java.io.File;

class TrackMapScreenShotListener implements AMap.OnMapScreenShotListener {
    final TrackActivity activity;

    TrackMapScreenShotListener(TrackActivity trackactivity) {
       activity = trackactivity;
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        File file = AppUtils.saveBitmap(activity, bitmap);
        AppUtils.shareContent(activity, activity.getResources().getString(R.string.menu_share), file, "");
    }

}
