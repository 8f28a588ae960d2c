/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine is not part of this project):
 * only the members that the project calls. It makes the engine's surface and lays it out;
 * there is no renderer and no native game loop.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;
	private Cocos2dxGLSurfaceView mGLSurfaceView;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		mGLSurfaceView = onCreateView();
		setContentView(onCreateLayout(mGLSurfaceView));
	}

	public ViewGroup onCreateLayout(Cocos2dxGLSurfaceView surface) {
		FrameLayout layout = new FrameLayout(this);
		layout.addView(surface);
		return layout;
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	public void runOnGLThread(final Runnable runnable) {
		mGLSurfaceView.queueEvent(runnable);
	}
}
