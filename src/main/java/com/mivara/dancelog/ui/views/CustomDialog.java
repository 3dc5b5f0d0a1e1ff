/*
 * A Dialog subclass lets callers set its content from a View or a layout id. setProperty then
 * places the window at an offset from the screen centre with a fixed size, full opacity and no
 * dimming behind.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义Dialog 在show之前可以调用setContentView()方法设置win内容
 */
public class CustomDialog extends Dialog {

    //CustomDialog 对话框Window
    private Window mWindow;

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * 设置对话框win内容
     */
    public void setView(View view) {
        setContentView(view);
    }

    public void setView(int layoutId) {
        setContentView(layoutId);
    }

    /**
     * 设置对话框要展示的属性
     */
    public void setProperty(int x, int y, int width, int height) {
        //获取指定win对象
        mWindow = getWindow();
        //设置对话框属性
        //设置对话框以外部分是否灰色
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams mWindowlp = mWindow.getAttributes();
        mWindowlp.x = x; // 新位置X坐标
        mWindowlp.y = y; // 新位置Y坐标
        mWindowlp.width = width; // 宽度
        mWindowlp.height = height; // 高度
        mWindowlp.alpha = 1f; // 透明度
        mWindowlp.gravity = Gravity.CENTER;
        mWindow.setAttributes(mWindowlp);
    }

}
