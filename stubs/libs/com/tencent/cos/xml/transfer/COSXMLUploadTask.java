// Stand-in for Tencent COS (not served here): one upload: copies the source file into the local store on the one upload thread shared by all tasks, with progress and result callbacks.
package com.tencent.cos.xml.transfer;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class COSXMLUploadTask {
    // 所有上传共用一个后台线程，逐个完成，回调不会并发
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "cos-upload");
        thread.setDaemon(true);
        return thread;
    });

    private final File target;
    private final String srcPath;
    private final long sliceSize;
    private volatile CosXmlProgressListener progressListener;
    private volatile CosXmlResultListener resultListener;

    COSXMLUploadTask(File target, String srcPath, long sliceSize) {
        this.target = target;
        this.srcPath = srcPath;
        this.sliceSize = sliceSize;
        // 先让调用方在本轮主线程任务中设好监听，再开始上传
        new Handler(Looper.getMainLooper()).post(() -> WORKER.execute(this::run));
    }

    public void setCosXmlProgressListener(CosXmlProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setCosXmlResultListener(CosXmlResultListener resultListener) {
        this.resultListener = resultListener;
    }

    private void run() {
        COSXMLUploadTaskRequest request = new COSXMLUploadTaskRequest(srcPath);
        try {
            File parent = target.getParentFile();
            if (!parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            long total = new File(srcPath).length();
            long done = 0;
            byte[] buffer = new byte[(int) Math.min(sliceSize, 1024 * 1024)];
            try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(target)) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (progressListener != null) {
                        progressListener.onProgress(done, total);
                    }
                }
            }
            CosXmlResult result = new CosXmlResult();
            // The file is copied into app storage, not sent to a bucket, so this is a file: uri
            // rather than the SDK's https object URL.
            result.accessUrl = Uri.fromFile(target).toString();
            if (resultListener != null) {
                resultListener.onSuccess(request, result);
            }
        } catch (IOException e) {
            if (resultListener != null) {
                // Failures here are local I/O only, so the service exception is always null,
                // unlike the SDK, which passes one for server errors.
                resultListener.onFail(request, new CosXmlClientException(e), null);
            }
        }
    }

    public static class COSXMLUploadTaskRequest extends CosXmlRequest {
        private final String srcPath;

        COSXMLUploadTaskRequest(String srcPath) {
            this.srcPath = srcPath;
        }

        public String getSrcPath() {
            return srcPath;
        }
    }
}
