/*
 * Static helpers that wrap Glide to load images from URLs, resource ids, bitmaps or URIs into
 * ImageViews or callbacks, adding circle crops, blur, rounded corners, fixed sizes or the original
 * size. Most entry points return early for a null context, and many also skip the load when the
 * context is an Activity that is destroyed (some also skip one that is finishing); if that state
 * check throws, the error is logged and the load continues. Each call builds its own
 * RequestOptions, usually with full disk caching, and hands the request to Glide bound to the
 * given context. The listener variants report through the two nested interfaces, loadBitmap blocks
 * for a Bitmap, and clearMemory and trimMemory pass straight through to Glide's memory caches.
 */
package com.velvatra.metacollection.android.core.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.core.view.transformations.BlurTransformation;

import java.util.concurrent.ExecutionException;

public class ImageLoad {

    /**
     * Callback pair for loadShowImageAnimationListener: onSuccess when Glide has the drawable
     * ready, onError with the GlideException message when the load fails.
     */
    public interface ILoadListener {
        void onSuccess();

        void onError(String msg);
    }

    /**
     * Receives the decoded Bitmap from the loadBitmapListener overloads; it is called only on
     * success and never with null, and there is no failure callback.
     */
    public interface ILoadBitmapListener {
        void onSuccess(Bitmap bitmap);
    }


    /**
     * 设置圆头像
     *
     * @param ctx
     * @param url
     * @param imageView
     */
    public static void loadUserRoundImage(Context ctx, String url, ImageView imageView) {
        // A null context returns before anything is touched, so the view keeps whatever it showed.
        if (ctx == null) {
            return;
        }

        //防止Glide加载图片时崩溃
        if (ctx != null && ctx instanceof Activity) {
            try {
                // A destroyed or finishing Activity skips the load, because Glide.with refuses a
                // destroyed Activity and a finishing one would start work for a screen that is
                // closing.
                if (((Activity) ctx).isDestroyed() || ((Activity) ctx).isFinishing()) {
                    return;
                }
            } catch (Exception e) {
                // If the state check itself throws, the error is only logged and the load goes
                // ahead.
                XLog.e(e);
            }
        }

        // A null or empty url cancels any pending request and shows the default avatar, so a
        // reused view never keeps an old picture.
        if (TextUtils.isEmpty(url)) {
            Glide.with(ctx).clear(imageView);
            imageView.setImageResource(R.drawable.man_def_icon);
            return;
        }

        // circleCrop cuts the image to a circle; DiskCacheStrategy.ALL keeps both the downloaded
        // data and the transformed result on disk, so a later call with the same url and options
        // skips both the network and the re-crop.
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // The 100 ms cross-fade blends from the view's previous drawable into the new one, and the
        // request follows the lifecycle of the given context.
        Glide.with(ctx)
                .load(url)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade(100))
                .into(imageView);

    }

    /**
     * Loads a url blurred and with corners rounded by round, which goes to RoundedCorners
     * unchanged with no dp conversion; an empty url shows the default avatar just as the String
     * loadUserRoundImage does.
     */
    public static void loadBlurRoundImage(Context ctx, String url, ImageView imageView, int round) {
        if (ctx == null) {
            return;
        }

        //防止Glide加载图片时崩溃
        if (ctx != null && ctx instanceof Activity) {
            try {
                if (((Activity) ctx).isDestroyed() || ((Activity) ctx).isFinishing()) {
                    return;
                }
            } catch (Exception e) {
                XLog.e(e);
            }
        }

        if (TextUtils.isEmpty(url)) {
            Glide.with(ctx).clear(imageView);
            imageView.setImageResource(R.drawable.man_def_icon);
            return;
        }

        // MultiTransformation applies its parts in order, so the image is blurred first and the
        // corners are cut afterwards, keeping the rounded edge crisp rather than blurring it.
        MultiTransformation multiTransformation = new MultiTransformation(new BlurTransformation(25, 3), new RoundedCorners(round));

        RequestOptions options = new RequestOptions()
                .fitCenter()
                .transform(multiTransformation)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(ctx)
                .load(url)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade(100))
                .into(imageView);
    }

    /**
     * 将图片转换成圆型图片
     *
     * @param ctx
     * @param resid
     * @param imageView
     */
    public static void loadUserRoundImage(Context ctx, Integer resid, ImageView imageView) {
        // Resource-id version of the circular avatar load; unlike the String overload it has no
        // empty check and no default-avatar fallback.
        if (ctx == null) {
            return;
        }

        //防止Glide加载图片时崩溃
        if (ctx != null && ctx instanceof Activity) {
            try {
                if (((Activity) ctx).isDestroyed() || ((Activity) ctx).isFinishing()) {
                    return;
                }
            } catch (Exception e) {
                XLog.e(e);
            }
        }

        RequestOptions options = new RequestOptions()
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(ctx)
                .load(resid)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade(100))
                .into(imageView);

    }

    /**
     * Bitmap version: the in-memory bitmap goes through the same circle crop, caching options and
     * cross-fade as the url overload.
     */
    public static void loadUserRoundImage(Context ctx, Bitmap bitmap, ImageView imageView) {
        //防止Glide加载图片时崩溃
        if (ctx == null) {
            return;
        }

        //防止Glide加载图片时崩溃
        if (ctx != null && ctx instanceof Activity) {
            try {
                if (((Activity) ctx).isDestroyed() || ((Activity) ctx).isFinishing()) {
                    return;
                }
            } catch (Exception e) {
                XLog.e(e);
            }
        }

        RequestOptions options = new RequestOptions()
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(ctx)
                .load(bitmap)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade(100))
                .into(imageView);

    }

    /**
     * load image for rounded corners
     */
    public static void loadImageForRounded(Context ctx, Bitmap bitmap, ImageView imageView, int rounded) {
        //防止Glide加载图片时崩溃
        if (ctx == null) {
            return;
        }

        //防止Glide加载图片时崩溃
        if (ctx != null && ctx instanceof Activity) {
            try {
                if (((Activity) ctx).isDestroyed() || ((Activity) ctx).isFinishing()) {
                    return;
                }
            } catch (Exception e) {
                XLog.e(e);
            }
        }

        // Glide keeps its request for a view in the view's tag by default; clearing the tag first
        // means the new load does not meet an unrelated object stored there.
        imageView.setTag(null);
        // rounded goes through Utils.dp2px with ctx before it becomes the RoundedCorners radius,
        // unlike loadBlurRoundImage, which passes its radius as given.
        RoundedCorners roundedCorners = new RoundedCorners(Utils.dp2px(ctx, rounded));
        // CenterCrop runs before RoundedCorners, so the picture first fills the target bounds and
        // the corners are cut on the cropped edges; a failed load shows ic_placeholder_2.
        RequestOptions requestOptions = new RequestOptions()
                .transforms(new CenterCrop(), roundedCorners)
                .error(R.drawable.ic_placeholder_2);

        Glide.with(ctx)
                .load(bitmap)
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade(100))
                .into(imageView);
    }

    /**
     * Same crop, rounding, error drawable and cross-fade as the Bitmap overload, but the source is
     * a drawable resource id.
     */
    public static void loadImageForRounded(Context ctx, int resourceId, ImageView imageView, int rounded) {
        //防止Glide加载图片时崩溃
        if (ctx == null) {
            return;
        }

        //防止Glide加载图片时崩溃
        if (ctx != null && ctx instanceof Activity) {
            try {
                if (((Activity) ctx).isDestroyed() || ((Activity) ctx).isFinishing()) {
                    return;
                }
            } catch (Exception e) {
                XLog.e(e);
            }
        }

        imageView.setTag(null);
        RoundedCorners roundedCorners = new RoundedCorners(Utils.dp2px(ctx, rounded));
        RequestOptions requestOptions = new RequestOptions()
                .transforms(new CenterCrop(), roundedCorners)
                .error(R.drawable.ic_placeholder_2);

        Glide.with(ctx)
                .load(resourceId)
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade(100))
                .into(imageView);
    }

    /**
     * load image for rounded corners
     */
    public static void loadImageForRounded(Context ctx, String url, ImageView imageView, int rounded) {

        if (ctx == null) {
            return;
        }

        // Unlike loadUserRoundImage, an empty url returns without clearing the view, so a reused
        // ImageView keeps its previous image.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        //防止Glide加载图片时崩溃
        if (ctx != null && ctx instanceof Activity) {
            try {
                if (((Activity) ctx).isDestroyed() || ((Activity) ctx).isFinishing()) {
                    return;
                }
            } catch (Exception e) {
                XLog.e(e);
            }
        }

        imageView.setTag(null);
        RoundedCorners roundedCorners = new RoundedCorners(Utils.dp2px(ctx, rounded));
        MultiTransformation multiTransformation = new MultiTransformation(new CenterCrop(), roundedCorners);
        RequestOptions requestOptions = new RequestOptions()
                .transform(multiTransformation)
                .error(R.drawable.ic_placeholder_2);

        Glide.with(ctx)
                .load(url)
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade(100))
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * load image for rounded corners
     */
    public static void loadImageFitForRounded(Context ctx, String url, ImageView imageView, int rounded, int w, int h) {


        // Rounds the corners without any crop and forces the decoded size through override; an
        // empty url or a null context returns with the view unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (ctx == null) {
            return;
        }

        //防止Glide加载图片时崩溃
        if (ctx != null && ctx instanceof Activity) {
            try {
                if (((Activity) ctx).isDestroyed() || ((Activity) ctx).isFinishing()) {
                    return;
                }
            } catch (Exception e) {
                XLog.e(e);
            }
        }

        imageView.setTag(null);

        RoundedCorners roundedCorners = new RoundedCorners(Utils.dp2px(ctx, rounded));
        MultiTransformation multiTransformation = new MultiTransformation(roundedCorners);
        // With no CenterCrop the corners are cut on the bitmap decoded at the override size, e.g.
        // w = 0 and h = 300 asks Glide for a 640x300 image and rounds that.
        RequestOptions requestOptions = new RequestOptions()
                .transform(multiTransformation)
                .error(R.drawable.ic_placeholder_2);

        // a size of 0 falls back to 640x480
        Glide.with(ctx)
                .load(url)
                .apply(requestOptions)
                .override(w == 0 ? 640 : w, h == 0 ? 480 : h)
                .transition(DrawableTransitionOptions.withCrossFade(100))
                .into(imageView);

    }

    public static void loadImageForRoundedCorners(Context ctx, String url, ImageView imageView, int rounded) {


        // Uses the project's RoundedCornersTransform with all four corners enabled instead of
        // Glide's RoundedCorners, and loads asBitmap with no transition, so the image appears
        // without a fade.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (ctx == null) {
            return;
        }

        //防止Glide加载图片时崩溃
        if (ctx != null && ctx instanceof Activity) {
            try {
                if (((Activity) ctx).isDestroyed() || ((Activity) ctx).isFinishing()) {
                    return;
                }
            } catch (Exception e) {
                XLog.e(e);
            }
        }

        //该类对圆角半径和方向可以自定义
        RoundedCornersTransform cornersTransform = new RoundedCornersTransform(ctx, Utils.dp2px(ctx, rounded));
        cornersTransform.setNeedCorner(true, true, true, true);

        RequestOptions requestOptions = new RequestOptions()
                .transform(cornersTransform)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(ctx)
                .asBitmap()
                .load(url)
                .apply(requestOptions)
                .into(imageView);

    }

    public static <T extends ImageView> void load(T imageView, String path, int rounded) {
        // The context comes from the view itself, so the caller passes only the view; a null view,
        // empty path or missing context returns silently.
        if (imageView == null || TextUtils.isEmpty(path) || imageView.getContext() == null) {
            return;
        }
        //该类对圆角半径和方向可以自定义
        Glide.with(imageView.getContext())
                .load(path)
                .apply(new RequestOptions()
                        .optionalTransform(new GlideRoundedCornersTransform(rounded, GlideRoundedCornersTransform.CornerType.ALL))
                )
                .into(imageView);
    }

    public static <T extends ImageView> void load(T imageView, int drawable) {
        // Plain resource load with Glide's defaults: no transformation, no transition and no
        // custom cache strategy.
        if (imageView == null || imageView.getContext() == null) {
            return;
        }
        Glide.with(imageView.getContext())
                .load(drawable)
                .into(imageView);
    }


    /**
     * 闪现效果的图片
     *
     * @param ctx
     * @param url
     * @param imageView
     */
    public static void loadShowImageAnimation(Context ctx, String url, ImageView imageView) {
        // Plain cross-faded load with full disk caching; a null view or context, or an empty url,
        // leaves the view untouched.
        if (imageView == null || ctx == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        //防止Glide加载图片时崩溃
        if (ctx != null && ctx instanceof Activity) {
            try {
                // Only isDestroyed is checked here, so a finishing but not yet destroyed Activity
                // still starts the load.
                if (((Activity) ctx).isDestroyed()) {
                    return;
                }
            } catch (Exception e) {
                XLog.e(e);
            }
        }

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(ctx)
                .load(url)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade(100))
                .into(imageView);
    }

    public static void loadWelcome(Context ctx, String url, ImageView imageView) {
        // Same checks, options and cross-fade as loadShowImageAnimation.
        if (imageView == null || ctx == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        //防止Glide加载图片时崩溃
        if (ctx != null && ctx instanceof Activity) {
            try {
                if (((Activity) ctx).isDestroyed()) {
                    return;
                }
            } catch (Exception e) {
                XLog.e(e);
            }
        }

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(ctx)
                .load(url)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade(100))
                .into(imageView);
    }

    /**
     * 获取Bitmap
     */
    public static void loadBitmapListener(Context ctx, String url, ILoadBitmapListener loadListener) {

        // Loads the url as a Bitmap into a SimpleTarget, which belongs to no view and asks for the
        // original size, then hands the result to loadListener; a failed load produces no
        // callback.
        if (ctx == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        //防止Glide加载图片时崩溃
        if (ctx != null && ctx instanceof Activity) {
            try {
                if (((Activity) ctx).isDestroyed()) {
                    return;
                }
            } catch (Exception e) {
                XLog.e(e);
            }
        }

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(ctx)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // A null result or a null listener ends the callback quietly.
                        if (resource == null) {
                            return;
                        }
                        if (loadListener != null) {
                            loadListener.onSuccess(resource);
                        }
                    }
                });
    }

    /**
     * 获取Bitmap
     */
    public static void loadBitmapListener(Context ctx, String url, ILoadBitmapListener loadListener, int w, int h) {

        // Same as the three-argument url overload, except that override(w, h) asks Glide to decode
        // at w by h pixels instead of the original size.
        if (ctx == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        //防止Glide加载图片时崩溃
        if (ctx != null && ctx instanceof Activity) {
            try {
                if (((Activity) ctx).isDestroyed()) {
                    return;
                }
            } catch (Exception e) {
                XLog.e(e);
            }
        }

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(ctx)
                .asBitmap()
                .load(url)
                .apply(options)
                .override(w, h)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource == null) {
                            return;
                        }
                        if (loadListener != null) {
                            loadListener.onSuccess(resource);
                        }
                    }
                });
    }

    /**
     * 获取Bitmap
     */
    public static void loadBitmapListener(Context ctx, int resId, ILoadBitmapListener loadListener) {

        // Resource-id overload: no empty check, otherwise the same Bitmap callback flow.
        if (ctx == null) {
            return;
        }

        //防止Glide加载图片时崩溃
        if (ctx != null && ctx instanceof Activity) {
            try {
                if (((Activity) ctx).isDestroyed()) {
                    return;
                }
            } catch (Exception e) {
                XLog.e(e);
            }
        }

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // The resource is loaded as a Bitmap at the original size.
        Glide.with(ctx)
                .asBitmap()
                .load(resId)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource == null) {
                            return;
                        }
                        if (loadListener != null) {
                            loadListener.onSuccess(resource);
                        }
                    }
                });
    }

    public static void loadShowImageAnimationListener(Context ctx, String url, ImageView imageView, ILoadListener loadListener) {
        // Loads at the original size into the view while reporting the outcome to loadListener,
        // which both callbacks call directly, so it has to be non-null.
        if (imageView == null || ctx == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        //防止Glide加载图片时崩溃
        if (ctx != null && ctx instanceof Activity) {
            try {
                if (((Activity) ctx).isDestroyed()) {
                    return;
                }
            } catch (Exception e) {
                XLog.e(e);
            }
        }

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(ctx)
                .load(url)
                .apply(options)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The GlideException message becomes the error text; returning false still
                        // lets Glide apply its failure handling to the view.
                        loadListener.onError(e.getMessage());
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // onSuccess fires before Glide sets the drawable on the view, because
                        // returning false hands the resource on to the target afterwards.
                        loadListener.onSuccess();
                        return false;
                    }
                })
                .into(imageView);
    }

    public static void load(Context ctx, Uri uri, ImageView imageView) {
        // A null Uri returns before even the context is checked, leaving the view unchanged.
        if (uri == null) {
            return;
        }

        if (ctx == null) {
            return;
        }

        //防止Glide加载图片时崩溃
        if (ctx != null && ctx instanceof Activity) {
            try {
                if (((Activity) ctx).isDestroyed()) {
                    return;
                }
            } catch (Exception e) {
                XLog.e(e);
            }
        }

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(ctx).load(uri).apply(options).into(imageView);
    }


    public static void load(Context ctx, String url, ImageView imageView) {

        // There is no Activity state check or empty-url check here: the url, even null or empty,
        // goes straight to Glide.
        if (ctx == null) {
            return;
        }

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // Cleared for the same reason as in loadImageForRounded, before the new request claims the
        // view.
        imageView.setTag(null);

        Glide.with(ctx)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 保留原分辨率下载图片
     */
    public static void loadSizeOriginal(Context ctx, String url, ImageView imageView) {


        // Same as load(Context, String, ImageView) except that the size is overridden to
        // SIZE_ORIGINAL, so the image is decoded at full resolution rather than scaled to the
        // view.
        if (ctx == null) {
            return;
        }

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        imageView.setTag(null);

        Glide.with(ctx)
                .load(url)
                .apply(options)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(imageView);

    }

    /**
     * 同步下载图片
     */
    public static Bitmap loadBitmap(Context ctx, String url) {


        // Synchronous load that returns the full-size Bitmap, or null for a null context or a
        // failed or interrupted load.
        if (ctx == null) {
            return null;
        }

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        try {
            FutureTarget<Bitmap> futureTarget = Glide.with(ctx)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            // get() blocks the calling thread until Glide finishes, and Glide rejects this wait on
            // the main thread, so this method is for background threads.
            return futureTarget.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Catching InterruptedException clears the thread's interrupt flag; setting it again
            // lets code further up this thread still see the interruption.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void clearMemory(Context ctx) {
        // Empties Glide's in-memory caches; Glide requires this call on the main thread.
        Glide.get(ctx).clearMemory();
    }

    public static void trimMemory(Context ctx, int level) {
        // Passes a ComponentCallbacks2 trim level to Glide so it shrinks its memory caches to
        // match, as an onTrimMemory callback would.
        Glide.get(ctx).trimMemory(level);
    }

}
