// Stand-in for AMap SDK's PoiItemDetail: the stand-in searches no place details, so it only names the
// parameter of OnPoiSearchListener.onPoiItemDetailSearched.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
