// Stand-in for PhotoBrowse 2.0.3 (com.kevin.photo_browse), which no registry serves here: opens images full screen in ImageBrowseActivity.
package com.kevin.photo_browse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowseIntent {

    static final String EXTRA_URLS = "image_urls";
    static final String EXTRA_RES_ID = "image_res_id";
    static final String EXTRA_POSITION = "image_position";

    /**
     * Shows the images at urls, starting with the one at position.
     */
    public static void showUrlImageBrowse(Context context, List<String> urls, int position) {
        Intent intent = new Intent(context, ImageBrowseActivity.class);
        intent.putStringArrayListExtra(EXTRA_URLS, new ArrayList<>(urls));
        intent.putExtra(EXTRA_POSITION, position);
        start(context, intent);
    }

    /**
     * Shows one drawable resource.
     */
    public static void showResIdImageBrowse(Context context, int resId) {
        Intent intent = new Intent(context, ImageBrowseActivity.class);
        intent.putExtra(EXTRA_RES_ID, resId);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
