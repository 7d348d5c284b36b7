package com.tordalia.v360.business.motorcade.ui;

import com.tordalia.v360.utils.DisabledAvatarDisplayer;
import com.tordalia.v360.utils.RoundedBitmapDisplayer;
import com.e.a.b.d_2;
import com.e.a.b.f;

/**
 * Avatar display options. Both variants set the same default image and differ only in the
 * displayer: rounded or DisabledAvatarDisplayer.
 */
public class ImageOptions {
    public static d_2 createRoundHeadOptions(int defaultImage) {
        return new f().a(defaultImage).b(defaultImage).b().c().a(new RoundedBitmapDisplayer()).d();
    }

    public static d_2 createSquareHeadOptions(int defaultImage) {
        return new f().a(defaultImage).b(defaultImage).b().c().a(new DisabledAvatarDisplayer()).d();
    }
}
