/*
 * Turns off the text action menus of an EditText in init, which every constructor calls.
 * Long-press is disabled, one callback vetoes both the selection and the insertion action modes,
 * and onTextContextMenuItem swallows menu commands such as cut, copy and paste without running
 * them.
 */
package com.mivara.dancelog.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText without the long-press copy / paste / select menu; typing works as usual.
 */
public class NullMenuEditText extends AppCompatEditText {

    public NullMenuEditText(Context context) {
        super(context);
        init();
    }

    public NullMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NullMenuEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLongClickable(false);
        ActionMode.Callback noMenu = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // 返回 false：不弹出菜单
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        setCustomSelectionActionModeCallback(noMenu);
        // The insertion callback, which controls the menu offered at the text cursor, exists only
        // from API 23. Older versions get only the selection veto.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setCustomInsertionActionModeCallback(noMenu);
        }
    }

    /**
     * The method skips super, so no menu action is performed. Returning true reports each one as
     * handled.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        // 屏蔽剪切、复制、粘贴等菜单项
        return true;
    }
}
