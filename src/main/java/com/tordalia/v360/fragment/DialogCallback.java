/*
 * Callback contract with two no-argument hooks, onConfirm and onCancel.
 */
package com.tordalia.v360.fragment;

public interface DialogCallback {
	void onConfirm();

	void onCancel();
}
