/*
 * Room list reply: detail.dataList holds RoomInfo entries, each carrying names, description,
 * subject and the creator's JID and raw vCard string. The creator card is parsed from that string
 * on the first request and then cached for each entry.
 */
package com.tordalia.v360.bean;

import com.tordalia.chat.client.iqprovider.Card;
import com.tordalia.oxygen.net.BaseBean;

import java.util.List;

public class GetDriveTourList extends BaseBean {

	public static class Detail {
		public List<RoomInfo> dataList;
	}

	public Detail detail;

	public static class RoomInfo {

		private String creatorVCard;
		private String roomNaturalName;
		private String roomDescription;
		private String roomName;
		private String roomSubject;
		private String creatorJid;
		private Card ownerCard;

		/**
		 * Parses creatorVCard with Card.create only while ownerCard is null; setting a new vCard
		 * after the first call leaves the cached card unchanged, so the old card keeps being
		 * returned.
		 */
		public Card getCreatorCard() {
			if (ownerCard == null) {
				ownerCard = Card.create(creatorVCard);
			}
			return ownerCard;
		}

		public String getCreatorJid() {
			return creatorJid;
		}

		public String getRoomDescription() {
			return roomDescription;
		}

		/**
		 * 创建者自定义的房间名称
		 */
		public String getRoomName() {
			return roomName;
		}

		/**
		 * 主要用于显示 房间在界面中显示的房间名称
		 */
		public String getRoomNaturalName() {
			return roomNaturalName;
		}

		public String getRoomSubject() {
			return roomSubject;
		}

		public void setCreatorJid(String creatorJid) {
			this.creatorJid = creatorJid;
		}

		public void setCreatorVCard(String creatorVCard) {
			this.creatorVCard = creatorVCard;
		}

		public void setRoomDescription(String roomDescription) {
			this.roomDescription = roomDescription;
		}

		public void setRoomName(String roomName) {
			this.roomName = roomName;
		}

		public void setRoomNaturalName(String roomNaturalName) {
			this.roomNaturalName = roomNaturalName;
		}

		public void setRoomSubject(String roomSubject) {
			this.roomSubject = roomSubject;
		}

	}

}
