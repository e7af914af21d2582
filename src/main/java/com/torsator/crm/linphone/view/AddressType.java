/*
 * Exposes an address's displayed name and its text content.
 */
package com.torsator.crm.linphone.view;

public interface AddressType {

	String getDisplayedName();

	CharSequence getText();
}
