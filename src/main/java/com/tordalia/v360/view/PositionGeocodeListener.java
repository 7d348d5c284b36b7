/*
 * Receives reverse-geocode results for HexagonPositionView and writes the formatted address into
 * its long and short address views. It also stores the address under "_hex_position_address" in
 * the "hexagon_prefen" preferences, which loadCachedPosition reads the next time the cell is
 * built. Any failure shows the location_unknow text in both views and leaves the stored address as
 * it was.
 */
package com.tordalia.v360.view;

import android.content.Context;
import android.content.SharedPreferences;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tordalia.v360c.R;

class PositionGeocodeListener implements GeocodeSearch.OnGeocodeSearchListener {
    final HexagonPositionView owner;

    PositionGeocodeListener(HexagonPositionView owner) {
        this.owner = owner;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only rCode 0 is handled as success. Any other code falls through to the unknown-location
        // text.
        if (rCode == 0) {
            // 解析result获取地址描述信息
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                owner.addressText.setText(address);
                owner.shortAddressText.setText(address);
                // 缓存地址
                final SharedPreferences sp = owner.context.getSharedPreferences("hexagon_prefen", Context.MODE_PRIVATE);
                final SharedPreferences.Editor edit = sp.edit();
                edit.putString("_hex_position_address", address);
                // commit writes synchronously, so the address is saved before the callback
                // returns.
                edit.commit();
            } else {
                owner.addressText.setText(owner.getResources().getString(R.string.location_unknow));
                owner.shortAddressText.setText(owner.getResources().getString(R.string.location_unknow));
            }
        } else {
            owner.addressText.setText(owner.getResources().getString(R.string.location_unknow));
            owner.shortAddressText.setText(owner.getResources().getString(R.string.location_unknow));
        }

    }

}
