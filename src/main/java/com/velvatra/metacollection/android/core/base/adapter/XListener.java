/*
 * Callback with one method that receives the clicked item of type T.
 */
package com.velvatra.metacollection.android.core.base.adapter;

public interface XListener<T> {
    void onClick(T t);
}
