/*
 * Shows a confirmation dialog before any runtime permission request and handles denials for
 * XXPermissions requests. The dialog's title, message and optional button labels come from the
 * constructor. Confirming hands the permission list on to PermissionFragment with this interceptor
 * attached, so a later denial comes back through deniedPermissionRequest. Cancelling reports every
 * permission as denied at once.
 */
package com.torsator.crm.untils;

import android.app.Activity;

import com.torsator.crm.R;
import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.PermissionFragment;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.ArrayList;
import java.util.List;

public class PermissionInterceptor implements IPermissionInterceptor {
    private CharSequence title, content, cancelBtnText, confirmBtnText;

    public PermissionInterceptor(CharSequence title, CharSequence content, CharSequence cancelBtnText, CharSequence confirmBtnText) {
        this.title = title;
        this.content = content;
        this.cancelBtnText = cancelBtnText;
        this.confirmBtnText = confirmBtnText;
    }

    /**
     * Leaves both button labels null, so launchPermissionRequest substitutes its default cancel
     * and next-step texts.
     */
    public PermissionInterceptor(CharSequence title, CharSequence content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public void launchPermissionRequest(final Activity activity, final List<String> allPermissions, final OnPermissionCallback callback) {
        new XPopup.Builder(activity)
                .asConfirm(title, content,
                        cancelBtnText == null ? "取消操作" : cancelBtnText,
                        confirmBtnText == null ? "下一步" : confirmBtnText,
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                PermissionFragment.launch(activity, new ArrayList<>(allPermissions), PermissionInterceptor.this, callback);
                            }
                        }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        // Cancelling never reaches the system prompt, so every requested
                        // permission is reported denied with doNotAskAgain false.
                        callback.onDenied(allPermissions, false);
                    }
                }, false, R.layout.my_dialog)
                .show();
    }

    @Override
    public void deniedPermissionRequest(Activity activity, List<String> allPermissions, List<String> deniedPermissions, boolean doNotAskAgain, OnPermissionCallback callback) {
        if (doNotAskAgain) {
            // After a permanent denial the system prompt can no longer appear, so the settings
            // page is opened; the callback is still told of the denial right after.
            XXPermissions.startPermissionActivity(activity, deniedPermissions);
        }
        callback.onDenied(deniedPermissions, doNotAskAgain);
    }
}
