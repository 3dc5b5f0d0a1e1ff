/*
 * Stand-in for the BGAQRCode ZXing scanner view (cn.bingoogolapple.qrcode, not served by any
 * registry): the QRCodeView the app puts in its layout; see QRCodeView.
 */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context) {
        super(context);
    }

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
