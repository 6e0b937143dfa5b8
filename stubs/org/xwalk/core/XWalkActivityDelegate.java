package org.xwalk.core;

import android.app.Activity;

/**
 * Stand-in for Crosswalk's runtime loader (web runtime, not rebuilt): the runtime counts as
 * embedded, so it is ready at the first resume.
 */
public class XWalkActivityDelegate {
    private final Runnable completeCommand;
    private boolean ready = false;

    /**
     * The cancel command is never run, unlike Crosswalk, which runs it when runtime setup is
     * cancelled.
     */
    public XWalkActivityDelegate(Activity activity, Runnable cancelCommand, Runnable completeCommand) {
        this.completeCommand = completeCommand;
    }

    public void onResume() {
        if (!ready) {
            ready = true;
            completeCommand.run();
        }
    }

    public boolean isXWalkReady() {
        return ready;
    }

    public boolean isSharedMode() {
        return false;
    }
}
