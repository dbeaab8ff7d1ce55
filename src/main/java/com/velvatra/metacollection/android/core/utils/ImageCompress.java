/*
 * Turns images given as content URIs or file paths into file paths and reports each result
 * asynchronously through a listener. The list entry point wraps every URI in a UriEntity, starts
 * one Glide load per entry, and lets each result fill in its own entity. proxyCallBack hands the
 * collected paths to the list listener only once no entity is still empty, so results keep the
 * input order whatever order the loads finish in. The single-URI and single-path entry points
 * report once through IListener, and noCompressAndSwitch skips measuring entirely. Every route
 * that compresses uses the same Tiny options: quality 100 and a size cap of 10 MiB.
 */
package com.velvatra.metacollection.android.core.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velvatra.metacollection.android.XApplication;
import com.velvatra.metacollection.android.core.activity.ActivityManager;
import com.velvatra.metacollection.android.core.view.XToast;
import com.zhihu.matisse.internal.utils.PathUtils;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton around Tiny. Every entry point loads the image with Glide only to read its decoded
 * width and height, then chooses a route. A GIF under 10 MiB is returned as its file path. A tall
 * image (height / width ≥ 4) under 10 MiB with a file path is returned as is. Everything else goes
 * through Tiny. When decoding or compression fails, the original path is reported instead.
 */
public class ImageCompress {
    /**
     * Created lazily under the class lock in getInstance. Because there is one instance, the
     * constructor initialises Tiny once.
     */
    private static ImageCompress	sImageCompress;

    public static synchronized ImageCompress getInstance() {
        if (sImageCompress == null) {
            sImageCompress = new ImageCompress();
        }
        return sImageCompress;
    }

    private ImageCompress() {
        // Tiny gets the application context here, before any compress call can run, since every
        // entry point is reached through the instance.
        Tiny.getInstance().init(XApplication.getApplication());
    }

    public void compress(List<Uri> aUriList, final IListListener aIListener) {
        // Without a list listener there is nowhere to report, so nothing is loaded.
        if (aIListener == null) {
            return;
        }
        // A null list is treated as empty. With no entries no load starts and proxyCallBack is
        // never reached, so the listener is not called.
        if (aUriList == null) {
            aUriList = new ArrayList<>();
        }

        // Each entity starts with a null outfile. proxyCallBack uses that emptiness to tell which
        // images are still pending.
        final List<UriEntity> aUriEntityList = new ArrayList<>();
        for (int i = 0; i < aUriList.size(); i++) {
            aUriEntityList.add(new UriEntity(aUriList.get(i), null));
        }

        for (int i = 0; i < aUriEntityList.size(); i++) {
            // Captured so each asynchronous callback writes into its own entry's slot, which keeps
            // the output order equal to the input order.
            final int finalIndex = i;
            Glide.with(XApplication.getApplication())
                    .asBitmap()
                    .load(aUriEntityList.get(i).getUri())
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap aBitmap, Transition<? super Bitmap> aTransition) {
                            // The decoded bitmap is used only for its width and height, which
                            // drive the route choice below.
                            int width = aBitmap.getWidth();
                            int height = aBitmap.getHeight();
                            // The stream is opened only to measure the data. A failed open leaves
                            // it null, and the length stays 0.
                            InputStream aInputStream = null;
                            try {
                                aInputStream = XApplication.getApplication()
                                        .getContentResolver()
                                        .openInputStream(aUriEntityList.get(finalIndex).getUri());
                            } catch (FileNotFoundException aE) {
                                aE.printStackTrace();
                            }
                            int length = 0;
                            try {
                                if (aInputStream != null) {
                                    length = aInputStream.available();
                                    // Closed right after measuring. The image itself is later read
                                    // again by Tiny or passed on as a path.
                                    aInputStream.close();
                                }
                            } catch (IOException aE) {
                                aE.printStackTrace();
                            }

                            // Integer division truncates the ratio. A 1000×10999 image gives 10
                            // and shows no warning; 1000×11000 gives 11 and warns if it is also
                            // over 10 MiB. The warning does not change which route follows.
                            if (width > 0 && (height / width) > 10 && length > 10 * 1024 * 1024) {
                                XToast.showLong("检测到有超长图片，可能会造成图片模糊及影响查看体验，建议您裁剪后上传！");
                            }

                            // If no path comes back, the first two routes are skipped. The
                            // remaining Tiny routes read from the URI itself, so they still work.
                            String path = PathUtils.getPath(XApplication.getApplication(), aUriEntityList.get(finalIndex).getUri());
                            // The GIF check uses the file's MIME type and its on-disk length, not
                            // the stream count. A GIF under 10 MiB keeps its own path and skips
                            // Tiny.
                            if (!TextUtils.isEmpty(path) && "image/gif".equals(Utils.getImgMimeType(new File(path))) && (new File(path).length()) < 10 * 1024 * 1024) {
                                if (aIListener != null) {
                                    aUriEntityList.get(finalIndex).setOutfile(path);
                                    proxyCallBack(aUriEntityList, aIListener);
                                }
                            } else if (!TextUtils.isEmpty(path) && width > 0 && height > 0 && (height / width) >= 4 && length < 10 * 1024 * 1024 && length > 0) {//高图，小于10M，不压缩
                                aUriEntityList.get(finalIndex).setOutfile(path);
                                proxyCallBack(aUriEntityList, aIListener);
                            } else if (width > 0 && height > 0 && (height / width) >= 4 && length >= 10 * 1024 * 1024 && length > 0) {//高图，超过10M，要压缩
                                Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                                options.quality = 100;
                                options.size = 10 * 1024 * 1024f;//保证在 10M以内
                                Tiny.getInstance().source(aUriEntityList.get(finalIndex).getUri()).asFile().withOptions(options).compress(new FileCallback() {
                                    @Override
                                    public void callback(boolean isSuccess, String outfile, Throwable t) {
                                        if (isSuccess) {
                                            if (aIListener != null) {
                                                aUriEntityList.get(finalIndex).setOutfile(outfile);
                                                proxyCallBack(aUriEntityList, aIListener);
                                            }
                                        } else {
                                            // On failure the entry records the resolved original
                                            // path instead of Tiny's output.
                                            String path1 = PathUtils.getPath(XApplication.getApplication(), aUriEntityList.get(finalIndex).getUri());
                                            if (aIListener != null) {
                                                aUriEntityList.get(finalIndex).setOutfile(path1);
                                                proxyCallBack(aUriEntityList, aIListener);
                                            }
                                        }
                                    }
                                });
                            } else {
                                // Everything else goes through Tiny, including images with a zero
                                // byte count and tall images whose path could not be resolved.
                                Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                                options.quality = 100;
                                options.size = 10 * 1024 * 1024f;//保证在 10M以内
                                Tiny.getInstance().source(aUriEntityList.get(finalIndex).getUri()).asFile().withOptions(options).compress(new FileCallback() {
                                    @Override
                                    public void callback(boolean isSuccess, String outfile, Throwable t) {
                                        if (aIListener != null) {
                                            if (isSuccess) {
                                                aUriEntityList.get(finalIndex).setOutfile(outfile);
                                            } else {
                                                String path = PathUtils.getPath(XApplication.getApplication(), aUriEntityList.get(finalIndex).getUri());
                                                aUriEntityList.get(finalIndex).setOutfile(path);
                                            }
                                            // Called after either outcome, so each finished entry
                                            // gets its chance to complete the list.
                                            proxyCallBack(aUriEntityList, aIListener);
                                        }
                                    }
                                });
                            }
                        }

                        // An image Glide cannot decode is reported as its original path, as when
                        // compression fails, so the list still completes.
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            aUriEntityList.get(finalIndex).setOutfile(PathUtils.getPath(XApplication.getApplication(), aUriEntityList.get(finalIndex).getUri()));
                            proxyCallBack(aUriEntityList, aIListener);
                        }
                    });
        }
    }

    /**
     * Returns early while any entry's outfile is null or empty, so the list is delivered once the
     * last pending slot is filled. The paths come out in the original URI order.
     */
    private void proxyCallBack(List<UriEntity> aUriEntityList, IListListener aIListener) {
        for (int i = 0; i < aUriEntityList.size(); i++) {
            if (TextUtils.isEmpty(aUriEntityList.get(i).getOutfile())) {
                return;
            }
        }
        List<String> mPathList = new ArrayList<>();
        for (int i = 0; i < aUriEntityList.size(); i++) {
            mPathList.add(aUriEntityList.get(i).getOutfile());
        }
        aIListener.onCallBack(mPathList);
    }


    /**
     * Single-URI version of the same routing. It reports through IListener with a success flag, a
     * path and a Throwable.
     */
    public void compress(final Uri aUri, final IListener aIListener) {
        Glide.with(XApplication.getApplication())
                .asBitmap()
                .load(aUri)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap aBitmap, Transition<? super Bitmap> aTransition) {
                        int width = aBitmap.getWidth();
                        int height = aBitmap.getHeight();
                        // As in the list version, the stream only measures the byte count, and a
                        // failed open leaves the count at 0.
                        InputStream aInputStream = null;
                        try {
                            aInputStream = XApplication.getApplication()
                                    .getContentResolver()
                                    .openInputStream(aUri);
                        } catch (FileNotFoundException aE) {
                            aE.printStackTrace();
                        }
                        int length = 0;
                        try {
                            if (aInputStream != null) {
                                length = aInputStream.available();
                                aInputStream.close();
                            }
                        } catch (IOException aE) {
                            aE.printStackTrace();
                        }

                        if (width > 0 && (height / width) > 10 && length > 10 * 1024 * 1024) {
                            XToast.showLong("检测到有超长图片，可能会造成图片模糊及影响查看体验，建议您裁剪后上传！");
                        }

                        String path = PathUtils.getPath(XApplication.getApplication(), aUri);
                        if (!TextUtils.isEmpty(path) && "image/gif".equals(Utils.getImgMimeType(new File(path))) && (new File(path).length()) < 10 * 1024 * 1024) {
                            if (aIListener != null) {
                                // The GIF route reports success with a new, never-thrown Throwable
                                // as t, while the tall-image route passes null. A non-null t
                                // therefore does not by itself mean failure.
                                aIListener.onCallBack(true, path, new Throwable());
                            }
                        } else if (!TextUtils.isEmpty(path) && width > 0 && height > 0 && (height / width) >= 4 && length < 10 * 1024 * 1024 && length > 0) {//高图，小于10M，不压缩
                            aIListener.onCallBack(true, path, null);
                        }
                        else if (width > 0 && height > 0 && (height / width) >= 4 && length >= 10 * 1024 * 1024 && length > 0) {//高图，超过10M，要压缩
                            // Tall images of 10 MiB or more are compressed here. On failure the
                            // listener receives the resolved original path with isSuccess false.
                            Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                            options.quality = 100;
                            options.size = 10 * 1024 * 1024f;//保证在 10M以内
                            Tiny.getInstance()
                                    .source(aUri)
                                    .asFile()
                                    .withOptions(options)
                                    .compress(new FileCallback() {
                                        @Override
                                        public void callback(boolean isSuccess, String outfile, Throwable t) {
                                            if (aIListener != null) {
                                                if (isSuccess) {
                                                    aIListener.onCallBack(isSuccess, outfile, t);
                                                } else {

                                                    String path = PathUtils.getPath(XApplication.getApplication(), aUri);
                                                    aIListener.onCallBack(isSuccess, path, t);
                                                }
                                            }
                                        }
                                    });
                        }
                        else {
                            // Other images, including ones whose byte count could not be read, are
                            // compressed straight from the URI.
                            compressImplForUri(aUri, aIListener);
                        }
                    }

                    // An image Glide cannot decode is reported as a failure with its original path.
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (aIListener != null) {
                            aIListener.onCallBack(false, PathUtils.getPath(XApplication.getApplication(), aUri), null);
                        }
                    }
                });
    }

    /**
     * Shared compression for URIs. On success it reports Tiny's output file; otherwise it reports
     * the path PathUtils resolves for the URI, with isSuccess false and Tiny's Throwable.
     */
    private void compressImplForUri(final Uri aUri, final IListener aIListener) {
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        options.quality = 100;
        options.size = 10 * 1024 * 1024f;//保证在 10M以内
        Tiny.getInstance()
                .source(aUri)
                .asFile()
                .withOptions(options)
                .compress(new FileCallback() {
                    @Override
                    public void callback(boolean isSuccess, String outfile, Throwable t) {
                        if (aIListener != null) {
                            if (isSuccess) {
                                aIListener.onCallBack(isSuccess, outfile, t);
                            } else {
                                String path = PathUtils.getPath(XApplication.getApplication(), aUri);
                                if (aIListener != null) {
                                    aIListener.onCallBack(isSuccess, path, t);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Path-based version. The byte count is the file's length on disk rather than a stream's
     * available(), and every fallback reports aLocationPath itself, so no path resolution is
     * needed.
     */
    public void compress(final String aLocationPath, final IListener aIListener) {

        Glide.with(XApplication.getApplication())
                .asBitmap()
                .load(aLocationPath)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap aBitmap, Transition<? super Bitmap> aTransition) {

                        int width = aBitmap.getWidth();
                        int height = aBitmap.getHeight();
                        // File.length() gives 0 for a missing file. A zero length keeps tall
                        // images off both tall routes and sends them to Tiny.
                        long length = (new File(aLocationPath)).length();
                        if (width > 0 && (height / width) > 10 && length > 10 * 1024 * 1024) {
                            XToast.showLong("检测到有超长图片，可能会造成图片模糊及影响查看体验，建议您裁剪后上传！");
                        }

                        // A GIF under 10 MiB is reported with a new Throwable as t despite
                        // success, as in the URI version.
                        if (!TextUtils.isEmpty(aLocationPath) && "image/gif".equals(Utils.getImgMimeType(new File(aLocationPath))) && new File(aLocationPath).length() < 10 * 1024 * 1024) {
                            if (aIListener != null) {
                                aIListener.onCallBack(true, aLocationPath, new Throwable());
                            }
                        } else if (width > 0 && height > 0 && (height / width) >= 4 && length < 10 * 1024 * 1024 && length > 0) {
                            if (aIListener != null) {
                                aIListener.onCallBack(true, aLocationPath, null);
                            }
                        } else if (width > 0 && height > 0 && (height / width) >= 4 && length >= 10 * 1024 * 1024 && length > 0) {
                            Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                            options.quality = 100;
                            options.size = 10 * 1024 * 1024f;//保证在 10M以内
                            Tiny.getInstance()
                                    .source(aLocationPath)
                                    .asFile()
                                    .withOptions(options)
                                    .compress(new FileCallback() {
                                        @Override
                                        public void callback(boolean isSuccess, String outfile, Throwable t) {
                                            if (aIListener != null) {
                                                if (isSuccess) {
                                                    aIListener.onCallBack(isSuccess, outfile, t);
                                                } else {
                                                    aIListener.onCallBack(isSuccess, aLocationPath, t);
                                                }
                                            }
                                        }
                                    });
                        }
                        else {
                            // Non-tall images, and tall ones with a zero length, are compressed
                            // from the path.
                            compressImplForPath(aLocationPath, aIListener);
                        }

                    }

                    // An image Glide cannot decode is reported as a failure with its original path.
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (aIListener != null) {
                            aIListener.onCallBack(false, aLocationPath, null);
                        }
                    }
                });
    }

    /**
     * On success the listener gets Tiny's output. On failure it still receives aLocationPath, with
     * isSuccess false and Tiny's Throwable.
     */
    private void compressImplForPath(final String aLocationPath, final IListener aIListener) {
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        options.quality = 100;
        options.size = 10 * 1024 * 1024f;//保证在 10M以内
        Tiny.getInstance()
                .source(aLocationPath)
                .asFile()
                .withOptions(options)
                .compress(new FileCallback() {
                    @Override
                    public void callback(boolean isSuccess, String outfile, Throwable t) {
                        if (isSuccess) {
                            if (aIListener != null) {
                                aIListener.onCallBack(isSuccess, outfile, t);
                            }
                        } else {
                            if (aIListener != null) {
                                aIListener.onCallBack(isSuccess, aLocationPath, t);
                            }
                        }
                    }
                });
    }

    /**
     * Resolves the path against the current activity rather than the application. A resolved path
     * is reported as success without measuring or compressing, and only a URI that resolves to no
     * path goes through Tiny.
     */
    public void noCompressAndSwitch(final Uri aUri, final IListener aIListener) {
        final String path = PathUtils.getPath(ActivityManager.getInstance()
                .currentActivity(), aUri);
        if (TextUtils.isEmpty(path)) {
            Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
            options.quality = 100;
            options.size = 10 * 1024 * 1024f;//保证在 10M以内
            Tiny.getInstance()
                    .source(aUri)
                    .asFile()
                    .withOptions(options)
                    .compress(new FileCallback() {
                        @Override
                        public void callback(boolean isSuccess, String outfile, Throwable t) {
                            if (isSuccess) {
                                if (aIListener != null) {
                                    aIListener.onCallBack(isSuccess, outfile, t);
                                }
                            } else {
                                // Resolves again, this time with the application context, after
                                // the first resolution came back empty.
                                String path = PathUtils.getPath(XApplication.getApplication(), aUri);
                                if (aIListener != null) {
                                    aIListener.onCallBack(isSuccess, path, t);
                                }
                            }
                        }
                    });
        } else if (aIListener != null) {
            aIListener.onCallBack(true, path, null);
        }
    }

    /**
     * For single images. isSuccess is false whenever the original path is reported as a fallback
     * rather than a compressed output.
     */
    public interface IListener {
        void onCallBack(boolean isSuccess, String outfile, Throwable t);
    }

    /**
     * Receives one path per input URI, in input order. Each is either Tiny's output or the entry's
     * original path.
     */
    public interface IListListener {
        void onCallBack(List<String> aPathList);
    }

    /**
     * Pairs an input URI with its result. A null or empty outfile marks the entry as still pending
     * for proxyCallBack.
     */
    class UriEntity {
        Uri		mUri;
        String	outfile;

        public UriEntity(Uri aUri, String aOutfile) {
            mUri = aUri;
            outfile = aOutfile;
        }

        public Uri getUri() {
            return mUri;
        }

        public void setUri(Uri aUri) {
            mUri = aUri;
        }

        public String getOutfile() {
            return outfile;
        }

        public void setOutfile(String aOutfile) {
            outfile = aOutfile;
        }
    }
}
