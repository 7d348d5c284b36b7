/*
 * Intercepts every URL the activity's WebView tries to load and opens a product-detail page in an
 * external browser instead. The text after the first "//" is taken as the product id, appended to
 * a fixed detail-page address, logged under the activity's tag and sent as a browsable ACTION_VIEW
 * intent.
 */
package com.tordalia.v360.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class EquipmentPurchaseWebClient extends WebViewClient {
    final EquipmentPurchaseActivity activity;

    EquipmentPurchaseWebClient(EquipmentPurchaseActivity equipmentpurchaseactivity) {
        activity = equipmentpurchaseactivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String vurl) {
        // 点开商品详情
        String productId = vurl.split("//")[1];
        StringBuilder sb = new StringBuilder();
        sb.append("http://h5.m.taobao.com/awp/core/detail.htm?id=");
        sb.append(productId);
        String webviewUrl = sb.toString();
        Log.i(activity.tag, webviewUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(webviewUrl));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        activity.startActivity(intent);
        // Returning true tells the WebView the load was handled, so the tapped URL never loads
        // inside it.
        return true;
    }

};
