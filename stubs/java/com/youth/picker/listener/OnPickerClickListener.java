// Stand-in for PickerView (com.youth.picker:pickerview), which no registry serves here: told of each pick and of the finished choice.
package com.youth.picker.listener;

import com.youth.picker.entity.PickerData;

public interface OnPickerClickListener {

    /** An item was picked in either list. */
    void OnPickerClick(PickerData pickerData);

    /** The choice is complete (a second-level item was picked, or confirm was pressed). */
    void OnPickerConfirmClick(PickerData pickerData);
}
