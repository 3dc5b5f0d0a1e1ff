/*
 * Renders an HTML string into one TextView. initView finds the view during onViewCreated, and
 * loadHtml later converts and shows the text the caller supplies.
 */
package com.mivara.dancelog.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseFragment;

public class TextHtmlFragment extends BaseFragment {
    public String  fromHtml;
    TextView tv ;

    public static TextHtmlFragment newInstance() {
        return new TextHtmlFragment();
    }

    public static TextHtmlFragment newInstance(String text) {

        Bundle args = new Bundle();

        TextHtmlFragment fragment = new TextHtmlFragment();
        args.putString("data",text);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup
            parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_text_html, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }

    private void initView(View view) {
        setTitle("");
        tv = view.findViewById(R.id.tv);
    }

    /**
     * Must be called after onViewCreated, since tv is null until initView runs; null or empty
     * input leaves the current text unchanged. Each "<img" gains an inline style, so "<img
     * src='a.png'>" becomes "<img style='max-width:90%;height:auto;' src='a.png'>" before
     * Html.fromHtml parses it.
     */
    public void loadHtml(String data) {
        if (!TextUtils.isEmpty(data)){
            data=data.replace("<img","<img style='max-width:90%;height:auto;'");
            tv.setText(Html.fromHtml(data));
        }
    }
}
