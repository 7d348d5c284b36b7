// Stand-in for android-wheel's OnWheelChangedListener (repackaged as xthird.wheelview).
package xthird.wheelview;

public interface OnWheelChangedListener {
	/** Called when the current item moves from oldValue to newValue. */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
