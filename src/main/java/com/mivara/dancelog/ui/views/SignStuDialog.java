/*
 * A sign-in dialog for searching students, with a search field, search and cancel buttons, and a
 * one-column result list. The constructors only pass their arguments to Dialog; createDialog must
 * be called before the dialog is shown, because it sets the content view and binds every view
 * there. A search starts from the search button or from the keyboard's search action, and doSearch
 * reads the field's text. The list uses vlayout: a VirtualLayoutManager with a DelegateAdapter
 * holding a single SearchStuAdapter that is laid out by a one-column GridLayoutHelper.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.adapter.SearchStuAdapter;

/** 签到 搜索学员 弹窗
 */

public class SignStuDialog extends Dialog implements View.OnClickListener {

    private Context context;
    RecyclerView recyclerView;
    private VirtualLayoutManager layoutManager;
    private RecyclerView.RecycledViewPool recycledViewPool;
    private DelegateAdapter delegateAdapter;
    private SearchStuAdapter searchStuAdapter;

    EditText editText;

    public SignStuDialog(Context context) {
        super(context);
    }

    public SignStuDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SignStuDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void createDialog() {
        // The content view must be set before initView, because each findViewById there looks
        // inside this layout.
        setContentView(R.layout.dialog_sign_stu);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        editText = (EditText) findViewById(R.id.et_search);

        findViewById(R.id.tv_search).setOnClickListener(this);

        // Returning false lets the editor keep its default handling of the action after the search
        // runs.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    doSearch();
                }
                return false;
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv);

        findViewById(R.id.tv_cancel).setOnClickListener(this);

        layoutManager = new VirtualLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        // Keeps up to 10 recycled holders of view type 0 in this list's own pool.
        recycledViewPool.setMaxRecycledViews(0, 10);
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        GridLayoutHelper gridHelper = new GridLayoutHelper(1);
        gridHelper.setAutoExpand(false);
        // The adapter gets the grid helper, so every search result fills one full-width column.
        searchStuAdapter = new SearchStuAdapter(getContext(), gridHelper);
        delegateAdapter.addAdapter(searchStuAdapter);
        recyclerView.setAdapter(delegateAdapter);
    }

    private void doSearch(){
        String devId = "";
        // Empty input leaves devId as the empty string set just above.
        if(!TextUtils.isEmpty(editText.getText().toString())){
            devId = editText.getText().toString();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only cancel and search are handled; any other view id that reaches this listener
            // does nothing.
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_search:
                doSearch();
                break;
        }
    }

}
