// Stand-in for Tiny (not served here): decodes an image, re-encodes it as JPEG at the given quality (and size limit) into the cache dir, calls back on the main thread.
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Tiny {
    private static final Tiny sInstance = new Tiny();
    private Application mApplication;

    public static Tiny getInstance() {
        return sInstance;
    }

    public void init(Application application) {
        mApplication = application;
    }

    public CompressEngine source(Uri uri) {
        return new CompressEngine(uri);
    }

    public CompressEngine source(String filePath) {
        return new CompressEngine(filePath);
    }

    public static class FileCompressOptions {
        /** JPEG 质量 0-100 */
        public int quality = 76;
        /** 文件大小上限（字节），0 表示不限 */
        public float size;
    }

    public class CompressEngine {
        private final Object source;

        CompressEngine(Object source) {
            this.source = source;
        }

        public FileCompressEngine asFile() {
            return new FileCompressEngine(source);
        }
    }

    public class FileCompressEngine {
        private final Object source;
        private FileCompressOptions options = new FileCompressOptions();

        FileCompressEngine(Object source) {
            this.source = source;
        }

        public FileCompressEngine withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        /** 在后台线程压缩，结果回到主线程 */
        public void compress(FileCallback callback) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                try {
                    String outfile = compressToFile();
                    mainHandler.post(() -> callback.callback(true, outfile, null));
                } catch (Throwable t) {
                    mainHandler.post(() -> callback.callback(false, null, t));
                }
            }, "tiny-compress").start();
        }

        private String compressToFile() throws IOException {
            Bitmap bitmap;
            try (InputStream in = source instanceof Uri
                    ? mApplication.getContentResolver().openInputStream((Uri) source)
                    : new FileInputStream((String) source)) {
                // The image is decoded at full resolution and never scaled down, whereas the
                // library also shrinks large images by default before encoding.
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                throw new IOException("cannot decode image: " + source);
            }
            // 超过大小上限时逐步降低质量
            int quality = options.quality;
            byte[] bytes;
            do {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, buffer);
                bytes = buffer.toByteArray();
                quality -= 6;
            } while (options.size > 0 && bytes.length > options.size && quality > 0);

            File dir = new File(mApplication.getCacheDir(), "tiny");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File file = File.createTempFile("tiny_", ".jpg", dir);
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return file.getAbsolutePath();
        }
    }
}
