/*
 * Compound view that inflates a circular progress bar and a text label and shows one integer score
 * on both. At construction it reads a stored GetDetectionResultBean under the "_hex_condition" key
 * and shows its examScore, and setScore can later replace the value.
 */
package com.tordalia.v360.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalia.v360.bean.GetDetectionResultBean;
import com.tordalia.v360.common.HexagonPrefs;
import com.tordalia.v360c.R;

public class HexCircleProgressView extends RelativeLayout {

	CustomCircleProgress progressView;
	TextView scoreText;
	
	public HexCircleProgressView(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.hex_circle_progress, this);
		progressView = (CustomCircleProgress) findViewById(R.id.hex_circle_progressview);
		scoreText = (TextView) findViewById(R.id.hex_progress_text);
		loadScore();
	}

	public void loadScore(){
		GetDetectionResultBean bean = HexagonPrefs.getValue(getContext(), "_hex_condition", GetDetectionResultBean.class);
		// With no stored bean the inflated progress bar and label keep whatever the layout
		// resource gives them.
		if (bean!=null) {
			setScore(bean.examScore);
		}
	}
	
	public void setScore(int score){
		progressView.setProgress(score);
		scoreText.setText(String.valueOf(score));
	}
	

}
