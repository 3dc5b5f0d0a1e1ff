/*
 * Shows a single empty-state card for one home section, with a title and text picked by index and
 * a button that opens that section. setEmptyType only acts for role types 3 and 4: it stores the
 * index, sets the count to one and redraws. Binding fills the card from two parallel arrays and
 * routes the button tap by index, either starting an activity or asking MainActivity to switch
 * fragments.
 */
package com.mivara.dancelog.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.activity.CourseActivity;
import com.mivara.dancelog.ui.video.VideoActivity;
import com.mivara.dancelog.utils.LoginUtils;

public class MainEmptyAdapter extends BaseDelegeteAdapter {
    /**
     * These values index titile and text below, so their order must match the arrays.
     */
    public static int VIDEO_INDEX=0;
    public static int MUSIC_INDEX=1;
    public static int COURSE_INDEX=2;
    public static int CLOS_INDEX=3;
    public static int SHOES_INDEX=4;
    private VirtualLayoutManager layoutManager;
    private Context mContext;

    /**
     * These are static, so each bind overwrites them with the latest card's views, and every
     * instance of this adapter shares them.
     */
    public static TextView textView;
    public static TextView tvTitle;
    private boolean first;
    private boolean second;

    public MainEmptyAdapter(Context context, int viewCount) {
        super(context, new LinearLayoutHelper(), R.layout.item_main_empty, 0, viewCount);
        this.mContext=context;
    }
    public MainEmptyAdapter(Context context, int viewCount,VirtualLayoutManager layoutManager) {
        super(context, new LinearLayoutHelper(), R.layout.item_main_empty, 0, viewCount);
        this.layoutManager=layoutManager;
        this.mContext=context;
    }

    private String[] titile=new String[]{"小视频","舞曲","推荐课程","服装推荐","舞鞋推荐"};
    private int[] text=new int[]{R.string.text_main_empty_1,R.string.text_main_empty_2,R.string.text_main_empty_3,R.string.text_main_empty_4,R.string.text_main_empty_5};


    /**
     * -1 means no section has been set; binding then leaves the card's text and click handlers
     * untouched.
     */
    private int index=-1;

    /**
     * type must be 0 to 4 because it indexes both arrays at bind time. Calls for any other role
     * are ignored, so index and count keep their previous values.
     */
    public void setEmptyType(int type){
        if ((LoginUtils.getRoleType(mContext) == 4) || (LoginUtils.getRoleType(mContext) == 3)) {
            this.index=type;
            setCount(1);
            notifyDataSetChanged();
        }
    }
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        textView=(TextView) holder.getView(R.id.tv_add);
        tvTitle=(TextView) holder.getView(R.id.tv_empty_name);
        if (index!=-1){
            holder.setText(R.id.tv_empty_name,titile[index]);
            holder.setText(R.id.tv_text,mContext.getString(text[index]));
            holder.getView(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast runs on every tap before the switch, so mContext must be an
                    // Activity even for the cases that start an activity directly.
                    Activity activity= (Activity) mContext;
                    switch (index){
                        case 0:
                            mContext.startActivity(VideoActivity.actionToView(mContext));
                            break;
                        case 1:
                            if (activity instanceof MainActivity){
                                ((MainActivity)activity).turnMusicFragment();
                            }
                            break;
                        case 2:
                            CourseActivity.start(mContext);
                            break;
                        // Clothes and shoes both lead to the same goods fragment. Music and goods
                        // only switch when the host is MainActivity; otherwise the tap does
                        // nothing.
                        case 3:
                            if (activity instanceof MainActivity){
                                ((MainActivity)activity).turnGoodFragment();
                            }
                            break;
                        case 4:
                            if (activity instanceof MainActivity){
                                ((MainActivity)activity).turnGoodFragment();
                            }
                            break;
                    }
                }
            });
            // The empty handler makes the card itself clickable, so taps on it outside the button
            // do nothing.
            holder.getView(R.id.rl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }


    public interface OnDismiss{
        void onDismiss(int index);
    }
    OnDismiss onDismiss;
    public void setOnDismiss(OnDismiss onDismiss){
        this.onDismiss=onDismiss;
    }

}
