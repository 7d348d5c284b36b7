/*
 * Member list reply whose entries hold a user name and a raw vCard string, parsed on demand into a
 * cached Card.
 */
package com.tordalia.v360.bean;

import com.tordalia.chat.client.iqprovider.Card;
import com.tordalia.oxygen.net.BaseBean;

import java.util.List;

public class GetDriveTourMember extends BaseBean {

	public static class Detail {
		public List<MemberInfo> members;
	}

	public Detail detail;

	public static class MemberInfo {

		private String vCard;
		private String userName;
		private Card card;

		/**
		 * Returns null rather than throwing when the parsed card has no avatar, and triggers the
		 * lazy parse if it has not run yet.
		 */
		public String getAvaterUrl() {
			Card card = getCard();
			return card.getAvatar() != null ? card.getAvatar().url : null;
		}

		public Card getCard() {
			if (card == null) {
				card = Card.create(vCard);
			}
			return card;
		}

		public String getUserName() {
			return userName;
		}

		public String getvCard() {
			return vCard;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public void setvCard(String vCard) {
			this.vCard = vCard;
		}

	}

}
