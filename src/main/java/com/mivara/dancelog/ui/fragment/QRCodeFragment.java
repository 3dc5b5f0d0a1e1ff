/*
 * Shows the user's invite QR code. When the view is created, it shows a loading tip and sends one
 * invite_user request to the GET_QRCODE URL. The success and failure callbacks inherited from
 * BaseFragment keep only that URL, and only while a view exists, then pass the result to showCode.
 * showCode loads a URL into the image view with Glide, draws other text as a QR bitmap, or clears
 * the image and shows a failure tip.
 */
package com.mivara.dancelog.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseFragment;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.QrCodeInfo;
import com.mivara.dancelog.utils.JsonUtils;

import java.util.List;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

/**
 * "My QR code" page: asks the server for the user's invite code (GET_QRCODE, action invite_user)
 * and shows it. A code that is a picture URL is loaded as is; any other text is drawn as a QR code.
 */
public class QRCodeFragment extends BaseFragment {

    /**
     * Sent as the request action and also matched against each returned item's type, so only
     * invite entries are used.
     */
    private static final String ACTION_INVITE = "invite_user";

    private ImageView qrcodeIv;
    private TextView tipTv;

    public static QRCodeFragment newInstance() {
        return new QRCodeFragment();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qr_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        qrcodeIv = view.findViewById(R.id.iv_qrcode);
        tipTv = view.findViewById(R.id.tv_qrcode_tip);
        tipTv.setText("正在获取二维码…");
        doRequestQrCode();
    }

    private void doRequestQrCode() {
        RequestParams params = new RequestParams();
        params.put("action", ACTION_INVITE);
        sendRequest(getRequestUrl(UrlConstants.GET_QRCODE), params);
    }

    @Override
    public void onRequestSuccess(String url, String response, Object... data) {
        super.onRequestSuccess(url, response, data);
        // Callbacks for other requests from this fragment also arrive here. A reply after the view
        // is gone would touch released views, so both cases are skipped.
        if (!getRequestUrl(UrlConstants.GET_QRCODE).equals(url) || getView() == null) {
            return;
        }
        String code = null;
        QrCodeInfo info = JsonUtils.toBean(response, QrCodeInfo.class);
        if (info != null && info.getData() != null && info.getData().getList() != null) {
            List<QrCodeInfo.DataBean.ListBean> list = info.getData().getList();
            // Each matching item overwrites code, so with several invite entries the last
            // non-empty one wins; with none, code stays null and the failure tip shows.
            for (QrCodeInfo.DataBean.ListBean bean : list) {
                if (bean != null && ACTION_INVITE.equals(bean.getType()) && !TextUtils.isEmpty(bean.getQr_code())) {
                    code = bean.getQr_code();
                }
            }
        }
        showCode(code);
    }

    @Override
    public void onRequestFailure(String url, int code, String msg, String response, Object... data) {
        super.onRequestFailure(url, code, msg, response, data);
        if (getRequestUrl(UrlConstants.GET_QRCODE).equals(url) && getView() != null) {
            showCode(null);
        }
    }

    private void showCode(String code) {
        if (TextUtils.isEmpty(code)) {
            qrcodeIv.setImageDrawable(null);
            tipTv.setText("获取二维码失败");
            return;
        }
        // Only an http or https prefix counts as a picture URL; anything else is encoded as QR
        // content.
        if (code.startsWith("http://") || code.startsWith("https://")) {
            Glide.with(this).load(code).into(qrcodeIv);
        } else {
            // 200dp in pixels, e.g. 600px at density 3.0, used as the side of the square bitmap.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
            Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(code, size, Color.BLACK);
            // An encoding failure takes the empty-code path.
            if (bitmap == null) {
                showCode(null);
                return;
            }
            qrcodeIv.setImageBitmap(bitmap);
        }
        tipTv.setText("扫一扫上面的二维码，邀请好友加入");
    }
}
