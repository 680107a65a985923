// Stand-in for the Cocos2d-x engine's game view. No GL thread runs here, so queued events run on
// the view's own thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceViewForJni;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		mCocos2dxGLSurfaceViewForJni = this;
	}

	@Override
	public void queueEvent(Runnable r) {
		// Runs on the UI thread, not GLSurfaceView's render thread.
		post(r);
	}
}
