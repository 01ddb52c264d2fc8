/*
 * A boolean trigger around one Runnable.
 */
package org.cocos2dx.lua;

/**
 * Hands a state change on: setState(true) runs the action given at creation.
 */
public class StateObserver {
    private final Runnable onReady;

    public StateObserver(Runnable onReady) {
        this.onReady = onReady;
    }

    public void setState(boolean state) {
        // false does nothing; each true runs the action again, on the calling thread.
        if (state) {
            onReady.run();
        }
    }
}
