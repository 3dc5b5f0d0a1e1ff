/*
 * Shows a short message through a system Toast on the application context when DeviceUtils reports
 * notifications enabled. Otherwise it shows a DialogToast with duration value 3000, but only if
 * the given context is an AppCompatActivity; in any other case nothing is shown.
 */
package com.mivara.dancelog.utils;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.mivara.dancelog.App;

public class ToastUtils {
    private ToastUtils() {
        // Throwing here blocks instantiation even through reflection.
        throw new AssertionError();
    }

    public static void show(Context context, CharSequence msg) {
        if (DeviceUtils.isNotificationEnabled(App.getContext())) {
            Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
        }else {
            if(context != null){
                if(context instanceof AppCompatActivity) {
                    DialogToast.makeText(context, msg, 3000).show();
                }
            }
        }
    }

    public static void show(Context context, @StringRes int resId) {
            // The string resource is resolved through the application context before delegating.
            show(context, App.getContext().getString(resId));
    }
}
