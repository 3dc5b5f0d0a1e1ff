/*
 * Builds a vertical view with a 44dp tab strip on top and a content area below, where the caller's
 * content, a dimming mask and a frame of popup views are stacked. The constructor creates both
 * areas. setDropDownMenu, which calls initTab, fills them, and only after that do the tab, text
 * and popup methods work. Tabs 0, 1 and 3 are plain selectors that restyle the labels through
 * resetLine, close any popup and notify the listener, while tab 2 toggles the popup at index 2
 * through switchPop. Whether a popup is open is held only in current_tab_position, where -1 means
 * closed.
 */
package com.mivara.dancelog.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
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

/**
 * 顶部菜单
 */
public class DropDownMenu extends LinearLayout {

    //tabText
    private TextView tvNew;
    RelativeLayout rlLevel;
    RelativeLayout rlDance;
    private TextView tvLevel;
    View vNew;
    private TextView tvDance;
    private TextView tv_hot;
    private RelativeLayout rl_hot;
    private View view_level, view_hot;
    RelativeLayout rlNew;
    /**
     * Position of the tab whose popup is open, or -1 when none is; switchPop sets it, closePop
     * resets it to -1, and isShowing and setTabText read it.
     */
    private int current_tab_position = -1;
    /**
     * Colours are packed ARGB ints used as fallbacks when the XML attributes are absent; the mask
     * default has an alpha of 0x80, about half opaque.
     */
    private int dividerColor = 0xffa4a4a4;
    private int textSelectedColor = 0xff890c85;
    private int textUnselectedColor = 0xff111111;
    private int maskColor = 0x80000000;
    private int menuTextSize = 14;
    private float menuHeighPercent = 0.5f;
    private LinearLayout tabMenuView;

    /**
     * Holds every popup view as a child; while the frame is shown, only the child matching the
     * opened tab is left visible.
     */
    private FrameLayout popupMenuViews;
    /**
     * Full-size view placed between the content and the popups; while a popup is open it dims the
     * content, and a tap on it closes the popup.
     */
    private View maskView;
    private RelativeLayout tabMenuViewParents;
    /**
     * Child order is fixed by setDropDownMenu: 0 is the content, 1 the mask and 2 the popup frame,
     * so the popups draw on top of both.
     */
    private FrameLayout containerView;//内容容器
    CardView cardView;
    private AppCompatActivity activity;

    public AppCompatActivity getActivity() {
        return activity;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    boolean isAdd = false;

    private int menuSelectedIcon;
    private int menuUnselectedIcon;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public DropDownMenu(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(VERTICAL);//设置控件的方向-垂直
        //获取自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu);
        a.getColor(9, 0xffcccccc);
        // Each attribute is read by its index in the DropDownMenu styleable array and falls back
        // to the field's current default when it is not set.
        dividerColor = a.getColor(0, dividerColor);
        textSelectedColor = a.getColor(7, textSelectedColor);
        textUnselectedColor = a.getColor(8, textUnselectedColor);
        int backgroundColor = a.getColor(2, Color.WHITE);
        maskColor = a.getColor(1, maskColor);
        // The default of 14 is returned unchanged by getDimensionPixelSize when the attribute is
        // missing, so it counts as pixels here.
        menuTextSize = a.getDimensionPixelSize(5, menuTextSize);
        menuSelectedIcon = a.getResourceId(4, menuSelectedIcon);
        menuUnselectedIcon = a.getResourceId(6, menuUnselectedIcon);
        menuHeighPercent = a.getFloat(3, menuHeighPercent);
        // Recycling after the last read returns the TypedArray to the system pool, so it must not
        // be read after this line.
        a.recycle();

        // 顶部已选选项卡
        cardView = new CardView(context);
        // The tab row lives in a RelativeLayout wrapped in a CardView so that it gets a 2dp
        // shadow; initTab later adds the inflated tabs to this row.
        tabMenuViewParents = new RelativeLayout(context);
        tabMenuViewParents.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tabMenuViewParents.setBackgroundColor(backgroundColor);//添加背景色
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpTpPx(44));
        layoutParams1.gravity = Gravity.CENTER;
        cardView.setLayoutParams(layoutParams1);
        cardView.setCardElevation(dpTpPx(2));
        cardView.addView(tabMenuViewParents);
        // Index 0 places the tab strip above the content container in this vertical layout.
        addView(cardView, 0);


        // 中间内容容器
        containerView = new FrameLayout(context);
        containerView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The container takes the remaining height and later stacks content, mask and popups in
        // that order.
        addView(containerView, 1);
    }


    /**
     * Must be called before any tab or popup method. tabTexts needs at least four entries for
     * initTab, and the popup view at index 2 of popupViews is the one the dance tab opens. With
     * fewer than three popup views, getChildAt(2) yields null, so no child matches in switchPop
     * and only current_tab_position changes.
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        Log.e("234===", "tabTexts===" + tabTexts);
        // init tabMenuView内容
        initTab(tabTexts);

        //内容
        containerView.addView(contentView, 0);

        //添加蒙版
        maskView = new View(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(layoutParams);
        maskView.setBackgroundColor(maskColor);//设置蒙版样式
        maskView.setFitsSystemWindows(true); //设置沉浸式
        // Tapping the dimmed area closes the open popup.
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closePop();
            }
        });
        containerView.addView(maskView, 1);//蒙版添加到容器中
        maskView.setVisibility(GONE);//蒙版默认隐藏

        // If a view already sits at index 2 once content and mask are inserted, it is removed so
        // that the popup frame takes that slot.
        if (containerView.getChildAt(2) != null) {
            //移除子容器
            containerView.removeViewAt(2);
        }

        popupMenuViews = new FrameLayout(getContext());
        FrameLayout.LayoutParams layoutParams1 =
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupMenuViews.setLayoutParams(layoutParams1);
        popupMenuViews.setVisibility(GONE);//弹出内容也是默认隐藏
        containerView.addView(popupMenuViews, 2);//添加
        for (int i = 0; i < popupViews.size(); i++) {
            // Each popup spans the full width but only its own height, so it sits at the top of
            // the frame with the mask visible below it.
            popupViews.get(i).setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            popupMenuViews.addView(popupViews.get(i), i);
            popupMenuViews.setLayoutParams(layoutParams1);
        }
    }

    /**
     * Inflates the tab header, fills its four labels from tabTexts entries 0 to 3 and wires their
     * taps; a list shorter than four throws IndexOutOfBoundsException from get. The header row is
     * sized to full width and 44dp high, and is centred in tabMenuViewParents.
     */
    public void initTab(List<String> tabTexts) {
        //菜单头
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_menu_head, null);
        rlNew = view.findViewById(R.id.rl_new);
        vNew = view.findViewById(R.id.view_new);

        rlLevel = view.findViewById(R.id.rl_level);
        rlDance = view.findViewById(R.id.rl_dance);
        tvNew = view.findViewById(R.id.tv_new);
        tv_hot = view.findViewById(R.id.tv_hot);
        rl_hot = view.findViewById(R.id.rl_hot);
        view_level = view.findViewById(R.id.view_level);
        view_hot = view.findViewById(R.id.view_hot);
        tvNew.setText(tabTexts.get(0));
        tvLevel = view.findViewById(R.id.tv_level);
        tvLevel.setText(tabTexts.get(1));
        tvDance = view.findViewById(R.id.tv_dance);
        tvDance.setText(tabTexts.get(2));
        tv_hot.setText(tabTexts.get(3));
        tabMenuView = (LinearLayout) view.findViewById(R.id.ll_menu_container);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(44));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        tabMenuView.setLayoutParams(params);
        tabMenuViewParents.addView(tabMenuView);

        // Tab 0 starts with its underline shown as the default selection.
        vNew.setVisibility(VISIBLE);
        // Tabs 0, 3 and 1 below all follow the same order: restyle the labels, close any open
        // popup, then report their index to the listener.
        rlNew.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetLine(0);
                closePop();
                if (onTabClickListener != null) {
                    onTabClickListener.onTabClick(0);
                }
            }
        });

        rl_hot.setOnClickListener(v -> {
            resetLine(3);
            closePop();
            if (onTabClickListener != null) {
                onTabClickListener.onTabClick(3);
            }
        });
        rlLevel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetLine(1);
                closePop();
                if (onTabClickListener != null) {
                    onTabClickListener.onTabClick(1);
                }
            }
        });
        //打开或者关闭
        rlDance.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dance tab does not call resetLine. It toggles popup index 2, so a second tap
                // closes what the first opened, and it reports index 2 on both taps.
                switchPop(popupMenuViews.getChildAt(2), 2);
                if (onTabClickListener != null) {
                    onTabClickListener.onTabClick(2);
                }
            }
        });
    }

    /**
     * 换成设置文字 - 舞种
     *
     * @param text
     */
    public void setDanceText(String text) {
        // Labels longer than four characters get 1dp of padding next to their compound drawable
        // and the rest get 8dp; for example "Hip Hop" (7 characters) gets 1dp. A null text throws
        // at length().
        if (tvDance != null) {
            tvDance.setText(text);
            if (text.length() > 4) {
                tvDance.setCompoundDrawablePadding(DensityUtil.dp2px(1));
            } else {
                tvDance.setCompoundDrawablePadding(DensityUtil.dp2px(8));
            }
        }
    }

    /**
     * 换成设置文字 - 等级
     *
     * @param text
     */
    public void setLevelText(String text) {
        // Same padding rule as setDanceText, applied to the level label.
        if (tvLevel != null) {
            tvLevel.setText(text);
            if (text.length() > 4) {
                tvLevel.setCompoundDrawablePadding(DensityUtil.dp2px(1));
            } else {
                tvLevel.setCompoundDrawablePadding(DensityUtil.dp2px(8));
            }
        }

    }

    /**
     * 切换文字
     *
     * @param text
     */
    public void setTabText(String text) {
        // Acts only while a popup is open; the open position is used directly as a child index in
        // tabMenuView, and that child must be a TextView.
        if (current_tab_position != -1) {
            ((TextView) tabMenuView.getChildAt(current_tab_position)).setText(text);
        }
    }

    /**
     * 切换指定position文字
     *
     * @param text
     */
    public void setTabText(String text, int position) {
        ((TextView) tabMenuView.getChildAt(position)).setText(text);
    }

    public void setTabClickable(boolean clickable) {
        // Visits every other child, indices 0, 2, 4 and so on, leaving the odd indices untouched.
        for (int i = 0; i < tabMenuView.getChildCount(); i += 2) {
            View view = tabMenuView.getChildAt(i);
            view.setClickable(clickable);
        }
    }

    public boolean isShowing() {
        return current_tab_position != -1;
    }

    OnTabClickListener onTabClickListener;

    /**
     * 关闭
     */
    public void close() {
        if (isShowing()) {
            closePop();
        }
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 2dp at density 1.75 gives 3.5,
     * plus 0.5 is 4.0, so the result is 4.
     */
    public int dpTpPx(float dd) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dd, metrics) + 0.5);
    }

    public void closePop() {
        // Hides the popup frame and the mask together and marks the menu closed; when nothing is
        // open it does nothing, so every tab tap can call it.
        if (current_tab_position != -1) {
            popupMenuViews.setVisibility(GONE);
            maskView.setVisibility(GONE);
            maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));
            current_tab_position = -1;
        }
    }

    /**
     * 恢复文字选中
     */
    public void resetLine(int position) {
        // Position 2 clears all three underlines and sets the new, hot and level labels to 14sp
        // normal. Positions 0, 1 and 3 show one underline and make that label 18sp bold, returning
        // the other two to 14sp normal. The dance label is never restyled, and any other position
        // changes nothing. Only position 2 checks the underline views for null.
        if (position == 2) {
            if (vNew != null) {
                vNew.setVisibility(INVISIBLE);
            }
            if (view_hot != null) {
                view_hot.setVisibility(INVISIBLE);
            }
            if (view_level != null) {
                view_level.setVisibility(INVISIBLE);
            }

            // setTextSize with a bare number is in sp units.
            tvNew.setTextSize(14);
            tvNew.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            tv_hot.setTextSize(14);
            tv_hot.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            tvLevel.setTextSize(14);
            tvLevel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        if (position == 0) {
            vNew.setVisibility(VISIBLE);
            view_hot.setVisibility(INVISIBLE);
            view_level.setVisibility(INVISIBLE);
            
            tvNew.setTextSize(18);
            tvNew.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            tv_hot.setTextSize(14);
            tv_hot.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            tvLevel.setTextSize(14);
            tvLevel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        if (position == 1) {
            vNew.setVisibility(INVISIBLE);
            view_hot.setVisibility(INVISIBLE);
            view_level.setVisibility(VISIBLE);
            
            tvLevel.setTextSize(18);
            tvLevel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            tvNew.setTextSize(14);
            tvNew.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            tv_hot.setTextSize(14);
            tv_hot.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        if (position == 3) {
            vNew.setVisibility(INVISIBLE);
            view_hot.setVisibility(VISIBLE);
            view_level.setVisibility(INVISIBLE);
            
            tv_hot.setTextSize(18);
            tv_hot.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            tvNew.setTextSize(14);
            tvNew.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            tvLevel.setTextSize(14);
            tvLevel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    private void switchPop(View view, int tab_position) {
        // A second request for the position that is already open closes it instead of reopening
        // it.
        if (tab_position == current_tab_position) {
            close();
        } else {
            // The position is recorded before the search, so it is set even when no child matches
            // view.
            current_tab_position = tab_position;
            int count = popupMenuViews.getChildCount();
            for (int i = 0; i < count; i++) {
                // Only the child identical to view stays visible and every other popup child is
                // hidden; the frame and mask are shown with their enter animations only on a
                // match.
                if (view == popupMenuViews.getChildAt(i)) {
                    popupMenuViews.setVisibility(VISIBLE);
                    popupMenuViews.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in));//进入动画
                    maskView.setVisibility(VISIBLE);
                    maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));//进入动画
                    view.setVisibility(VISIBLE);
                } else {
                    popupMenuViews.getChildAt(i).setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Receives the tapped tab index: 0 for rlNew, 1 for rlLevel, 2 for rlDance and 3 for rl_hot.
     */
    public interface OnTabClickListener {
        void onTabClick(int tab_position);
    }
}
