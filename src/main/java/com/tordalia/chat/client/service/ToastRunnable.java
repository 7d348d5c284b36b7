/*
 * Runnable that shows a short toast for a string resource id in the service's context, so a toast
 * can be posted as a task.
 */
package com.tordalia.chat.client.service;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    final XMPPService service;

    private final int messageResId;

    ToastRunnable(XMPPService service, int resId) {
        this.service = service;
        this.messageResId = resId;
    }

    @Override
    public void run() {
        Toast.makeText(this.service, this.messageResId, Toast.LENGTH_SHORT)
             .show();
    }
}
