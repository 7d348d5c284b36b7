// Plain stand-in for the ZXing Barcode Scanner's CaptureActivity (a camera device): the code is typed instead of scanned.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Returns RESULT_OK with the typed text under "SCAN_RESULT", as the scanner returns a scanned
 * code; Back returns RESULT_CANCELED without data.
 */
public class CaptureActivity extends Activity implements View.OnClickListener {
	private EditText codeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("扫描条码");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		codeEdit = new EditText(this);
		codeEdit.setHint("请输入条码内容");
		codeEdit.setSingleLine(true);
		layout.addView(codeEdit);
		Button okButton = new Button(this);
		okButton.setText("确定");
		okButton.setOnClickListener(this);
		layout.addView(okButton);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		String code = codeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			codeEdit.setError("请输入条码内容");
			return;
		}
		// The ZXing scanner also returns extras such as SCAN_RESULT_FORMAT; only SCAN_RESULT is
		// set here.
		setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
		finish();
	}
}
