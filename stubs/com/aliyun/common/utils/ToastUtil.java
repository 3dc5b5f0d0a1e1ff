/*
 * Stand-in for the Aliyun common ToastUtil (not served by any registry): shows a short toast.
 */
package com.aliyun.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
