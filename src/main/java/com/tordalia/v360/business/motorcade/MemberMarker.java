/*
 * Map item for one tour member's reported position. The static factory fills in the member id, raw
 * coordinates, profile card and note, and the map overrides read them back. position() runs the
 * stored coordinates through CoordinateConverter on every call, and the title comes from the
 * card's nickname. Every instance shares one FlagMarkAdapter for its view.
 */
package com.tordalia.v360.business.motorcade;

import com.amap.api.maps.model.LatLng;
import com.tordalia.chat.client.iqprovider.Card;
import com.tordalia.oxygen.util.CoordinateConverter;
import com.tordalia.oxygen.util.GeoPoint;
import com.tordalia.v360.map.MarkViewAdapter;
import com.tordalia.v360.map.MapItem;
import com.tordalia.v360c.R;

public class MemberMarker extends MapItem {

  private String memberId;
  private double lat;
  private double lng;
  private String note;
  private Card card;
  /**
   * Shared by all markers and built without a flag resource, so the flag image keeps the layout
   * default.
   */
  private static FlagMarkAdapter flagAdapter = new FlagMarkAdapter();

  @Override
  public String ID() {
    return this.memberId;
  }

  public Card getCard() {
		return card;
	}
  
  public String getAvatarUrl() {
  	// Needs a non-null card, as title() does too; returns null when the card has no avatar.
  	return card.getAvatar() != null ? card.getAvatar().url : null; 
  }

  public String getNote() {
    return note;
  }
  
  @Override
  public int iconRes() {
    return R.drawable.cxz_common_map_car;
  }
  
  @Override
  public MarkViewAdapter markViewAdapter() {
    return flagAdapter;
  }

  @Override
  public LatLng position() {
    GeoPoint center = CoordinateConverter.convert(new GeoPoint(this.lat, this.lng));
    return new LatLng(center.latitude, center.longitude);
  }

  @Override
  public String title() {
    return card.getNickName();
  }
  
  public static MemberMarker create(String memberId, double lat, double lng,
       Card card, String note) {
    MemberMarker marker = new MemberMarker();
    marker.memberId = memberId;
  	marker.lat = lat;
    marker.lng = lng;
    marker.card = card;
    marker.note = note;
    return marker;
  }
  
}
