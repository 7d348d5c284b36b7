/*
 * One callback method that takes the outcome of some work as a string.
 */
package com.tordalia.oxygen.callback;

/**
 * Receives the result of a background job, e.g. the path of a downloaded file.
 */
public interface ResultCallback {
	void onResult(String result);
}
