/*
 * Image button that deletes from an AddressText. A click removes the character before the cursor,
 * or the last one when there is no cursor, and a long click clears all text. It watches the text
 * so that it is enabled only while the field is not empty, and it starts disabled.
 */
package com.torsator.crm.linphone.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class EraseButton extends ImageView implements  AddressAware, View.OnClickListener, View.OnLongClickListener,  TextWatcher {

    private AddressText mAddress;

    public EraseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEnabled(false);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // setAddressWidget must be called first, since mAddress is used without a null check.
        if (mAddress.getText().length() > 0) {
            int selectPosition = mAddress.getSelectionStart() ;
            if(selectPosition == -1 ){
                selectPosition = mAddress.getEditableText().length()  ;
            }
            // A position of 0 means the cursor is at the start, with nothing before it to delete.
            if (selectPosition > 0) {
                mAddress.getEditableText().delete(selectPosition - 1, selectPosition);
            }
        }

        setEnabled(mAddress.getText().length() > 0);
    }

    @Override
    public boolean onLongClick(View v) {
        mAddress.getEditableText().clear();

        return true;
    }

    @Override
    public void setAddressWidget(AddressText address) {
        mAddress = address;
        // Registering here keeps the enabled state in step with every text change, including
        // characters inserted by other widgets.
        mAddress.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        setEnabled(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
