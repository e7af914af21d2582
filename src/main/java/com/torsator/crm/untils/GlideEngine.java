/*
 * Implements the picture selector's ImageEngine with Glide, as one shared instance, for plain
 * loads, previews, album covers and grid thumbnails. The preview load decodes a Bitmap into a
 * custom target and reports the start and end of loading through the selector's callback. It then
 * shows the bitmap either in the ordinary ImageView or in the subsampling long-image view and
 * hides the other, so only one is visible. The thumbnail loads ask Glide for fixed pixel sizes, so
 * the selector's lists decode small bitmaps.
 */
package com.torsator.crm.untils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Loads the picture selector's images with Glide.
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * The instance is created lazily under the class lock; the engine keeps no per-call state, so
     * one instance serves every caller.
     */
    public static synchronized GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Preview: a very tall image goes to the tiling long-image view, any other to the image view.
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull final ImageView imageView,
                          final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
        // asBitmap gives a decoded Bitmap whose width and height decide which view shows it. The
        // target is built on imageView, but the callbacks below choose which of the two views
        // receives the bitmap.
        Glide.with(context).asBitmap().load(url).into(new CustomViewTarget<ImageView, Bitmap>(imageView) {
            @Override
            protected void onResourceLoading(@Nullable Drawable placeholder) {
                // The callback is optional, so each use checks it for null first.
                if (callback != null) {
                    callback.onShowLoading();
                }
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onHideLoading();
                }
                // The choice rests only on the decoded width and height. A long image still goes
                // to the ordinary view when no long-image view was passed in.
                boolean longImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                if (longImage && longImageView != null) {
                    longImageView.setVisibility(View.VISIBLE);
                    // Each branch hides the other view, so a view reused for a different image
                    // never shows two pictures at once.
                    imageView.setVisibility(View.GONE);
                    longImageView.setQuickScaleEnabled(true);
                    longImageView.setZoomEnabled(true);
                    longImageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
                    longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                    // The already decoded bitmap is handed over rather than loaded again, with a
                    // starting state of scale 0, point (0, 0) and orientation 0.
                    longImageView.setImage(ImageSource.cachedBitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                } else {
                    if (longImageView != null) {
                        longImageView.setVisibility(View.GONE);
                    }
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failure only hides the loading indicator; neither view is changed, so whatever
                // it showed before stays.
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Album cover: a small, rounded, centre-cropped thumbnail.
     */
    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // override asks for a bitmap of about 180 by 180 pixels. CenterCrop fills that square
        // first, and RoundedCorners then rounds the cropped shape with a 4 dp radius converted to
        // pixels.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .transform(new CenterCrop(), new RoundedCorners(DisplayUtils.dp2px(context, 4)))
                .into(imageView);
    }

    /**
     * Grid cell: a centre-cropped thumbnail.
     */
    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Grid cells ask for 200 by 200 pixels, centre-cropped, with no rounding, so they differ
        // from album covers only in size and corners.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .into(imageView);
    }
}
