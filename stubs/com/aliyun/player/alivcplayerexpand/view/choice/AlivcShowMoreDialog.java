/*
 * Stand-in for the Aliyun player view module (not served by any registry): the dialog that holds
 * the "more" settings panel (ShowMoreView).
 */
package com.aliyun.player.alivcplayerexpand.view.choice;

import android.app.Dialog;
import android.content.Context;

public class AlivcShowMoreDialog extends Dialog {

    public AlivcShowMoreDialog(Context context) {
        super(context);
    }
}
