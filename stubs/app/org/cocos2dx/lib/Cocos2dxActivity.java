/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is a host program, not part of
 * this project): an Activity with the game's one GL thread, on which runOnGLThread runs each task
 * in turn.
 */
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * One shared daemon thread here; cocos2d-x queues on its GLSurfaceView.
     */
    public void runOnGLThread(Runnable task) {
        GL_THREAD.execute(task);
    }
}
