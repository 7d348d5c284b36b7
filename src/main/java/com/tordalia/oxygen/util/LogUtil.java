package com.tordalia.oxygen.util;

/**
 * Logger under the name some callers use.
 */
public class LogUtil extends Logger {
}
