/*
 * Track-screen helpers: a speed-to-colour mapping, an LCD typeface loaded once and shared, opening
 * TrackActivity, and converting map points through CoordinateConverter.
 */
package com.tordalia.v360.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.tordalia.oxygen.util.CoordinateConverter;
import com.tordalia.oxygen.util.GeoPoint;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.activity.TrackActivity;
import com.tordalia.v360.fragment.SegmentTimeRange;

public class MapTrackUtils {
	
	/**
	 * Loaded lazily from assets by getLcdTypeface and reused afterwards.
	 */
	public static Typeface lcdTypeface;
	
	/**
	 * 颜色R G B
	 */
	public static int ratioToColor(double value, double bestSpeed) {
		int red = 255;
		// Green rises until half of bestSpeed, after which red falls. Half of bestSpeed gives
		// 255,255, yellow; value equal to bestSpeed gives green 511, so red 0 and green 255, pure
		// green.
		int green = (int) (511 * value / bestSpeed);
		if (green > 255) {
			red = 512 - green - 1;
			green = 255;
		}
		return Color.rgb(red, green, 0);
	}
	
	public static Typeface getLcdTypeface(Activity activity){
		if (lcdTypeface==null) {
			lcdTypeface=Typeface.createFromAsset(activity.getAssets(), "LcdD.ttf");
		}
		return lcdTypeface;
	}
	
	public static void openTrackActivity(Context context,SegmentTimeRange segmentTimeRange){
		// The segment is passed through MyApplication's extra store under "TRACK", not as an
		// intent extra.
		MyApplication.putExtra("TRACK", segmentTimeRange);
		Intent intent = new Intent(context, TrackActivity.class);
		context.startActivity(intent);
	}
	
	
	/**
	 * 坐标转换
	 */
	public static LatLng convertLatLng(LatLng latlng){
		GeoPoint source = new GeoPoint(latlng.latitude, latlng.longitude);
		GeoPoint gpsPoint = CoordinateConverter.convert(source);
		LatLng lastLatLng = new LatLng(gpsPoint.latitude, gpsPoint.longitude);
		return lastLatLng;
	}
	
	/**
	 * 将控件字体设置为lcd样式
	 * 
	 * @param activity
	 * @param textview
	 */
	public static void setLcdFont(Activity activity, View textview) {
		// The view must be a TextView, or the cast throws ClassCastException.
		TextView textView=(TextView)textview;
		Typeface typeface = getLcdTypeface(activity);
		textView.setTypeface(typeface);
	}

}
