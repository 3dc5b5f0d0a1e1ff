/*
 * Shows a short text as a horizontal row of images, one per digit, 'h' or 'm', aligned to the
 * bottom. The constructor reads android:text and a style number from XML, then initView builds the
 * children. setText replaces the text and rebuilds the row the same way.
 */
package com.mivara.dancelog.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivara.dancelog.R;

public class NumberView extends LinearLayout {
    public static final int SMALL = 0;
    public static final int LARGE = 1;

    private String text;
    private static final int[] ATTRS = {android.R.attr.text};
    private int textStyle;

    public NumberView(Context context) {
        this(context, null);
    }

    public NumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        CharSequence attrText = a.getText(0);
        text = attrText == null ? null : attrText.toString();
        a.recycle();

        a = context.obtainStyledAttributes(attrs, R.styleable.NumberView);
        // Index 0 of the NumberView styleable, SMALL when unset; the value selects the image set
        // in initView.
        textStyle = a.getInt(0, SMALL);
        a.recycle();
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);//设置方向
        setGravity(Gravity.BOTTOM);

        // Old images are removed first, so null or empty text leaves the view empty.
        this.removeAllViews();

        if(TextUtils.isEmpty(text)) {
            return;
        }

        char[] ch_array = text.toCharArray();
        int count = 0;
        for(int i = 0; i < ch_array.length; i++) {
            String strNumber;
            int resourceID;
            if(!Character.isDigit(ch_array[i]) && !"h".equals(String.valueOf(ch_array[i])) && !"m".equals(String.valueOf(ch_array[i]))) {
                continue;
            }
            // The image name is number_, the style, an underscore, then the character: style 1 and
            // '7' give number_1_7, looked up among mipmaps.
            strNumber = "number_" + textStyle + "_" +String.valueOf(ch_array[i]);
            resourceID = getContext().getResources().getIdentifier(strNumber, "mipmap", getContext().getPackageName());
            // getIdentifier returns 0 when no such mipmap exists, and that character is skipped.
            if(resourceID > 0) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(resourceID);
                LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // count tracks only images actually added, so every image after the first gets a
                // 2.5 dp left gap; at density 3 that is 7.5, cast to 7 px.
                if(count != 0) {
                    layoutParam.leftMargin = (int)(2.5 * getContext().getResources().getDisplayMetrics().density);
                }
                addView(imageView, layoutParam);
                count ++;
            }
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        initView();
    }

}
