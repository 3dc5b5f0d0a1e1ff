/*
 * Offers a paid picture album with a preview image, a name and a price, plus buttons to collect
 * it, pay for it or close. createDialog inflates the layout and binds the views. text then fills
 * them and returns the dialog for chaining. Collect and pay dismiss the dialog and forward the
 * tapped view to the OnClick listener, while close only dismisses.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;

public class PicPayDialog extends Dialog {

    public PicPayDialog(Context context) {
        super(context);
    }

    public PicPayDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PicPayDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    SimpleDraweeView iv;
    TextView tv_pic_name,tv_money;
    OnClick onClick;
    private Context context;

    public void createDialog() {
        setContentView(R.layout.dialog_pay_ablum);
        setCanceledOnTouchOutside(true);
        initView();
    }


    /**
     * Call after createDialog, since the views are assigned in initView. An empty or null argument
     * leaves that view's layout default untouched, so a caller can, for example, update only the
     * price.
     */
    public PicPayDialog text(String tv_pic_name,String tv_money,String url){
        if(!TextUtils.isEmpty(tv_pic_name)){
            this.tv_pic_name.setText(tv_pic_name);
        }
        if(!TextUtils.isEmpty(tv_money)){
            this.tv_money.setText(tv_money);
        }
        if(!TextUtils.isEmpty(url)){
            // The URL string is parsed into a Uri, which the Fresco view then loads.
            iv.setImageURI(Uri.parse(url));
        }
        return this;
    }

    private void initView() {
        iv = findViewById(R.id.iv);
        tv_pic_name = findViewById(R.id.tv_pic_name);
        tv_money=findViewById(R.id.tv_money);
        findViewById(R.id.tv_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(onClick!=null){
                    onClick.onCollect(v);
                }
            }
        });
        findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//去支付
                dismiss();
                if(onClick!=null){
                    onClick.onPay(v);
                }
            }
        });
        // Close reports nothing to the listener.
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });

    }

    public void setOnClick(OnClick onClick){
        this.onClick=onClick;
    }

    public interface OnClick{
        void onCollect(View v);
        void onPay(View v);
    }


}
