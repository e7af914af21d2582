/*
 * Lets a widget be handed the AddressText it should edit.
 */
package com.torsator.crm.linphone.view;

public interface AddressAware {
    public abstract void setAddressWidget(AddressText numpad);
}
