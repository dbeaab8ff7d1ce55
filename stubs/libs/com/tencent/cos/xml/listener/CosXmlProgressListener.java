// Stand-in for Tencent COS (not served here): bytes sent so far out of the total, called on a background thread.
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
