/*
 * Dial-pad button that, once it has text, treats its first character as a key. Touching it can
 * play a local DTMF tone, and clicking it sends that tone on the current call. Tone handling runs
 * only when the Numpad attribute allows it and forHanldCall is false. The click also inserts the
 * character into the AddressText given through setAddressWidget, whether or not tones are on.
 */
package com.torsator.crm.linphone.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torsator.crm.R;
import com.torsator.crm.linphone.manager.LinphoneManager;
import com.noober.background.view.BLButton;

import org.linphone.core.Call;
import org.linphone.core.Core;

public class Digit extends BLButton implements AddressAware {

    /**
     * Read from the styled attributes in init; the one-argument constructor never calls init, so
     * there it stays false.
     */
    private boolean mPlayDtmf;
    private AddressText mAddress;


    public Digit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public Digit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Digit(Context context) {
        super(context);
        setLongClickable(true);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.Numpad);
        // first Numpad attribute: whether key presses play DTMF tones (default on)
        mPlayDtmf = 1 == attributes.getInt(0, 1);
        attributes.recycle();

        setLongClickable(true);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // A new listener is made on each non-empty text change because the key is captured once in
        // its constructor; after setText("5") the key is '5'. The length check keeps
        // subSequence(0, 1) in range.
        if (text != null && text.length() >= 1) {
            DialKeyListener listener = new DialKeyListener();
            setOnClickListener(listener);
            setOnTouchListener(listener);
        }
    }


    /**
     * When true, clicks and touches skip all tone handling and only edit the address.
     */
    public boolean forHanldCall = false;

    private class DialKeyListener implements OnClickListener, OnTouchListener {
        final char mKeyCode;
        /**
         * Tracks whether a tone started on ACTION_DOWN is still playing, so a repeated down event
         * does not start a second one.
         */
        boolean mIsDtmfStarted;
        DialKeyListener() {
            mKeyCode = Digit.this.getText().subSequence(0, 1).charAt(0);
        }

        private boolean linphoneServiceReady() {
            if (!LinphoneManager.isReady()) {
                return false;
            }
            return true;
        }


        @Override
        public void onClick(View view) {
            if (mPlayDtmf && !forHanldCall) {
                if (!linphoneServiceReady()) {
                    return;
                }

                Core core = LinphoneManager.getCore();
                // Any local tone started by the touch is stopped before the call tone is sent.
                core.stopDtmf();
                mIsDtmfStarted = false;
                Call call = core.getCurrentCall();
                if (call != null) {
                    call.sendDtmf(mKeyCode);
                }
            }

            if(mAddress != null){
                int start = mAddress.getSelectionStart();
                // getSelectionStart gives -1 when there is no cursor, so the key is appended at
                // the end; with empty text that is position 0.
                if(start == -1 ){
                    start = mAddress.length() ;
                }
                if(start >= 0){
                    mAddress.getEditableText().insert(start , String.valueOf(mKeyCode));
                }
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (forHanldCall) {
                return false;
            }
            if (!mPlayDtmf) {
                return false;
            }

            // Returning true consumes the event, so the view's own touch handling, and with it the
            // click, does not run while the core is not ready.
            if (!linphoneServiceReady()) {
                return true;
            }

            Core core = LinphoneManager.getCore();
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN && !mIsDtmfStarted) {
                LinphoneManager.getCallManager().playDtmf(getContext().getContentResolver(), mKeyCode);
                mIsDtmfStarted = true;
            } else if (action == MotionEvent.ACTION_UP) {
                core.stopDtmf();
                mIsDtmfStarted = false;
            }

            // Returning false lets the view's own touch handling run, so onClick still fires on
            // release.
            return false;
        }
    }

    @Override
    public void setAddressWidget(AddressText address) {
        mAddress = address;
    }



}
