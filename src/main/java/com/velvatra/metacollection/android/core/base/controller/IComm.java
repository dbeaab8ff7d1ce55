/*
 * Declares one logging hook for controllers to implement.
 */
package com.velvatra.metacollection.android.core.base.controller;

public interface IComm {
    /**
     * log
     */
    void logThis();

}
