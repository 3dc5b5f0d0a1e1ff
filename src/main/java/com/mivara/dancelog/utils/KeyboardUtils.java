/*
 * Shows or hides the soft keyboard for a given view through InputMethodManager; both calls do
 * nothing for a null view.
 */
package com.mivara.dancelog.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示和隐藏。
 */
public class KeyboardUtils {

    private KeyboardUtils() {
    }

    /** 让 view 获得焦点并弹出软键盘。 */
    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // The view is made focusable and focused first, because showSoftInput acts on the view
        // that holds focus.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding uses the view's window token, so any attached view in the window works, not
            // only the focused one.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
