/*
 * Wraps, rather than extends, a plain Dialog that lists MenuInfo entries along the bottom edge at
 * full screen width and reports the tapped entry. The constructor inflates the layout, registers
 * the item click handler and configures the window in one go. setData attaches the adapter, and
 * show() refuses to open the dialog until at least one item is present.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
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

public class ListDialog {
    private Context context;

    private ListLayout listLayout;
    private ListAdapter adapter;
    private OnDialogClickListener listener;
    private Dialog dialog;

    public ListDialog(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.list_dialog, null);
        listLayout = (ListLayout) view.findViewById(R.id.layout_list);
        // dialog and adapter are read at tap time, not now; a tap can only come after show(),
        // which requires both to be set.
        listLayout.setOnItemClickListener(new ListLayout.OnItemClickListener() {
            @Override
            public void onItemClicked(View v, Object obj, int position) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(dialog, adapter.getItem(position));
                }
            }
        });

        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // BOTTOM gravity plus a width equal to element 0 of getResolution turns the dialog into a
        // full-width bottom sheet.
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = DeviceUtils.getResolution(context)[0];
        dialogWindow.setAttributes(lp);
        //设置窗口入场动画
        dialogWindow.setWindowAnimations(R.style.dialog_bottom_animation);
    }

    public void setData(List<MenuInfo> data) {
        // Each call replaces the adapter; getData and the click handler then use the new list.
        adapter = new ListAdapter(context, data);
        listLayout.setAdapter(adapter);

    }

    public List<MenuInfo> getData() {
        if (adapter != null) {
            return adapter.getData();
        } else {
            return null;
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        // Nothing opens when no data was set or the list is empty, so an empty sheet never
        // appears.
        if (dialog == null || adapter == null || adapter.getCount() <= 0) {
            return;
        } else {
            dialog.show();
        }
    }

    /**
     * Unlike show(), there is no check here; dialog is already assigned in the constructor.
     */
    public void dismiss() {
        dialog.dismiss();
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
            // The item is inflated with no parent, so the layout_ attributes on the item layout's
            // root are ignored.
            View view = getLayoutInflater().inflate(R.layout.list_dialog_item, null);
            TextView textView = view.findViewById(R.id.tv);
            MenuInfo data = list.get(position);
            textView.setText(data.name);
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
}
