/*
 * Drop-down menu layout: a card header holding a sort tab and a back button sits above a content
 * frame. setDropDownMenu stacks three layers in containerView, the caller's content view, a
 * dimming mask and popupMenuViews with the menu views, in that order so each covers the one below.
 * Tapping the sort tab toggles popup and mask through switchPop, with current_tab_position as the
 * only open state (0 open, -1 closed). A mask tap, close or closePop hides them, and the back
 * button finishes the page only after setActivity has supplied an activity.
 */
package com.mivara.dancelog.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.utils.DensityUtil;

import java.util.List;

public class MusicCollectMenu extends LinearLayout {
    /**
     * 上下文菜单所抵达的页面
     */
    private AppCompatActivity activity;
    /**
     * 分割线的颜色
     */
    private int dividerColor = 0xffa4a4a4;
    /**
     * tab选中时字体颜色
     */
    private int textSelectedColor = 0xff890c85;
    /**
     * tab未选中时字体颜色
     */
    private int textUnselectedColor = 0xff111111;
    /**
     * mask的颜色
     */
    private int maskColor = 0x80000000;

    /**
     * 菜单文字大小
     */
    private int menuTextSize = 14;
    /**
     * tab选中的图标
     */
    private int menuSelectedIcon;
    /**
     * tab未选中的图标
     */
    private int menuUnselectedIcon;

    /**
     * 点击的tab
     */

    private int current_tab_position = -1;

    /**
     * 菜单高度占DropDownMenu高度的百分比
     */
    private float menuHeighPercent = 0.5f;
    /**
     * 下拉菜单的tabMenuView
     */
    private RelativeLayout tabMenuView;
    /**
     * 展示内容的containerView（即tabMenuView下方那个布局）
     */
    private FrameLayout containerView;
    /**
     * 展示弹出显示内容的popupMenuViews
     */
    private FrameLayout popupMenuViews;
    /**
     * 阴影部分的View
     */
    private View maskView;
    boolean isAdd = false;
    /**
     * rlSort and tvSort come from the header inflated in initTab, so they stay null until
     * setDropDownMenu has run; setText checks tvSort for that.
     */
    RelativeLayout rlSort;
    CardView cardView;
    /**
     * Background holder inside the card; initTab puts the tab row into it.
     */
    private RelativeLayout tabMenuViewParents;
    private TextView tvSort;

    public MusicCollectMenu(Context context) {
        this(context, null);
    }

    public MusicCollectMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicCollectMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);

        // init context attrs
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu);
        ta.getColor(9, 0xffcccccc);
        // Attributes are read by raw index into R.styleable.DropDownMenu, so each index is tied to
        // that styleable's attribute order; each default is the field's starting value.
        dividerColor = ta.getColor(0, dividerColor);
        textSelectedColor = ta.getColor(7, textSelectedColor);
        textUnselectedColor = ta.getColor(8, textUnselectedColor);
        int menuBackgroundColor = ta.getColor(2, 0xffffffff);
        maskColor = ta.getColor(1, maskColor);
        menuTextSize = ta.getDimensionPixelSize(5, menuTextSize);
        menuSelectedIcon = ta.getResourceId(4, menuSelectedIcon);
        menuUnselectedIcon = ta.getResourceId(6, menuUnselectedIcon);
        menuHeighPercent = ta.getFloat(3, menuHeighPercent);
        ta.recycle();
        // 头部标签
        cardView = new CardView(context);
        tabMenuViewParents = new RelativeLayout(context);
        tabMenuViewParents.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tabMenuViewParents.setBackgroundColor(menuBackgroundColor);
        FrameLayout.LayoutParams s = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpTpPx(44.0f));
        s.gravity = Gravity.CENTER;
        cardView.setLayoutParams(s);
        cardView.setCardElevation(dpTpPx(1));
        cardView.addView(tabMenuViewParents);
        addView(cardView, 0);

        // 添加使用者定义的内容view
        containerView = new FrameLayout(context);
        containerView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(containerView, 1);
    }


    public AppCompatActivity getActivity() {
        return activity;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * 初始化DropDownMenu
     *
     * @param titles    title标题列表
     * @param menuViews 下拉菜单中显示的View
     * @param showView  作为内容部分的View展示在屏幕中间
     */
    public void setDropDownMenu(List<String> titles, List<View> menuViews, View showView) {


        /***************初始化标签显示***********/
        initTab(titles);

        /**********添加使用者自定义的内容view*****************/

        containerView.addView(showView, 0);


        /************** 添加阴影，用以实现弹出menu时的蒙层效果*************/

        maskView = new View(getContext());
        // The mask fills the whole container and uses maskColor, a half-transparent black by
        // default.
        FrameLayout.LayoutParams params_mask = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(params_mask);
        maskView.setBackgroundColor(maskColor);
        maskView.setFitsSystemWindows(true);
        // A tap on the dimmed area closes the popup.
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closePop();
            }
        });
        // 先添加内容view，再添加阴影， 这样阴影会在内容view的上部，盖住内容view
        containerView.addView(maskView, 1);
        maskView.setVisibility(GONE);

        /**************popupMenuViews添加menu部分*******************/
        if (containerView.getChildAt(2) != null) {
            // Index 2 is reserved for popupMenuViews, so any view already there is removed before
            // the new frame is added.
            containerView.removeViewAt(2);
        }
        popupMenuViews = new FrameLayout(getContext());
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupMenuViews.setLayoutParams(param);
        popupMenuViews.setVisibility(GONE);
        containerView.addView(popupMenuViews, 2);
        // Each menu view is stretched to full width with wrapped height and added in list order,
        // but switchPop only ever shows child 0.
        for (int i = 0; i < menuViews.size(); i++) {
            View view1 = menuViews.get(i);

            view1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            popupMenuViews.addView(menuViews.get(i), i);
            popupMenuViews.setLayoutParams(param);

        }
    }

    /**
     * Inflates the header layout and moves its ll_menu_container into tabMenuViewParents, centred
     * at 45 dp high.
     */
    public void initTab(List<String> titles) {
        View tabMenu = LayoutInflater.from(getContext()).inflate(R.layout.layout_collect_head, null);

        rlSort = (RelativeLayout) tabMenu.findViewById(R.id.rl_sort);
        tvSort = tabMenu.findViewById(R.id.tv_sort);
        tabMenuView = tabMenu.findViewById(R.id.ll_menu_container);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(45));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        tabMenuView.setLayoutParams(params);
        tabMenuViewParents.addView(tabMenuView);
        tvSort.setVisibility(VISIBLE);
        // When the popup opens, onTabClick(0) runs once inside switchPop and again here; when it
        // closes, it runs only here.
        rlSort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPop(rlSort);
                if (onTabClickListener != null) {
                    onTabClickListener.onTabClick(0);
                }
            }
        });
        tabMenu.findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null)
                    activity.finish();
            }
        });

    }

    /**
     * Labels longer than 4 characters get 1 dp between text and drawable, shorter ones 8 dp, e.g.
     * a 5-character label gets 1 dp. text must not be null, and nothing changes before initTab.
     */
    public void setText(String text) {
        if (tvSort != null) {
            tvSort.setText(text);
            if (text.length() > 4) {
                tvSort.setCompoundDrawablePadding(DensityUtil.dp2px(1));
            } else {
                tvSort.setCompoundDrawablePadding(DensityUtil.dp2px(8));
            }
        }
    }

    /**
     * Open state is read from the tab position alone: -1 means closed.
     */
    public boolean isShowing() {
        return current_tab_position != -1;
    }

    /**
     * 切换菜单
     */
    private void switchPop(RelativeLayout tabMenuView) {
        // A tap while open (position 0) closes; from -1 it shows popup and mask with their
        // in-animations, then marks position 0.
        if (current_tab_position == 0) {
            closePop();
        } else {


            if (onTabClickListener != null) {
                onTabClickListener.onTabClick(0);
            }
            if (current_tab_position == -1) {
                popupMenuViews.setVisibility(VISIBLE);
                popupMenuViews.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in));
                maskView.setVisibility(VISIBLE);
                maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));
                // Needs at least one menu view, since getChildAt(0) is null when menuViews was
                // empty.
                popupMenuViews.getChildAt(0).setVisibility(View.VISIBLE);
            } else {
                popupMenuViews.getChildAt(0).setVisibility(View.VISIBLE);
            }
            current_tab_position = 0;
        }
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    OnTabClickListener onTabClickListener;

    public interface OnTabClickListener {

        void onTabClick(int index);
    }

    public int dpTpPx(float values) {
        // Adding 0.5 before the cast rounds to nearest, e.g. 44 dp at density 2.625 is 115.5, plus
        // 0.5 gives 116 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, values, getResources().getDisplayMetrics()) + 0.5);
    }

    /**
     * 关闭菜单
     */
    public void close() {
        // Safe to call when nothing is open, since it only acts while isShowing is true.
        if (isShowing()) {
            closePop();
        }
    }

    /**
     * 关闭菜单
     */
    public void closePop() {
        // Only the mask gets an out-animation; the popup frame hides at once. maskView and
        // popupMenuViews are set by setDropDownMenu, which must have run before the menu can be
        // open.
        if (current_tab_position != -1) {
            popupMenuViews.setVisibility(GONE);
            maskView.setVisibility(GONE);
            maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));
            current_tab_position = -1;
        }
    }
}
