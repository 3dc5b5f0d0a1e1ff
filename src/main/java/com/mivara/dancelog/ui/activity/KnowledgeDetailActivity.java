/*
 * Shows one knowledge article fetched by the id passed in the launch intent. A detail request goes
 * out on every resume, and its reply fills the header, the author row, the HTML body, the course
 * list and the share dialog. Like, collect and follow taps each post their own request. The shared
 * onRequestSuccess tells the replies apart by URL and updates counts and icons on the stored
 * articleBean, so like and collect replies change nothing until an article has loaded. The
 * embedded WebView is resumed, paused and destroyed along with the activity.
 */
package com.mivara.dancelog.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.immersionbar.ImmersionBar;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.ArticleDetailInfo;
import com.mivara.dancelog.ui.adapter.KnowledgeDetailCourseAdpter;
import com.mivara.dancelog.ui.views.MyShareDialog;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.loopj.android.http.RequestParams;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class KnowledgeDetailActivity extends BaseActivity implements View.OnClickListener {
    private SimpleDraweeView iv;
    private ImageView iv_back;
    private ImageView iv_back_blank;
    private SimpleDraweeView iv_user;
    private TextView tv_favorite;
    private TextView tv_colect;
    private TextView tv_share;
    private TextView tv_title_wihte;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_kc;
    private TextView tv_user_name;
    private TextView tv_call_phone;
    private TextView tv_left;
    private RelativeLayout rl_wihte;
    private String id;//文章id
    private String target_user_id;//作者用户id
    private RecyclerView recycler_view;//课程列表
    private KnowledgeDetailCourseAdpter detailCourseAdpter;
    private WebView web_view;//内容
    private NestedScrollView nested_scrollview;
    /**
     * True when the user has collected the article. It is seeded from the detail reply and flipped
     * only after a collect request succeeds, and it decides whether the next tap sends cancel or
     * collect.
     */
    private boolean isColeccet=false;
    /**
     * Null until the first detail reply, so a share tap before then does nothing; it is replaced
     * on each reply.
     */
    MyShareDialog myShareDialog;

    /**
     * The last loaded article. Like and collect replies change its counts in place, so repeated
     * taps build on the updated numbers.
     */
    ArticleDetailInfo.DataBean.ArticleBean articleBean;

    /**
     * Opens the page for an article id, passed under the "id" extra that onCreate reads back.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, KnowledgeDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_detail);
        // Content draws under a transparent status bar, which is why showTitleBar turns off the
        // base title bar and the page supplies its own bars.
        ImmersionBar.with(this).fullScreen(true).transparentBar().init();
        id = getIntent().getStringExtra("id");

        // findView must run first, because initView attaches the scroll listener to
        // nested_scrollview, which findView looks up.
        findView();
        initView();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the detail each time the page comes to the front, which also refreshes the
        // collected and subscribed state.
        doRequestPicCollect();
    }

    private void initView() {
        setTitle("");

        nested_scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                LogUtils.E("234", "scrollY===" + scrollY);
                // The white bar with the title appears once the scroll passes the height of the
                // back button. For example, with a 120 px button, scrollY 121 shows it and 120
                // hides it.
                if (scrollY > iv_back.getHeight()) {
                    rl_wihte.setVisibility(View.VISIBLE);
                } else {
                    rl_wihte.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Posts the article id to the detail endpoint. onRequestSuccess matches the reply by URL and
     * hands it to initData.
     */
    public void doRequestPicCollect() {
        RequestParams params = new RequestParams();
        params.put("id", id);
        sendRequest(getRequestUrl(UrlConstants.GET_ARTICLE_DETAIL), params);
    }



    private void findView() {
        iv = findViewById(R.id.iv);
        iv_back = findViewById(R.id.iv_back);
        iv_user = findViewById(R.id.iv_user);
        tv_title = findViewById(R.id.tv_title);
        tv_favorite = findViewById(R.id.tv_favorite);
        tv_time = findViewById(R.id.tv_time);
        tv_share = findViewById(R.id.tv_share);
        tv_kc = findViewById(R.id.tv_kc);
        tv_colect = findViewById(R.id.tv_colect);
        tv_title_wihte = findViewById(R.id.tv_title_wihte);
        recycler_view = findViewById(R.id.recycler_view);
        //课程
        detailCourseAdpter = new KnowledgeDetailCourseAdpter(this);
        // This adapter stays empty because initData swaps in a new one on each detail reply, so
        // reloads on resume do not append the same courses twice.
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(detailCourseAdpter);
        //h5内容
        web_view = findViewById(R.id.web_view);
        // Needs web_view, which was looked up on the line before.
        initWeb();

        tv_call_phone = findViewById(R.id.tv_call_phone);
        tv_call_phone.setOnClickListener(this);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_left = findViewById(R.id.tv_left);
        nested_scrollview = findViewById(R.id.nested_scrollview);
        rl_wihte = findViewById(R.id.rl_wihte);
        iv_back_blank = findViewById(R.id.iv_back_blank);

        iv_back.setOnClickListener(this);
        tv_colect.setOnClickListener(this);
        tv_favorite.setOnClickListener(this);
        // The back arrow on the white scrolled bar, which closes the page just as iv_back does.
        iv_back_blank.setOnClickListener(v -> finish());
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myShareDialog != null) {
                    myShareDialog.show();
                }
            }
        });
    }

    @Override
    protected boolean showTitleBar() {
        // The page draws its own top bars, so the base activity's title bar is off.
        return false;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // web_view becomes null only in onDestroy, so the check skips a destroyed view.
        if (web_view!=null){
            web_view.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (web_view != null) {
            web_view.onPause();
        }
    }

    private void initWeb() {
        WebSettings webSettings = web_view.getSettings();
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setGeolocationEnabled(true);

        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setSupportMultipleWindows(false);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(0);
        }
        web_view.setWebChromeClient(new WebChromeClient());


        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // URLs that start with either listed scheme prefix are swallowed: returning true
                // stops the WebView loading them, and nothing else here opens them.
                if (s.startsWith("intent") || s.startsWith("youku")) {
                    return true;
                }
                // Every other link gets the default handling.
                return super.shouldOverrideUrlLoading(webView, s);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // 按内容高度撑开WebView
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) web_view.getLayoutParams();
                // Sizes the WebView to its full content so the outer NestedScrollView does all the
                // scrolling. The content height goes through DensityUtil.dp2px before it becomes
                // the layout height.
                params.height = DensityUtil.dp2px(web_view.getContentHeight());

                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                web_view.setLayoutParams(params);
                // Puts the outer scroll back at the top after the resize, so the page opens at its
                // header.
                nested_scrollview.scrollTo(0,0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_call_phone:
                doRequestNotice();
                break;
            case R.id.tv_colect:
                doRequestColect();
                break;
            case R.id.tv_favorite:
                doRequestFavarate();
                break;
        }
    }

    /**
     * Sends cancel when the article is already collected and collect otherwise. The flag changes
     * only on success, so a second tap before the reply sends the same type again.
     */
    public void doRequestColect() {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("type", isColeccet?"cancel":"collect");
        sendRequest(getRequestUrl(UrlConstants.COLLECT_ARTCLE), params);
    }

    /**
     * Each successful reply raises the shown like count by one; no path lowers it.
     */
    public void doRequestFavarate() {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("id", id);
        sendRequest(getRequestUrl(UrlConstants.INC_PRAISE_NUM), params);
    }

    /**
     * target_user_id is set only in initData, so tapping follow before the detail loads sends
     * nothing.
     */
    public void doRequestNotice() {
        if (TextUtils.isEmpty(target_user_id)) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("target_user_id", target_user_id);
        sendRequest(getRequestUrl(UrlConstants.SUBSCRIBE_USER), params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**
         * WebView使用完毕调用
         *  先 onPause -> destroy.
         */
        if (web_view != null) {
            web_view.onPause();
            web_view.destroy();
            // Cleared so later null checks skip the destroyed WebView.
            web_view = null;
        }
    }

    @Override
    public void onRequestSuccess(String url, String response, Object... params) {
        super.onRequestSuccess(url, response, params);


        // Replies are matched by comparing the full URL, built with getRequestUrl exactly as it
        // was when the request was sent.
        if (getRequestUrl(UrlConstants.GET_ARTICLE_DETAIL).equals(url)) {
            //详情
            ArticleDetailInfo articleDetailInfo = JsonUtils.toBean(response, ArticleDetailInfo.class);
            // A reply that fails to parse or has no data is ignored, and the page keeps its
            // previous content.
            if (articleDetailInfo != null && articleDetailInfo.getData() != null) {
                initData(articleDetailInfo);
            }
        } else if (getRequestUrl(UrlConstants.SUBSCRIBE_USER).equals(url)) {
            if (tv_call_phone != null) {
                // A successful follow hides the button. The next detail reply decides visibility
                // again from isSubscribe.
                tv_call_phone.setVisibility(View.GONE);
            }
        } else if (getRequestUrl(UrlConstants.COLLECT_ARTCLE).equals(url)) {
            //收藏
            if (tv_colect != null && articleBean != null ) {
                // Example: if the article is collected with a count of 5, a successful reply shows
                // 4 with the plain icon, and the next tap sends collect.
                if(isColeccet){
                    isColeccet = false;
                    //已经收藏情况下
                    int num = articleBean.getFavorite_num() - 1;
                    articleBean.setFavorite_num(num);
                    tv_colect.setText(num + "");
                    tv_colect.setBackgroundResource(R.mipmap.image_zs_scchouse);
                }else {
                    //未收藏情况下
                    int num = articleBean.getFavorite_num() + 1;
                    articleBean.setFavorite_num(num);
                    tv_colect.setText(num + "");
                    isColeccet = true;
                    tv_colect.setBackgroundResource(R.mipmap.image_zs_scchoused);
                }
            }
        } else if (getRequestUrl(UrlConstants.INC_PRAISE_NUM).equals(url)) {
            // Example: a like count of 7 becomes 8 with the selected icon. If articleBean has not
            // loaded yet, the reply is dropped.
            if (tv_favorite != null && articleBean != null) {
                //点赞
                int num = articleBean.getPraise_num() + 1;
                articleBean.setPraise_num(num);
                tv_favorite.setBackgroundResource(R.mipmap.image_zs_dzchoused);
                tv_favorite.setText(num + "");
            }
        }
    }
    //分享
    public void initMyShareDialog(ArticleDetailInfo.DataBean.ArticleBean articleBean) {
        // A new dialog is always created, but setData and the listener are applied only when there
        // is an article, a login token and a stored h5_url. Otherwise a share tap shows the dialog
        // without any data set.
        myShareDialog = new MyShareDialog(this);
        if (articleBean != null && !TextUtils.isEmpty(LoginUtils.getToken(this)) && !TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(),"h5_url"))) {
            // For article id 42, the link is the stored h5_url followed by
            // /h5/dist/#/article-knowledge/42.
            String shareUrl = PreferencesUtils.getString(App.getContext(),"h5_url") + "/h5/dist/#/article-knowledge/" + id;
            myShareDialog.setData(4, articleBean.getTitle(), articleBean.getSub_title(), shareUrl, articleBean.getPic());
            myShareDialog.setOnShareActionListener(new MyShareDialog.OnShareActionListener() {
                @Override
                public void onComplete(Dialog dialog, Platform platform) {
                }

            });

        }
    }

        /**
         * Fills the page from one detail reply. A reply without an article changes nothing,
         * including the share dialog.
         */
        private void initData(ArticleDetailInfo articleDetailInfo) {
        if (articleDetailInfo.getData().getArticle() != null) {
            articleBean = articleDetailInfo.getData().getArticle();
            //分享
            initMyShareDialog(articleBean);
            iv_user.setImageURI(articleBean.getUser_pic());
            iv.setImageURI(articleBean.getPic());
            tv_title.setText(articleBean.getTitle());
            // Hides the category label when the category is empty.
            tv_left.setVisibility(TextUtils.isEmpty(articleBean.getCategory())?View.GONE:View.VISIBLE);
            tv_left.setText(StringUtils.getStrText(articleBean.getCategory()));
            tv_user_name.setText(StringUtils.getStrText(articleBean.getUser_name()));
            tv_title_wihte.setText(StringUtils.getStrText(articleBean.getTitle()));
            // The follow button shows only when the user is not subscribed and is not the author.
            // The ids are compared as strings, so user id 15 matches "15".
            tv_call_phone.setVisibility(articleBean.isSubscribe()||App.getInstance().getUserId_2().equals(""+articleBean.getUser_id())?View.GONE:View.VISIBLE);
            target_user_id = articleBean.getUser_id()+"";
            // Seeds the flag that decides whether the next collect tap sends cancel or collect.
            isColeccet = articleBean.isFavorite();
            tv_favorite.setText(articleBean.getPraise_num()+"");
            tv_colect.setText(articleBean.getFavorite_num()+"");
            if(articleBean.isFavorite()){
                tv_colect.setBackgroundResource(R.mipmap.image_zs_scchoused);
            }else {
                tv_colect.setBackgroundResource(R.mipmap.image_zs_scchouse);
            }
            // The body is wrapped by getHtmlData, and onPageFinished resizes the view once it
            // loads.
            web_view.loadDataWithBaseURL(null, getHtmlData(articleBean.getContent()), "text/html", "utf-8", null);
            // A fresh adapter on each load means addAll starts from an empty list.
            detailCourseAdpter = new KnowledgeDetailCourseAdpter(this);
            recycler_view.setAdapter(detailCourseAdpter);
            // The courses heading shows whenever the list is non-null, even when the list is
            // empty.
            if (articleBean.getCourses() != null) {
                detailCourseAdpter.addAll(articleBean.getCourses());
                tv_kc.setVisibility(View.VISIBLE);

            } else {
                tv_kc.setVisibility(View.GONE);
            }
            // Example: a create time T and 120 reads show as T, three spaces, then 120阅读.
            tv_time.setText(StringUtils.getStrText(articleBean.getCreate_time()) + "   " + StringUtils.getStrText(articleBean.getRead_num() + "")+"阅读");
            iv_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the author's profile in WebFullActivity only when the user is logged
                    // in and h5_url is stored. The URL is h5_url + HOME_HEAD + author id +
                    // OTHER_HOME + token.
                    if (!TextUtils.isEmpty(LoginUtils.getToken(KnowledgeDetailActivity.this))) {
                        String token = LoginUtils.getToken(KnowledgeDetailActivity.this);
                        if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                            //目标 用户主页
                            String url = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.HOME_HEAD + KnowledgeDetailActivity.this.articleBean.getUser_id() + UrlConstants.OTHER_HOME + token;
                            startActivity(WebFullActivity.actionToView(KnowledgeDetailActivity.this, url, "", true));
                        }
                    }

                }
            });

        }
    }

    /**
     * Wraps the body in a page whose viewport matches the device width with zoom off, and whose
     * CSS caps images at the view width while keeping their aspect ratio. A null body is
     * concatenated as the text "null".
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto!important;}</style>" +
                "</head><body>";
        String foot = "</body></html>";
        return head  + bodyHTML  + foot;
    }


    @Override
    public void onRequestFailure(String url, int statusCode, String error, String response, Object... params) {
        // Failures get only the base handling, so no view, count or collect flag changes.
        super.onRequestFailure(url, statusCode, error, response, params);

    }
}
