/*
 * Static helpers used across the app for device identifiers, dp conversion, fonts, runtime
 * permissions through a fragment with no UI, the clipboard, time and money formatting, drawable
 * tinting, view snapshots, image picking and share thumbnails. androidID is read during class
 * initialization, and several other helpers also read XApplication's context.
 */
package com.velvatra.metacollection.android.core.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velvatra.metacollection.android.XApplication;
import com.velvatra.metacollection.android.controller.main.fragments.adapter.CalendarAdapter;
import com.velvatra.metacollection.android.core.utils.permission.PermissionListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 通用工具方法
 */
public final class Utils {

    /**
     * 设备 id 与机型，XInterceptor 作为请求头发送
     */
    public static String androidID = readAndroidId();
    public static String systemModel = Build.MODEL;

    /**
     * Cached DIN typeface, loaded on first use by typefaceDinBold and shared after that.
     */
    private static Typeface sDinBold;

    private Utils() {
    }

    /**
     * Runs during class initialization, so XApplication.getApplication must already be set when
     * Utils is first used. A null ANDROID_ID becomes an empty string.
     */
    private static String readAndroidId() {
        String id = Settings.Secure.getString(XApplication.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 已安装应用的 versionCode（XInterceptor 以 VERSIONCODE 发送的同一个值）
     */
    public static int getVersionCode() {
        try {
            // Returns 0 when the package cannot be found.
            return XApplication.getApplication().getPackageManager().getPackageInfo(XApplication.getApplication().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int dp2px(Context context, float dp) {
        // For example, 16dp at density 2.0 gives 32px, and the cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * DIN 粗体数字字体（assets/fonts/DIN-Bold.ttf）
     */
    public static void typefaceDinBold(TextView textView) {
        // The font is read from assets only once, and later calls reuse the cached Typeface.
        if (sDinBold == null) {
            sDinBold = Typeface.createFromAsset(XApplication.getApplication().getAssets(), "fonts/DIN-Bold.ttf");
        }
        textView.setTypeface(sDinBold);
    }

    /**
     * 描边加粗当前字体
     */
    public static void typefaceStroke(TextView textView) {
        Paint paint = textView.getPaint();
        // FILL_AND_STROKE with a 1px stroke thickens the glyphs without changing the typeface. The
        // TextView's own Paint is modified, so the effect stays on that view.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(1f);
        textView.invalidate();
    }

    /**
     * 申请权限：回调收到已授予的权限，全部已授予时立即回调
     */
    public static void requestPermission(Activity activity, PermissionListener listener, String... permissions) {
        List<String> granted = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            }
        }
        // When every permission is already granted, the callback runs right away with all of them
        // and no fragment is added.
        if (granted.size() == permissions.length) {
            listener.permissionGranted(granted.toArray(new String[0]));
            return;
        }
        // Otherwise a fragment with no UI is added to make the request, which requires the
        // activity to be a FragmentActivity for the cast below.
        PermissionFragment fragment = new PermissionFragment();
        // The fields are assigned directly rather than passed as arguments, so an instance the
        // system recreates has them null.
        fragment.listener = listener;
        fragment.permissions = permissions;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, PermissionFragment.class.getName()).commitAllowingStateLoss();
    }

    /**
     * 无界面 Fragment，代宿主 Activity 申请权限并接收结果
     */
    public static class PermissionFragment extends Fragment {
        /**
         * Set by requestPermission before the fragment is added. An instance recreated by the
         * system has both fields null.
         */
        PermissionListener listener;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // 重建后的实例没有回调，直接移除
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Request code 1 is fixed because each fragment makes exactly one request.
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> granted = new ArrayList<>();
            // The loop is bounded by both arrays. An interrupted request can return empty arrays,
            // which gives an empty granted list.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                }
            }
            // The fragment removes itself before calling back, so each request leads to one
            // callback that lists only the granted permissions and omits denied ones.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            listener.permissionGranted(granted.toArray(new String[0]));
        }
    }

    public static void copy(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The new clip replaces the current primary clip, and "text" is only its label.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 视图高度设为状态栏高度
     */
    public static void topReservedSpace(View view) {
        Context context = view.getContext();
        // Looks up the platform's status_bar_height dimension. If it is not found, the height
        // becomes 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The view must already have layout params, for example from being inflated inside a
        // parent.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
        view.setLayoutParams(params);
    }

    public static String formatTime(long time) {
        // A new formatter is built on each call instead of one being shared between callers.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" → "yyyy-MM-dd HH:mm"，无法解析时原样返回
     */
    public static String formatTime(String time) {
        try {
            // Reparsing with the seconds pattern and formatting with the shorter one drops the
            // seconds. A null or non-matching string is returned unchanged.
            return formatTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime());
        } catch (Exception e) {
            return time;
        }
    }

    /**
     * 手机号中间四位打码：138****1234
     */
    public static String dimPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        // Keeps the first 3 and the last 4 characters, so "12345678901" becomes "123****8901".
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * 分转元，保留两位小数
     */
    public static String changeF2Y(int fen) {
        // The decimal shift is exact: 1999 gives "19.99", 5 gives "0.05", 100 gives "1.00" and
        // -150 gives "-1.50".
        return new BigDecimal(fen).movePointLeft(2).toPlainString();
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" → "MM-dd"
     */
    public static String formatToDateString(String time) {
        return CalendarAdapter.formatToDateString(time);
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        // mutate comes first, so tinting does not change other drawables that share the same
        // state.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * 视图截图
     */
    public static Bitmap loadBitmapFromView(View view) {
        // A view that has not been laid out is measured without constraints and laid out at its
        // natural size before it is drawn.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Width and height must be positive here, otherwise createBitmap throws
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static String getImgMimeType(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the header without allocating pixels. outMimeType is null
        // when the file is not a decodable image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options.outMimeType;
    }

    public static float twoFloatFormat(float value) {
        // Rounds to two decimals: 3.14159 becomes 314.159, then 314, then 3.14.
        return Math.round(value * 100) / 100f;
    }

    /**
     * 本地文件路径（非网络地址）
     */
    public static boolean isLocal(String path) {
        // Null or empty counts as not local. https addresses also start with "http" and so count
        // as remote.
        return !TextUtils.isEmpty(path) && !path.startsWith("http");
    }

    /**
     * 打开系统图片选择器，结果在 onActivityResult(requestCode) 中读取
     */
    public static void selectPicture(Activity activity, int maxCount, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // maxCount only switches multi-select on or off; it does not limit how many images can be
        // picked.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        activity.startActivityForResult(intent, requestCode);
    }

    public static String percentage(long done, long total) {
        if (total <= 0) {
            return "0%";
        }
        // Integer division truncates, so 1 of 3 gives "33%". done*100 is computed as a long.
        return (int) (done * 100 / total) + "%";
    }

    /**
     * 微信分享缩略图（小于 32KB）
     */
    public static byte[] bmpToByteArrayX(Bitmap bitmap) {
        // The image is scaled to 150x150 regardless of its aspect ratio.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        // Quality drops by 10 from 100 until the JPEG is 32KB or smaller, or quality reaches 0.
        // The last attempt uses quality 10, so the result can still be larger than 32KB.
        do {
            output.reset();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, output);
            quality -= 10;
        } while (output.size() > 32 * 1024 && quality > 0);
        return output.toByteArray();
    }
}
