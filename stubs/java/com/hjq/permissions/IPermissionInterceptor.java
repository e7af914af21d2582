// Stand-in for XXPermissions (com.github.getActivity:XXPermissions), which no registry serves here: hooks around a permission request.
package com.hjq.permissions;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public interface IPermissionInterceptor {

    /**
     * Called when some of the permissions are not granted yet; by default asks Android at once.
     */
    default void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
        PermissionFragment.launch(activity, new ArrayList<>(allPermissions), this, callback);
    }

    /**
     * Called when Android reported some permissions denied; by default passes them to the callback.
     */
    default void deniedPermissionRequest(Activity activity, List<String> allPermissions, List<String> deniedPermissions,
                                         boolean doNotAskAgain, OnPermissionCallback callback) {
        callback.onDenied(deniedPermissions, doNotAskAgain);
    }
}
