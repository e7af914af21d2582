// Stand-in for XXPermissions (com.github.getActivity:XXPermissions), which no registry serves here: a headless fragment that asks Android and reports the answer.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class PermissionFragment extends Fragment {

    private static final String TAG = "PermissionFragment";
    private static final int REQUEST_CODE = 0x7E;

    private ArrayList<String> mPermissions;
    private IPermissionInterceptor mInterceptor;
    private OnPermissionCallback mCallback;
    private boolean mRequested;

    public static void launch(Activity activity, ArrayList<String> permissions, IPermissionInterceptor interceptor,
                              OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = permissions;
        fragment.mInterceptor = interceptor;
        fragment.mCallback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mRequested) {
            return;
        }
        mRequested = true;
        if (mPermissions == null) {
            // Recreated by the system after the request was lost: nothing to report to.
            detach();
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int[] results = new int[mPermissions.size()];
            for (int i = 0; i < results.length; i++) {
                results[i] = ContextCompat.checkSelfPermission(getActivity(), mPermissions.get(i));
            }
            onRequestPermissionsResult(REQUEST_CODE, mPermissions.toArray(new String[0]), results);
            return;
        }
        requestPermissions(mPermissions.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mCallback == null) {
            return;
        }
        Activity activity = getActivity();
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        OnPermissionCallback callback = mCallback;
        mCallback = null;
        detach();

        if (!granted.isEmpty()) {
            // Granted permissions go straight to the callback in this stub, with no interceptor
            // hook. XXPermissions first passes them through the interceptor's
            // grantedPermissionRequest, and only that method's default calls onGranted.
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            // A denied permission whose rationale Android no longer offers will not be asked again.
            boolean never = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String permission : denied) {
                    if (!activity.shouldShowRequestPermissionRationale(permission)) {
                        never = true;
                        break;
                    }
                }
            }
            mInterceptor.deniedPermissionRequest(activity, new ArrayList<>(mPermissions), denied, never, callback);
        }
    }

    private void detach() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
