/*
 * Declares logThis, which XBaseActivity implements to log its class name.
 */
package com.velvatra.metacollection.android.core.base.controller.activity;

public interface IComm {
    /**
     * log
     */
    void logThis();

}
