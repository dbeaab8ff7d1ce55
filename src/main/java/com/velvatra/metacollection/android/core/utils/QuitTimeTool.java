/*
 * Tells whether a quit press follows the previous one within 3000 ms.
 */
package com.velvatra.metacollection.android.core.utils;

public class QuitTimeTool {

    private final long TIME = 3000L;

    private long lastPressTime;

    private boolean isClickQuit;

    public QuitTimeTool() {
        lastPressTime = System.currentTimeMillis();
        isClickQuit = false;
    }

    /**
     * The first call only arms the tool and returns false; after that a call returns true within
     * TIME of the previous one, e.g. presses at 0 and 2000 ms, but false at 0 and 3500 ms.
     */
    public boolean isClickQuit() {
        if (!isClickQuit) {
            isClickQuit = true;
            lastPressTime = System.currentTimeMillis();
            return false;
        }

        if ((System.currentTimeMillis() - lastPressTime) > TIME) {

            lastPressTime = System.currentTimeMillis();
            return false;
        }

        lastPressTime = System.currentTimeMillis();

        return true;
    }

}
