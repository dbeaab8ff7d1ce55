// Stand-in for Tiny (not served here): result of a file compression, on the main thread.
package com.zxy.tiny.callback;

public interface FileCallback {
    void callback(boolean isSuccess, String outfile, Throwable t);
}
