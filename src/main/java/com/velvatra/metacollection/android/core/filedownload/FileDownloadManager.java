/*
 * Wraps the FileDownloader library. download starts a task that saves into the public Pictures
 * directory under a fresh random name and forwards progress, completion and error to an optional
 * IDownloadListener. The pending, paused and warn callbacks are ignored.
 */
package com.velvatra.metacollection.android.core.filedownload;

import android.os.Environment;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.UUID;

public class FileDownloadManager {

    /**
     * Receives the callbacks of one download. progress takes the total first, the reverse of the
     * library's soFar-then-total order.
     */
    public interface IDownloadListener {

        /**
         * 下载进度
         *
         * @param total    总共
         * @param progress 当前下载进度
         */
        void progress(long total, long progress);

        /**
         * 下载完成
         *
         * @param localPath 本地文件绝对路径
         */
        void completed(String localPath);

        /**
         * 下载失败
         *
         * @param e 失败原因
         */
        void error(Throwable e);

    }

    /**
     * Created on first getInstance call and kept in this static field afterwards.
     */
    private static FileDownloadManager sManager;

    public static FileDownloadManager getInstance() {
        if (sManager == null) {
            sManager = new FileDownloadManager();
        }
        return sManager;
    }

    private FileDownloadManager() {

    }

    /**
     * 开始下载
     *
     * @param url              资源链接
     * @param fileSuffix       包含点的后缀 例如：.mp4
     * @param downloadListener 下载回调
     */
    public void download(final String url, final String fileSuffix, IDownloadListener downloadListener) {
        // Target path is Pictures/<random UUID><fileSuffix>, for example Pictures/3f…c1.mp4 for
        // ".mp4". No dot is added, so the suffix must bring its own. A fresh UUID on every call
        // means two downloads of the same url never share or overwrite a file.
        FileDownloader.getImpl().create(url)
                .setPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + File.separator + UUID.randomUUID().toString() + fileSuffix)
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        if (downloadListener != null) {
                            downloadListener.progress(totalBytes, soFarBytes);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (downloadListener != null) {
                            // task.getPath() is the path built by setPath above, so the caller
                            // receives the absolute location of the saved file.
                            downloadListener.completed(task.getPath());
                        }
                    }

                    // Errors are printed and passed on to downloadListener.
                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        e.printStackTrace();
                        if (downloadListener != null) {
                            downloadListener.error(e);
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                }).start();
    }

}
