/*
 * Loads images into ImageView instances through Glide. Each public loader first resolves the
 * Activity behind the view; if there is none or it is destroyed, the loader logs and returns
 * without starting a request. Otherwise it chains a source, a placeholder and error image and a
 * crop or corner transformation, then targets the view. Short overloads only forward to a fuller
 * one, using R.drawable.img_default_1 for both placeholder and error. The adaptive loader runs two
 * requests in order: the first decodes the bitmap only to size the view from its aspect ratio, and
 * the second puts the transformed image into the resized view.
 */
package com.torsator.crm.untils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.torsator.crm.R;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GlideUtils {

    /**
     * Walks the context chain through getBaseContext until it meets an Activity, because a view's
     * context can be a wrapper (for example a theme wrapper) around the Activity rather than the
     * Activity itself. Returns null for a null view, or when the chain ends on a context that is
     * neither a wrapper nor an Activity. Every loader that calls it treats null as a reason not to
     * load.
     */
    public static Activity getActivityFromView(View view) {
        if (null != view) {
            Context context = view.getContext();
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        return null;
    }

    /**
     * 加载图片（ 占位图与错误图为 Drawable
     */
    public static void load(ImageView view, String url, final Drawable placeholder, final Drawable error) {
        Activity activity = GlideUtils.getActivityFromView(view);
        // A null or destroyed Activity means the view's screen is gone, so no request is started;
        // this loader logs at debug level, while the other loaders log at error level.
        if (null == activity || activity.isDestroyed()) {
            LogUtil.d("glide load context is error");
        } else {
            // asBitmap decodes an animated GIF as a still first frame, and dontAnimate drops
            // Glide's default transition so the image replaces the placeholder at once.
            // Placeholder and error are Drawables here, so callers can pass ones built at runtime.
            RequestBuilder builder = Glide.with(view)
                    .asBitmap()
                    .load(url)
                    .placeholder(placeholder)
                    .error(error)
                    .centerCrop()
                    .dontAnimate();
            builder.into(view);
        }
    }

    /**
     * 加载图片（ 缓存类型
     */
    public static void load(ImageView view, String url, int placeholder, int error) {
        Activity activity = GlideUtils.getActivityFromView(view);
        if (null == activity || activity.isDestroyed()) {
            LogUtil.e("glide load context is error", null);
        } else {
            // DiskCacheStrategy.ALL keeps both the downloaded data and the center-cropped result
            // on disk, so a later load of the same URL at the same size can skip the network and
            // transform work.
            RequestBuilder builder = Glide.with(view)
                    .asBitmap()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(placeholder)
                    .error(error)
                    .centerCrop()
                    .dontAnimate();
            builder.into(view);
        }
    }

    /**
     * 加载图片
     */
    public static void load(ImageView view, final String url) {
        // Uses the same default image as placeholder and error, so a failed load looks the same as
        // one still in progress.
        load(view, url, R.drawable.img_default_1, R.drawable.img_default_1);
    }

    /**
     * 加载资源文件
     */
    public static void load(ImageView view, @DrawableRes int resId) {
        // An int second argument selects the drawable-resource overload below rather than the URL
        // one, because Java matches on the argument's static type.
        load(view, resId, R.drawable.img_default_1, R.drawable.img_default_1);
    }

    /**
     * 加载图片或者gif图片
     */
    public static void loadGifOrIma(ImageView view, final String url) {
        // Passes a radius of 0 dp, so the full loader's corner step gives no visible rounding and
        // only the center crop shows.
        loadGifOrIma(view, url, 0, R.drawable.img_default_1, R.drawable.img_default_1);
    }

    /**
     * radius is in dp; the full loader converts it to pixels with DisplayUtils.dip2px.
     */
    public static void loadGifOrImaRadius(ImageView view, final String url,int radius) {
        loadGifOrIma(view, url, radius, R.drawable.img_default_1, R.drawable.img_default_1);
    }

    /**
     * 加载资源文件
     */
    public static void load(ImageView view, @DrawableRes int resId, int placeholder, int error) {
        // Uses the same Activity guard as the URL loaders and also caches with ALL. Unlike the URL
        // loaders with int placeholders, it does not call dontAnimate, so Glide's default
        // transition stays.
        Activity activity = GlideUtils.getActivityFromView(view);
        if (null == activity || activity.isDestroyed()) {
            LogUtil.e("glide load context is error", null);
        } else {
            RequestBuilder builder = Glide.with(view)
                    .asBitmap()
                    .load(resId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(placeholder)
                    .error(error)
                    .centerCrop();
            builder.into(view);
        }
    }

    /**
     * 加载图片或者gif图片
     */
    public static void loadGifOrIma(ImageView view, final String url, int radius, int placeholder, int error) {
        Activity activity = GlideUtils.getActivityFromView(view);
        if (null == activity || activity.isDestroyed()) {
            LogUtil.e("glide loadGifOrIma context is error", null);
        } else {
            // No asBitmap is called here, so Glide picks the decoder from the data and an animated
            // GIF stays animated. CenterCrop runs before the rounding, so the corners are cut on
            // the already cropped image, and the second RoundedCornersTransformation argument is a
            // 0 px margin. For example, if dip2px maps 8 dp to 24 px, each corner is rounded by 24
            // px.
            RequestBuilder requestBuilder = Glide
                    .with(view)
                    .load(url)
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(DisplayUtils.dip2px(view.getContext(), radius), 0))))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(placeholder)
                    .error(error);
            requestBuilder.into(view);
        }

    }


    /**
     * 加载带圆角的图片
     */
    public static void loadRadius(ImageView view, final String url, int radius, int placeholder, int error) {
        Activity activity = GlideUtils.getActivityFromView(view);
        if (null == activity || activity.isDestroyed()) {
            LogUtil.e("glide loadRadius context is error", null);
        } else {
            RequestBuilder requestBuilder = Glide.with(view)
                    .asBitmap()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(placeholder)
                    .error(error);
            // Only rounding is applied, with no CenterCrop. Setting a transformation with
            // bitmapTransform also replaces the crop Glide would otherwise derive from the
            // ImageView scale type.
            requestBuilder.apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new RoundedCornersTransformation(DisplayUtils.dip2px(view.getContext(), radius), 0)))).into(view);
        }

    }

    /**
     * 加载带圆角的图片
     */
    public static void loadRadius(ImageView view, final String url, int radius) {
        loadRadius(view, url, radius, R.drawable.img_default_1, R.drawable.img_default_1);
    }

    /**
     * 加载带圆角顶部的图片
     */
    public static void loadRadiusTop(ImageView view, final String url, int radius, int placeholder, int error) {
        Activity activity = GlideUtils.getActivityFromView(view);
        if (null == activity || activity.isDestroyed()) {
            LogUtil.e("glide loadRadius context is error", null);
        } else {
            RequestBuilder requestBuilder = Glide.with(view)
                    .asBitmap()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(placeholder)
                    .error(error);
            // CornerType.TOP rounds only the top-left and top-right corners and leaves the bottom
            // square; CenterCrop first makes the image fill the view's bounds.
            requestBuilder.apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(DisplayUtils.dip2px(view.getContext(), radius), 0, RoundedCornersTransformation.CornerType.TOP)))).into(view);
        }

    }

    /**
     * 加载带圆角顶部的图片
     */
    public static void loadRadiusTop(ImageView view, final String url, int radius) {
        loadRadiusTop(view, url, radius, R.drawable.img_default_1, R.drawable.img_default_1);
    }

    /**
     * 加载头像
     */
    public static void loadCircle(ImageView view, final String url, @DrawableRes int placeholder, @DrawableRes int error) {
        // Unlike the other loaders, this guard checks the view's own context and does not unwrap
        // ContextWrapper, so only a view whose context is itself an Activity gets loaded. A null
        // view is also caught here.
        if (view == null || !(view.getContext() instanceof Activity) || ((Activity) view.getContext()).isDestroyed()) {
            LogUtil.e("glide loadCircle context is error", null);
        } else {
            RequestBuilder requestBuilder = Glide.with(view)
                    .asBitmap()
                    .load(url)
                    .placeholder(placeholder)
                    .error(error);
            // CenterCrop first makes the image fill the target box, then CircleCrop cuts the
            // largest centered circle from it. No disk cache strategy is set, so Glide's default
            // applies.
            requestBuilder.apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))).into(view);
        }
    }

    /**
     * The single Drawable serves as both the placeholder and the error image.
     */
    public static void loadCircle(ImageView view, final String url, Drawable drawable) {
        Activity activity = GlideUtils.getActivityFromView(view);
        if (null == activity || activity.isDestroyed()) {
            LogUtil.e("glide loadCircle context is error", null);
        } else {
            RequestBuilder requestBuilder = Glide.with(view)
                    .asBitmap()
                    .load(url)
                    .placeholder(drawable)
                    .error(drawable);
            requestBuilder.apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))).into(view);
        }
    }

    /**
     * 加载头像
     */
    public static void loadCircle(ImageView view, final String url) {
        loadCircle(view, url, R.drawable.img_default_1, R.drawable.img_default_1);
    }

    /**
     * The same resource is the source, the placeholder and the error image; only the loaded result
     * gets the circular crop.
     */
    public static void loadCircle(ImageView view, final int resId) {
        Activity activity = GlideUtils.getActivityFromView(view);
        if (null == activity || activity.isDestroyed()) {
            LogUtil.e("glide loadCircle context is error", null);
        } else {
            RequestBuilder requestBuilder = Glide.with(view)
                    .asBitmap()
                    .load(resId)
                    .placeholder(resId)
                    .error(resId);
            requestBuilder.apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))).into(view);
        }
    }

    /**
     * 加载圆形的图片
     */
    public static void loadCircleWithBorder(ImageView view, final String url, int strokeWidthDp, int borderColor, int placeholder, int error) {
        Activity activity = GlideUtils.getActivityFromView(view);
        if (null == activity || activity.isDestroyed()) {
            LogUtil.e("glide loadCircle context is error", null);
        } else {
            RequestBuilder requestBuilder = Glide.with(view)
                    .asBitmap()
                    .load(url)
                    .placeholder(placeholder)
                    .error(error);
            // strokeWidthDp is converted to pixels for the border width. borderColor goes straight
            // to the transformation as a color value, not as a resource ID.
            requestBuilder.apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new CropCircleWithBorderTransformation(DisplayUtils.dip2px(view.getContext(), strokeWidthDp), borderColor)))).into(view);
        }
    }


    /**
     * 自适应网络图片大小--实现百分比高度，margin：dp
     */
    public static void loadPercentageAdaptive(final ImageView view, final String url, int radius, final int margin) {
        // Forwards with the default image as both placeholder and error.
        loadPercentageAdaptive(view, url, radius, margin, R.drawable.img_default_1, R.drawable.img_default_1);
    }

    /**
     * 自适应网络图片大小--实现百分比高度，margin：dp
     */
    public static void loadPercentageAdaptive(final ImageView view, final String url, final int radius, final int margin, int placeholder, int error) {
        Activity activity = GlideUtils.getActivityFromView(view);
        if (null == activity || activity.isDestroyed()) {
            LogUtil.e("glide loadPercentageAdaptive context is error", null);
        } else {
            // This first request goes into a custom target rather than the view, so the decoded
            // bitmap is used only to read its size and is never shown.
            Glide.with(view)
                    .asBitmap()
                    .load(url)
                    .placeholder(placeholder)
                    .error(error)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                            // Example: an 800x400 bitmap with an edge width of 1080 px and a
                            // margin that converts to 40 px gives a width of 1040; if the ratio
                            // text parses to 0.5, the height is 1040 × 0.5 = 520.
                            int imageWidth = resource.getWidth();
                            int imageHeight = resource.getHeight();

                            ViewGroup.LayoutParams params = view.getLayoutParams();
                            int screenWidth = DisplayUtils.getEdgeScreenWidth(view.getContext());
                            // margin is subtracted once from the full width, so it is the total
                            // horizontal space, not a per-side value.
                            int width = screenWidth - DisplayUtils.dip2px(view.getContext(), margin);
                            // DisplayUtils.txfloat returns the height-to-width ratio as text,
                            // which is parsed here; Float.parseFloat throws NumberFormatException
                            // if that text is not a number.
                            float i = Float.parseFloat(DisplayUtils.txfloat(imageHeight, imageWidth));
                            float height = width * i;

                            params.width = width;
                            // Casting to int truncates the float height rather than rounding it.
                            params.height = (int) height;
                            // The layout params are set before the second request so that Glide
                            // measures the view at its new size and computes the crop and corners
                            // for the final box.
                            view.setLayoutParams(params);
                            // Loads the same URL again, this time into the view with CenterCrop
                            // and rounded corners and with DiskCacheStrategy.ALL, which the first
                            // request does not set.
                            RequestBuilder requestBuilder = Glide.with(view)
                                    .load(url)
                                    .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(DisplayUtils.dip2px(view.getContext(), radius), 0))))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(placeholder)
                                    .error(error);
                            requestBuilder.into(view);
                        }
                    });
        }
    }

}
