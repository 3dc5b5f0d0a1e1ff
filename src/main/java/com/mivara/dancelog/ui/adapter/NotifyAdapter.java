/*
 * Shows one school notice card in a vlayout list, driven by a RelateSchoolInfo and an integer
 * role. Callers pass the data and role to setRelateSchoolInfo, which fixes the section at one item
 * and rebinds. The refresh overloads patch the notice text and pictures in place after an edit.
 * Binding fills the card and stores the latest text in a field that the click handlers read later.
 * It also wires the detail, edit, live, class and homework buttons, whose visibility and targets
 * depend on the role: role 1 goes to the homework upload screen, roles 2, 3 and 4 to the homework
 * viewing screen, and role 5 hides that button.
 */
package com.mivara.dancelog.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.MultiImageInfo;
import com.mivara.dancelog.model.RelateSchoolInfo;
import com.mivara.dancelog.ui.activity.CreateLiveActivity;
import com.mivara.dancelog.ui.activity.EditNotifyActivity;
import com.mivara.dancelog.ui.activity.HomeworkActivity;
import com.mivara.dancelog.ui.activity.LiveMainActivity;
import com.mivara.dancelog.ui.activity.NotifyDetailActivity;
import com.mivara.dancelog.ui.activity.WatchHomeworkActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校通知
 */
public class NotifyAdapter extends BaseDelegeteAdapter {
    private Context mContext;
    /**
     * Notice text from the last bind. The detail and edit handlers read this field when clicked,
     * not when bound, so they see whatever the most recent bind stored.
     */
    String text = "";
    String url = "";
    private RelateSchoolInfo relateSchoolInfo;

    /**
     * Role value that chooses which buttons show. With the four-argument constructor it stays 0
     * until setRelateSchoolInfo sets it, and 0 shows detail and upload but not edit.
     */
    int num ;

    public NotifyAdapter(Context context, LayoutHelper layoutHelper, int viewType, int dataSize) {
        super(context, layoutHelper, R.layout.item_school_notify, viewType, dataSize);
        this.mContext = context;
    }

    public NotifyAdapter(Context context, LayoutHelper layoutHelper, int viewType, int dataSize, int num) {
        super(context, layoutHelper, R.layout.item_school_notify, viewType, dataSize);
        this.num = num;
        this.mContext = context;
    }

    public RelateSchoolInfo getRelateSchoolInfo() {
        return relateSchoolInfo;
    }

    /**
     * Replaces the card data and role together and fixes the section at one item, so the card's
     * data appears only after this call.
     */
    public void setRelateSchoolInfo(RelateSchoolInfo relateSchoolInfo, int role) {
        this.relateSchoolInfo = relateSchoolInfo;
        this.num = role;
        setCount(1);
        notifyDataSetChanged();
    }

    /**
     * Applies an edit without refetching. A non-empty content replaces the text, and a non-empty
     * url replaces the pictures with a one-image list holding that url; empty arguments leave the
     * matching part unchanged. While no data is set nothing is patched, but the list still
     * redraws.
     */
    public void refresh(String content, String url) {
        if (relateSchoolInfo != null && relateSchoolInfo.getData() != null) {
            if (!TextUtils.isEmpty(content)) {
                relateSchoolInfo.getData().setContent(content);
            }
            if (!TextUtils.isEmpty(url)) {
                RelateSchoolInfo.DataBean.PicBean picBean = new RelateSchoolInfo.DataBean.PicBean();
                List<RelateSchoolInfo.DataBean.PicBean.ImagesBean> imagesBeans = new ArrayList<>();
                RelateSchoolInfo.DataBean.PicBean.ImagesBean imagesBean = new RelateSchoolInfo.DataBean.PicBean.ImagesBean();
                imagesBean.setUrl(url);
                imagesBeans.add(imagesBean);
                picBean.setImages(imagesBeans);
                relateSchoolInfo.getData().setPic(picBean);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Works like the single-url overload but takes a list of urls; a null or empty list leaves the
     * pictures as they are.
     */
    public void refresh(String content, List<String> list) {
        if (relateSchoolInfo != null && relateSchoolInfo.getData() != null) {
            if (!TextUtils.isEmpty(content)) {
                relateSchoolInfo.getData().setContent(content);
            }
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    String url = list.get(i);

                    if (!TextUtils.isEmpty(url)) {
                        // The existing PicBean is reused when present, so only its image list is
                        // swapped; a new one is created when the data had none.
                        RelateSchoolInfo.DataBean.PicBean picBean = relateSchoolInfo.getData().getPic();
                        if (picBean == null) {
                            picBean = new RelateSchoolInfo.DataBean.PicBean();
                        }
                        List<RelateSchoolInfo.DataBean.PicBean.ImagesBean> imagesBeans = new ArrayList<>();
                        RelateSchoolInfo.DataBean.PicBean.ImagesBean imagesBean = new RelateSchoolInfo.DataBean.PicBean.ImagesBean();
                        imagesBean.setUrl(url);
                        imagesBeans.add(imagesBean);
                        picBean.setImages(imagesBeans);
                        relateSchoolInfo.getData().setPic(picBean);
                    }
                }

            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Everything up to the role-based visibility needs data; without it only the buttons
        // further down are set up.
        if (relateSchoolInfo != null && relateSchoolInfo.getData() != null) {
            RelateSchoolInfo.DataBean dataBean = relateSchoolInfo.getData();
            holder.jumpMainPage(R.id.layout_portrait, dataBean.getUser_id(), mContext);

            // The notice is the fallback text, and a non-empty content overrides it a few lines
            // later: notice "A" with content "B" leaves text as "B".
            text = dataBean.getNotice();

            url= dataBean.getLogo();
            holder.setSimpleDraweeView(R.id.iv_gallery, dataBean.getLogo());
            holder.setText(R.id.tv_school, dataBean.getName());
            holder.setText(R.id.tv_location, dataBean.getAddress());
            holder.setText(R.id.tv_notify, dataBean.getNotice());
            holder.setText(R.id.tv_upload_paper, mContext.getString(R.string.upload_paper));
            if (!TextUtils.isEmpty(dataBean.getContent())) {
                text = dataBean.getContent();
            }
            /**多张图片*/
            if (dataBean.getPic() != null && dataBean.getPic().getImages() != null && dataBean.getPic().getImages().size() > 0) {

                // Detail and content-area clicks are wired only when at least one picture exists.
                // They collect each non-null image with a non-empty url and open the detail screen
                // with the current text.
                holder.getView(R.id.tv_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //详情
                        List<String> url = new ArrayList<>();
                        for (int k = 0; k <dataBean.getPic().getImages().size() ; k++) {
                            if (dataBean.getPic().getImages().get(k) != null) {
                                if (!TextUtils.isEmpty(dataBean.getPic().getImages().get(k).getUrl())) {
                                    url.add(dataBean.getPic().getImages().get(k).getUrl());
                                }
                            }

                        }
                        EventUtil.onEvent("首页公告详情");
                        NotifyDetailActivity.start(mContext, text, url);


                    }
                });
                try {
                    // The content area gets this handler only for roles 1 to 4.
                    if (num ==1|| num==2||num==4|| num==3) {
                        holder.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //详情
                                List<String> url = new ArrayList<>();
                                for (int k = 0; k < dataBean.getPic().getImages().size(); k++) {
                                    if (dataBean.getPic().getImages().get(k) != null) {
                                        if (!TextUtils.isEmpty(dataBean.getPic().getImages().get(k).getUrl())) {
                                            url.add(dataBean.getPic().getImages().get(k).getUrl());
                                        }
                                    }

                                }

                                NotifyDetailActivity.start(mContext, text, url);

                            }
                        });
                    }
                }catch (Exception e){

                }

            }
            // tv_notify is set again here to the content, replacing the notice set above.
            holder.setText(R.id.tv_notify, dataBean.getContent());
            holder.getView(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //编辑
                    //跳转到编辑公告
                    ArrayList<MultiImageInfo> imageInfos = new ArrayList<>();
                    // Images with an empty url are skipped, so the edit screen receives only
                    // pictures that have a url. The context is cast to Activity, so editing needs
                    // the adapter to be built with an Activity context.
                    if (dataBean.getPic() != null && dataBean.getPic().getImages() != null && dataBean.getPic().getImages().size() > 0) {
                        for (int i = 0; i < dataBean.getPic().getImages().size(); i++) {
                            RelateSchoolInfo.DataBean.PicBean.ImagesBean imagesBean = dataBean.getPic().getImages().get(i);
                            MultiImageInfo multiImageInfo = new MultiImageInfo();
                            if(!TextUtils.isEmpty(imagesBean.getUrl())){
                                multiImageInfo.setUrl(imagesBean.getUrl());
                                imageInfos.add(multiImageInfo);
                            }
                        }
                    }
                    EditNotifyActivity.start((Activity) mContext,text,imageInfos);
                }
            });
            // layout2 carries the live entry and classLayout the class entry, and layout1 shows
            // whenever either of them can apply.
            LinearLayout layout1 = (LinearLayout) holder.getView(R.id.ll_look_live_list1);
            LinearLayout layout2 = (LinearLayout) holder.getView(R.id.ll_look_live_list);
            LinearLayout classLayout = (LinearLayout) holder.getView(R.id.ll_look_class_list);
            if(dataBean.getLive_info()!= null){
                layout2.setVisibility(View.VISIBLE);
                layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A zero anchor id makes this click do nothing.
                        if(dataBean.getLive_info().getAnchor_id()!=0) {
                            LiveMainActivity.start(mContext, dataBean.getLive_info().getAnchor_id()+"");
                        }
                    }
                });
            }else {
                layout2.setVisibility(View.GONE);
            }
            if(dataBean.getAppoint_teacher_id()>0){
                classLayout.setVisibility(View.VISIBLE);
                classLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterWebActivityByclass(dataBean.getAppoint_teacher_id());
                    }
                });
            }else {
                classLayout.setVisibility(View.GONE);
            }
            // layout1 is hidden only when there is no live info and the teacher id is exactly 0; a
            // negative id hides the class entry but still shows layout1.
            if(dataBean.getLive_info()==null&&dataBean.getAppoint_teacher_id()==0){
                layout1.setVisibility(View.GONE);
            }else {
                layout1.setVisibility(View.VISIBLE);
            }
        }

        // Visibility comes from the role: edit shows only for 2 and 4, detail hides for 2 and 4,
        // and upload hides only for 5. For example, role 3 shows detail and upload but not edit.
        holder.setVisible(R.id.iv_edit, setEditText(num));
        holder.setVisible(R.id.tv_detail, setTextView(num));
        holder.setVisible(R.id.tv_upload_paper, setUploadText(num));

        if (num == 1) {
            holder.setText(R.id.tv_upload_paper, mContext.getString(R.string.upload_paper));
        }
        TextView textView = (TextView) holder.getView(R.id.tv_live_create);

        // Roles 2, 3 and 4 relabel the button with the viewing text, while role 1 keeps the upload
        // text.
        if (num == 3 || num == 2 || num == 4) {
            holder.setText(R.id.tv_upload_paper, mContext.getString(R.string.watch_paper));

        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateLiveActivity.start(mContext);
            }
        });
        holder.getView(R.id.tv_upload_paper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only roles 1 to 4 act here: 1 opens the upload screen and 2 to 4 open the
                // viewing screen, each after logging an event.
                if (num == 1) {
                    EventUtil.onEvent("首页学生进入作业");
                    HomeworkActivity.start(mContext);
                }
                if (num == 3 || num == 2 || num == 4) {
                    EventUtil.onEvent("首页老师进入作业");
                    WatchHomeworkActivity.start(mContext);
                }
            }
        });
    }

    /**
     * Opens the teacher's class page in a full-screen web view. The page url is built from the
     * stored h5_url preference, the login token and the teacher id; if either the preference or
     * the token is empty, nothing opens.
     */
    public void enterWebActivityByclass(int teacherId){
        String token = LoginUtils.getToken(mContext);
        if(!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))&&!TextUtils.isEmpty(token)){

            String substring = UrlConstants.getTeacherClasslUrl(PreferencesUtils.getString(App.getContext(), "h5_url"),token,teacherId);
            mContext.startActivity(WebFullActivity.actionToView(mContext, substring,"",true));
        }
    }

    /**
     * The three set* methods only map a role to a visibility value and change no state.
     */
    public int setEditText(int role) {
        if (role == 2 || role == 4) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    public int setTextView(int role) {
        if (role == 2 || role == 4) {
            return View.GONE;
        }
        return View.VISIBLE;
    }

    public int setUploadText(int role) {
        if (role == 5) {
            return View.GONE;
        }
        return View.VISIBLE;
    }
}
