// Stand-in for Android-PickerView (com.bigkoo.pickerview): only the members this app calls.
package com.bigkoo.pickerview.model;

/** An item of an options picker. */
public interface IPickerViewData {
    /** Text shown for the item in the wheel. */
    String getPickerViewText();
}
