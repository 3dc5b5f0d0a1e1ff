/*
 * Builds a bottom-sheet dialog that lists MenuInfo entries, each with an optional left icon, and
 * reports the tapped entry to an OnDialogClickListener. Callers first call createDialog, which
 * inflates the layout and sizes the window to the screen width. They then call setData, which
 * relies on the list view that createDialog looks up, so reversing the order fails on a null
 * listLayout. A tap on the rl view closes the sheet only while canCanl is true.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.MenuInfo;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.views.ListLayout.ListLayout;
import com.mivara.dancelog.views.ListLayout.ListLayoutBaseAdapter;

import java.util.List;

public class ListBottomDialog extends Dialog {

    private ListLayout listLayout;
    private ListAdapter adapter;
    private OnDialogClickListener listener;
    /**
     * Defaults to true; false only makes taps on the rl view do nothing, while the outside-touch
     * cancel enabled in createDialog stays in effect.
     */
    private boolean canCanl = true;

    public ListBottomDialog(Context context) {
        super(context);
    }

    public ListBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public ListBottomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public boolean isCanCanl() {
        return canCanl;
    }

    public void createDialog() {
        setContentView(R.layout.dialog_list_bottom);
        setCanceledOnTouchOutside(true);
        listLayout = (ListLayout) findViewById(R.id.layout_list);
        findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canCanl) {
                    dismiss();
                }

            }
        });

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Element 0 of getResolution is used as the window width, so the sheet spans the screen
        // horizontally.
        lp.width = DeviceUtils.getResolution(getContext())[0];
        dialogWindow.setAttributes(lp);

        //设置窗口入场动画
        dialogWindow.setWindowAnimations(R.style.dialog_bottom_animation);
    }

    public void setData(List<MenuInfo> data) {
        // Each call builds a fresh adapter and re-registers the click handler, replacing any
        // earlier data.
        adapter = new ListAdapter(getContext(), data);
        listLayout.setAdapter(adapter);
        listLayout.setOnItemClickListener(new ListLayout.OnItemClickListener() {
            @Override
            public void onItemClicked(View v, Object obj, int position) {
                // Dismiss happens before the listener runs; the item is fetched from the adapter
                // that is current at tap time.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(ListBottomDialog.this, adapter.getItem(position));
                }
            }
        });
    }

    public void setCanCanl(boolean canCanl) {
        this.canCanl = canCanl;
    }

    /**
     * Returns null until setData has been called.
     */
    public List<MenuInfo> getData() {
        if (adapter != null) {
            return adapter.getData();
        } else {
            return null;
        }
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    class ListAdapter extends ListLayoutBaseAdapter<MenuInfo> {

        public ListAdapter(Context context, List<MenuInfo> data) {
            super(context, data);
        }

        @Override
        public View getView(int position) {
            View view = LayoutInflater.from(ListBottomDialog.this.getContext()).inflate(R.layout.list_dialog_item, null);
            TextView textView = view.findViewById(R.id.tv);
            MenuInfo data = list.get(position);
            textView.setText(data.name);
            // A picResId of zero or less means no icon. Bounds are set to the drawable's minimum
            // size because setCompoundDrawables draws nothing for a drawable without bounds.
            if (data.picResId > 0) {
                Drawable drawable = App.getContext().getResources().getDrawable(data.picResId);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
            }
            return view;
        }
    }

    public interface OnDialogClickListener {
        void onItemClick(Dialog dialog, MenuInfo data);
    }

    /**
     * Returns this dialog itself, matching the getter that the ListDialog wrapper offers.
     */
    public Dialog getDialog() {
        return this;
    }
}
