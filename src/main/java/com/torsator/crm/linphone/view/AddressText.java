/*
 * An EditText used as the address source by the dial views. It reports no display name, so
 * dialling uses only the typed text.
 */
package com.torsator.crm.linphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Field holding the number to dial; the numpad, erase and call views attach to it.
 */
public class AddressText extends EditText implements AddressType {

    public AddressText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The field holds only a typed or picked number, never a contact name.
     */
    @Override
    public String getDisplayedName() {
        // CallButton passes this null to newOutgoingCall, which then leaves the address's display
        // name unset.
        return null;
    }
}
