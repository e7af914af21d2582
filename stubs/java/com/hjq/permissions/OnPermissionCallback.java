// Stand-in for XXPermissions (com.github.getActivity:XXPermissions), which no registry serves here: the result callback of a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * Called with the permissions that were granted; all is true when every requested one was.
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * Called with the permissions that were denied; never is true when Android will not ask again.
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
