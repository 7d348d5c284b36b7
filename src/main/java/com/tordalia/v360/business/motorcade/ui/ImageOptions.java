/*
 * Builds image-loader options for avatars; both variants show the given default image while
 * loading and for an empty URI, and cache in memory and on disc.
 */
package com.tordalia.v360.business.motorcade.ui;

import com.tordalia.v360.utils.DisabledAvatarDisplayer;
import com.tordalia.v360.utils.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;

public class ImageOptions {
    /**
     * Round heads, drawn by CircleBitmapDisplayer.
     */
    public static DisplayImageOptions createRoundHeadOptions(int defaultImage) {
        return new Builder().showStubImage(defaultImage).showImageForEmptyUri(defaultImage).cacheInMemory().cacheOnDisc().displayer(new CircleBitmapDisplayer()).build();
    }

    /**
     * Offline-style heads, drawn by DisabledAvatarDisplayer.
     */
    public static DisplayImageOptions createSquareHeadOptions(int defaultImage) {
        return new Builder().showStubImage(defaultImage).showImageForEmptyUri(defaultImage).cacheInMemory().cacheOnDisc().displayer(new DisabledAvatarDisplayer()).build();
    }
}
