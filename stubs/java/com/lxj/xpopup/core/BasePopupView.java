// Stand-in for XPopup (com.lxj:xpopup), which no registry serves here: a popup view shown in its own Dialog window.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lxj.xpopup.enums.PopupType;
import com.lxj.xpopup.util.KeyboardUtils;

/**
 * Inflates getImplLayoutId() into itself and calls onCreate() once, before it is first shown.
 * Each show() puts the view on a full-screen dim shade in a new Dialog; a tap on the shade or the
 * back key dismisses it as popupInfo allows.
 */
public class BasePopupView extends FrameLayout {

    private static final int SHADE_COLOR = 0x80000000;

    public PopupInfo popupInfo = new PopupInfo();

    private boolean created;
    private boolean showing;
    private Dialog dialog;
    private Lifecycle lifecycle;
    private LifecycleEventObserver lifecycleObserver;

    public BasePopupView(@NonNull Context context) {
        super(context);
        // Taps on the popup stay here instead of reaching the shade behind it.
        setClickable(true);
    }

    /**
     * Layout inflated into this view; 0 inflates nothing (the view builds its content in onCreate).
     */
    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /**
     * Height cap in pixels; 0 means none. By default the builder's maxHeight.
     */
    protected int getMaxHeight() {
        return popupInfo.maxHeight;
    }

    /**
     * Where the popup sits on the shade; subclasses in this package change it.
     */
    FrameLayout.LayoutParams getPopupLayoutParams() {
        return centerLayoutParams();
    }

    static FrameLayout.LayoutParams centerLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    static FrameLayout.LayoutParams bottomLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    /**
     * XPopup animates the popup in and calls onShow after that animation ends. This stub shows the
     * popup at once with no animation, and calls onShow and the callback's onShow before show()
     * returns.
     */
    public BasePopupView show() {
        if (showing) {
            return this;
        }
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            onCreate();
        }
        if (popupInfo.popupCallback != null) {
            popupInfo.popupCallback.beforeShow(this);
        }

        FrameLayout shade = new FrameLayout(getContext());
        shade.setBackgroundColor(SHADE_COLOR);
        shade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupInfo.dismissOnTouchOutside) {
                    dismiss();
                }
            }
        });
        // A popup shown again (or handed to another builder) moves from its old shade to the new one.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        FrameLayout.LayoutParams layoutParams;
        if (popupInfo.popupType == PopupType.Center) {
            layoutParams = centerLayoutParams();
        } else if (popupInfo.popupType == PopupType.Bottom) {
            layoutParams = bottomLayoutParams();
        } else {
            layoutParams = getPopupLayoutParams();
        }
        shade.addView(this, layoutParams);

        dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar) {
            @Override
            public void onBackPressed() {
                boolean consumed = popupInfo.popupCallback != null && popupInfo.popupCallback.onBackPressed(BasePopupView.this);
                if (!consumed && popupInfo.dismissOnBackPressed) {
                    BasePopupView.this.dismiss();
                }
            }
        };
        dialog.setContentView(shade);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int softInputMode = popupInfo.moveUpToKeyboard ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        if (popupInfo.autoOpenSoftInput) {
            softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
        }
        dialog.getWindow().setSoftInputMode(softInputMode);
        dialog.show();
        showing = true;
        observeHost();

        if (popupInfo.autoOpenSoftInput) {
            openSoftInput();
        }
        onShow();
        if (popupInfo.popupCallback != null) {
            popupInfo.popupCallback.onShow(this);
        }
        return this;
    }

    /**
     * XPopup plays a dismiss animation and calls onDismiss and the callback's onDismiss only after
     * it ends. This stub closes the window at once and calls both before dismiss() returns.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        View focused = findFocus();
        if (focused != null) {
            KeyboardUtils.hideSoftInput(focused);
        }
        stopObservingHost();
        dialog.dismiss();
        dialog = null;
        onDismiss();
        if (popupInfo.popupCallback != null) {
            popupInfo.popupCallback.onDismiss(this);
        }
    }

    public boolean isShow() {
        return showing;
    }

    /**
     * Dismisses the popup and releases it.
     */
    public void destroy() {
        dismiss();
        onDestroy();
    }

    /**
     * Called when the hosting activity is destroyed: the window closes without dismiss callbacks.
     */
    public void onDestroy() {
        stopObservingHost();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        showing = false;
    }

    private void observeHost() {
        if (!(getContext() instanceof LifecycleOwner)) {
            return;
        }
        lifecycle = ((LifecycleOwner) getContext()).getLifecycle();
        lifecycleObserver = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    onDestroy();
                }
            }
        };
        lifecycle.addObserver(lifecycleObserver);
    }

    private void stopObservingHost() {
        if (lifecycle != null) {
            lifecycle.removeObserver(lifecycleObserver);
            lifecycle = null;
            lifecycleObserver = null;
        }
    }

    private void openSoftInput() {
        final EditText editText = firstEditText(this);
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = getMaxHeight();
        if (maxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
