/*
 * Reports bytes read so far against the total content length for a response URL.
 */
package com.velvatra.metacollection.android.service.core.network.helper;

import okhttp3.HttpUrl;

public interface ResponseProgressListener {
    void update(HttpUrl url, long bytesRead, long contentLength);
}
