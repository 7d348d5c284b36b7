/*
 * Shows one page of an image pager by loading a drawable, picked by position from an array of
 * resource ids, through Universal Image Loader. The position decides which extra controls appear:
 * the first page shows a video button whose clicks go to a separate listener, and the last page
 * shows a purchase button. With a single image, both controls appear on the same page. The finish
 * button on every page closes the host activity with RESULT_OK.
 */
package com.tordalia.v360.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tordalia.oxygen.util.ButtonDecorator;
import com.tordalia.v360.activity.EquipmentPurchaseActivity;
import com.tordalia.v360.base.BaseFragment;
import com.tordalia.v360c.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class HelpPageFragment extends BaseFragment implements View.OnClickListener {

	Button overButton;
	Button buyMachineButton;
	ImageButton videoButton;

	/**
	 * The values that newInstance sets are overwritten from the arguments in onActivityCreated, so
	 * the arguments decide what the page shows.
	 */
	private int imageRes;
	private int position;
	private Integer[] imageIds;
	DisplayImageOptions imageOptions;

	/**
	 * position must be a valid index into imageIds, or the lookup throws before the fragment is
	 * returned. Both also travel as arguments, so a page that the pager restores has them.
	 */
	public static HelpPageFragment newInstance(Integer[] imageIds, int position) {
		HelpPageFragment fragment = new HelpPageFragment();
		fragment.imageIds = imageIds;
		fragment.imageRes = imageIds[position];
		fragment.position = position;
		Bundle args = new Bundle();
		args.putSerializable("imageIds", imageIds);
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pager_help_item, container, false);

		return view;
	}

	/**
	 * Hands the configured video URL to whatever app handles ACTION_VIEW. The MIME type is looked
	 * up from the URL's file extension and is null when the extension is unknown. startActivity
	 * throws ActivityNotFoundException when no app matches.
	 */
	public void playVideo() {

		String videoUrl = com.tordalia.v360.MyApplication.getAppConfig().advertiseVideoUrl;
		String extension = MimeTypeMap.getFileExtensionFromUrl(videoUrl);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(videoUrl), mimeType);
		startActivity(intent);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read back from the arguments, as a restored page comes through the empty constructor.
		imageIds = (Integer[]) getArguments().getSerializable("imageIds");
		position = getArguments().getInt("position");
		imageRes = imageIds[position];

		// These options show a transparent colour for an empty URI, clear the view before loading,
		// cache on disc, decode scaled down by an integer sample size, and use RGB_565, which
		// takes two bytes per pixel instead of four.
		imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.color.transparent).resetViewBeforeLoading().cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();

		buyMachineButton = (Button) getView().findViewById(R.id.btn_buymachine);
		ButtonDecorator.with(getActivity()).decorate(buyMachineButton);

		overButton = (Button) getView().findViewById(R.id.btn_over);
		overButton.setOnClickListener(this);

		videoButton = (ImageButton) findView(getView(), R.id.btn_vedio);
		videoButton.setOnClickListener(new HelpPageClickListener(this));

		// For example, with four images the video button appears only at position 0 and the
		// purchase button only at position 3.
		if (position == 0) {
			videoButton.setVisibility(View.VISIBLE);
		} else {
			videoButton.setVisibility(View.GONE);
		}

		if (position == (imageIds.length - 1)) {
			buyMachineButton.setVisibility(View.VISIBLE);
			buyMachineButton.setOnClickListener(this);
		} else {
			buyMachineButton.setVisibility(View.GONE);
		}

		ImageView iv = (ImageView) getView().findViewById(R.id.imageview_bg);
		ImageLoader.getInstance().displayImage("drawable://" + imageRes, iv, imageOptions);
	}

	@Override
	public void onClick(View v) {
		// Video clicks go to HelpPageClickListener, so only the purchase and finish buttons arrive
		// here.
		switch (v.getId()) {
		case R.id.btn_buymachine:
			Intent intent = new Intent(getActivity(), EquipmentPurchaseActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.btn_over:
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
			break;
		}
	}

}
