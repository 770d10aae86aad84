/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib, not part of this repository).
 * It only does what the game's activity relies on: onCreate shows the view that onCreateView()
 * makes. The engine, its renderer and the native game loop are not here.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public abstract class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxGLSurfaceView view = onCreateView();
        setContentView(view);
        Log.i("cocos2d-x", "engine view created: " + view.getClass().getSimpleName());
    }

    /**
     * Cocos2d-x also sets an EGL config chooser on this view before returning it, but this stub
     * returns it bare.
     */
    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }
}
