/*
 * Shows an HTML string from the "data" extra as styled text under the title from the "title"
 * extra. An empty title clears the title bar, and empty data leaves the text view as the layout
 * set it.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;

public class TextHtmlActivity extends BaseActivity {

    TextView tv;
    String fromHtml;
    String title;

    public static void start(Context context, String fromHtml,String title) {
        Intent intent = new Intent(context, TextHtmlActivity.class);
        intent.putExtra("data", fromHtml);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_html);
        initView();
    }

    private void initView() {
        title = getIntent().getStringExtra("title");
        if(!TextUtils.isEmpty(title)){
            // A missing title is replaced by an empty one, so no earlier title stays on screen.
            setTitle(title);
        }else setTitle("");

        tv = findViewById(R.id.tv);
        fromHtml = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(fromHtml)) {
            // Html.fromHtml turns the markup into styled spans for the TextView.
            tv.setText(Html.fromHtml(fromHtml));
        }
    }
}
