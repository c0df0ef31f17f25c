// Stand-in for Android-PickerView (com.bigkoo.pickerview): only the members this app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Receives the root of a custom picker layout, to wire its own buttons. */
public interface CustomListener {
    void customLayout(View v);
}
