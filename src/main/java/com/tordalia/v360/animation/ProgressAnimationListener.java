/*
 * Callback contract for a progress animation run.
 */
package com.tordalia.v360.animation;

/**
 * Follows a CustomProgressView run: its start, each level (0 to 10000) and its end.
 */
public interface ProgressAnimationListener {
    void onStart();

    void onProgress(int level);

    void onFinish();
}
