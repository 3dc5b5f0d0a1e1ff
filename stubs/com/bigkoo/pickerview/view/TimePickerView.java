// Stand-in for Android-PickerView (not served by any registry): the time picker built by
// TimePickerBuilder; it shows the picker dialog.
package com.bigkoo.pickerview.view;

import android.app.Dialog;

public class TimePickerView {

    private final Dialog dialog;

    public TimePickerView(Dialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
