/*
 * Holds one row's number text and delete button so each is looked up only once.
 */
package com.tordalia.v360.business.motorcade.ui.creating;

import android.widget.ImageView;
import android.widget.TextView;

class PhoneNumberViewHolder {
	TextView phoneText;
	ImageView deleteButton;
}
