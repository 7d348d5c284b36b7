package com.tordalia.oxygen.util;

/**
 * ImageOptionsUtil under the name some callers use.
 */
public class ImageOptions extends ImageOptionsUtil {
}
