/*
 * Callback interface with a single no-argument onBack method.
 */
package com.zalrino.sunnytask.widgets;

public interface OnPublicBackResultListioner {
	public void onBack();
}
