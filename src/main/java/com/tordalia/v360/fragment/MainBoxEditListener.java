/*
 * Drop listener that ends the fragment grid's edit mode once a dragged item is dropped.
 */
package com.tordalia.v360.fragment;

class MainBoxEditListener implements org.askerov.dynamicgid.DynamicGridView.OnDropListener {
	final MainBoxFragment fragment;

	MainBoxEditListener(MainBoxFragment mainboxfragment) {
		fragment = mainboxfragment;
	}

	@Override
	public void onActionDrop() {
		fragment.gridView.stopEditMode();
	}
}
