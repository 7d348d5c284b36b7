package com.tordalia.oxygen.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image loader options: loadingRes while loading, failRes for a missing or failed image; cached in
 * memory and on disc.
 */
public class ImageOptionsUtil {

	public static DisplayImageOptions create(int loadingRes, int failRes) {
		return new DisplayImageOptions.Builder().showStubImage(loadingRes).showImageForEmptyUri(failRes)
				.showImageOnFail(failRes).cacheInMemory().cacheOnDisc().build();
	}
}
