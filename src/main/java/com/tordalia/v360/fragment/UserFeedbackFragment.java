/*
 * Feedback screen. onCreateView inflates user_feedback, and once the activity exists the submit
 * button is wired and styled. A tap posts the typed text with the stored token, userId and lpno to
 * the shared base URL under the request key addFeedback, with progress shown. Each network
 * callback hides that progress: success shows a confirmation toast, while error and failure go on
 * to BaseFragment's handling.
 */
package com.tordalia.v360.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.style.ButtonStyler;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.base.BaseFragment;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360.utils.AppUtils;
import com.tordalia.v360c.R;

/**
 * 意见反馈
 */
public class UserFeedbackFragment extends BaseFragment implements View.OnClickListener {

	EditText feedbackEdit;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		feedbackEdit = (EditText) getActivity().findViewById(R.id.feedback_edit);
		Button feedbackBtn = (Button) getActivity().findViewById(R.id.feedback_btn);
		feedbackBtn.setOnClickListener(this);
		ButtonStyler.with(getActivity()).apply(feedbackBtn);
	}

	@Override
	public void onClick(View v) {
		// Text that is blank after trimming, or that isEmptyOrDash rejects, gets a toast and sends
		// no request.
		if (AppUtils.isEmptyOrDash(feedbackEdit.getText().toString().trim())) {
			Toast.makeText(getActivity(), R.string.no_data_feedback, Toast.LENGTH_SHORT).show();
		} else {
			netHelper.cancelwhichNet("addFeedback");
			showProgress("addFeedback");
			// The untrimmed text is sent; trimming is used only for the test above.
			String packageData = PackagePostData.addFeedback(MyApplication.getDataManager().token, MyApplication.getDataManager().userId, feedbackEdit.getText()
					.toString(), MyApplication.getDataManager().lpno);
			netHelper.netPost("addFeedback", MyApplication.baseUrl, packageData, BaseBean.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_feedback, container, false);
	}

	@Override
	public void uiError(NetMessageInfo messageInfo) {
		dismissProgress();
		super.uiError(messageInfo);
	}

	@Override
	public void uiFailure(NetMessageInfo messageInfo) {
		dismissProgress();
		super.uiFailure(messageInfo);
	}

	@Override
	public void uiSuccess(NetMessageInfo messageInfo) {
		// The text field keeps its contents after success.
		dismissProgress();
		Toast.makeText(getActivity(), R.string.submit_success_feedback, Toast.LENGTH_SHORT).show();
	}

}
