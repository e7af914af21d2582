/*
 * Centered popup showing a progress bar with an "n/100" label. showProgress builds the popup,
 * shows it through XPopup so that neither outside touches nor back presses can dismiss it, and
 * returns it. The caller then pushes values through setProgress. The views are only looked up in
 * onCreate, so setProgress calls made before the popup is created are dropped rather than queued.
 */
package com.torsator.crm.base.view;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsator.crm.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class ProgressDialog extends CenterPopupView {

    private ProgressBar progress;
    private TextView tvProgress;

    public ProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.main_version_progress_dialog;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        progress = (ProgressBar) findViewById(R.id.progress);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
    }

    public void setProgress(int Progress) {
        // progress is null until onCreate has run; checking only this field is enough because both
        // views are assigned together there.
        if (progress != null) {
            progress.setProgress(Progress);
            // The label assumes a 0–100 scale, so 42 shows as "42/100".
            tvProgress.setText(Progress+"/100");
        }
    }

    public static ProgressDialog showProgress(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {

                    }

                    // Returning true reports the back press as handled, so it does not close the
                    // popup.
                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        return true;
                    }
                })
                .asCustom(progressDialog)
                .show();

        return progressDialog;
    }
}
