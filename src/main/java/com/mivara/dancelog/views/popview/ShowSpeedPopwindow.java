/*
 * Displays a product card popup with a name, price and image, plus a close icon that dismisses it.
 * Callers fill it through setName, setPrice and setImageUrl. No background, focus or outside-touch
 * settings are applied, so closing happens through the close icon or dismiss.
 */
package com.mivara.dancelog.views.popview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;

public class ShowSpeedPopwindow {

    private View mPopContentView;
    private PopupWindow mPopupWindow;
    private Context mContext;
    private TextView tv_goods_name, tv_goods_price;
    private SimpleDraweeView iv_goods;
    private ImageView iv_close;

    public ShowSpeedPopwindow(Context context){
        this.mContext = context;
        mPopContentView = LayoutInflater.from(mContext).inflate(R.layout.pop_goods_layout, null);
        mPopupWindow = new PopupWindow(mPopContentView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_goods_name = (TextView) mPopContentView.findViewById(R.id.tv_goods_name);
        tv_goods_price = (TextView) mPopContentView.findViewById(R.id.tv_goods_price);
        iv_goods = (SimpleDraweeView) mPopContentView.findViewById(R.id.iv_goods);
        iv_close = (ImageView) mPopContentView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(v -> dismiss());
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void show(View v){
        if(this.isShowing()) return;
        // This overload ignores the anchor's position and places the window at offset 0,0.
        mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
    }

    public void show(View v,int dx,int dy){
        if(this.isShowing()) return;
        mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, dx, dy);
    }

    public void dismiss(){
        if(null!=mPopupWindow && mPopupWindow.isShowing() ){
            mPopupWindow.dismiss();
        }
    }

    /**
     * 跟随View更新
     */
    public void updateViewPosition(int x,int y){
        if(null!=mPopupWindow){
            // Passing -1 for width and height keeps the current size, and force=true applies the
            // move immediately.
            mPopupWindow.update(x,y,-1, -1,true);
        }
    }

    public void setName(String name){
        // A null or empty name is ignored, so the previous text stays.
        if(TextUtils.isEmpty(name)) return;
        tv_goods_name.setText(name);
    }

    public void setPrice(String price){
        // A null or empty price is ignored, so the previous text stays.
        if(TextUtils.isEmpty(price)) return;
        tv_goods_price.setText(price);
    }

    public void setImageUrl(String url){
        // Unlike name and price, an empty URL does not keep the old content; it switches to the
        // placeholder image.
        if(TextUtils.isEmpty(url)){
            iv_goods.setImageResource(R.mipmap.placeholder);
        }else{
            iv_goods.setImageURI(url);
        }
    }

}
