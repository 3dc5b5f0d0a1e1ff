/*
 * Supplies the overlay view for a guide layer: a LinearLayout showing the image resource given at
 * construction, which pops a short toast when tapped. The guide library reads the placement values
 * through the Component methods.
 */
package com.mivara.dancelog.views.guideview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.binioter.guideview.Component;
import com.mivara.dancelog.R;

/**
 * 首页 底部tab 引导层组件
 */

public class HomeTabComponent implements Component {

    private int imageRes;
    private int fitPosition;
    private int xOffset = 0;

    /**
     * imageRes is a drawable resource id; fitPosition and xOffset are stored and returned
     * unchanged by getFitPosition and getXOffset.
     */
    public HomeTabComponent(int imageRes, int fitPosition, int xOffset) {
        this.imageRes = imageRes;
        this.fitPosition = fitPosition;
        this.xOffset = xOffset;
    }

    @Override
    public View getView(LayoutInflater inflater) {

        // The layout is inflated with a null parent, and its root must be a LinearLayout or the
        // cast fails.
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.component_home_tab, null);

        ImageView imageView = ll.findViewById(R.id.image);
        imageView.setImageResource(imageRes);

        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(view.getContext(), "引导层被点击了", Toast.LENGTH_SHORT).show();
            }
        });
        return ll;
    }

    @Override
    public int getAnchor() {
        // The anchor is a fixed value, the same for every instance whatever the constructor
        // arguments.
        return 2;
    }

    @Override
    public int getFitPosition() {
        return fitPosition;
    }

    @Override
    public int getXOffset() {
        return xOffset;
    }

    @Override
    public int getYOffset() {
        // The vertical offset is fixed at -10, unlike the horizontal offset, which comes from the
        // constructor.
        return -10;
    }
}
