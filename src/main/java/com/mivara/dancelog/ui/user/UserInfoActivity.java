/*
 * Shows the signed-in user's profile, lets each field be edited, and saves it back to the server.
 * onCreate binds the views, builds the pickers and asks for the profile; onRequestSuccess and
 * onRequestFailure pick their branch by comparing the response URL, and initData fills the views.
 * Each edit writes display text into a TextView, keeps the server code (gender id, level code,
 * comma-joined type codes, local portrait path) in that view's tag, and sets isModify when the
 * shown value changes. Saving reads these views back: it uploads a new portrait first if one was
 * picked, then sends one update request.
 */
package com.mivara.dancelog.ui.user;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseTakePhotoActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.MenuInfo;
import com.mivara.dancelog.model.SplashInfo;
import com.mivara.dancelog.model.TypeInfo;
import com.mivara.dancelog.model.UploadInfo;
import com.mivara.dancelog.model.UserInfo;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.login.ChooseDanceTypeActivity;
import com.mivara.dancelog.ui.views.ListDialog;
import com.mivara.dancelog.ui.views.NumberDialog;
import com.mivara.dancelog.ui.views.UserQrcodeDialog;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.views.EmptyLayout;
import com.mivara.dancelog.views.wheel.BottomWheelDateDialog;
import com.mivara.dancelog.views.wheel.DateDialog;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：个人信息
 */
public class UserInfoActivity extends BaseTakePhotoActivity implements View.OnClickListener {

    /**
     * Request codes for the child screens; onActivityResult uses them to decide which view gets
     * the returned value.
     */
    private static final int REQUESTCODE_USERNAME = 11;
    private static final int REQUESTCODE_SIGN = 12;
    private static final int REQUESTCODE_DANCE_TYPE = 13;

    /**
     * Passed as the second extra object of doRequestDanceData and read back as obj[1] to choose
     * which dialog opens after the data arrives.
     */
    private static final int TYPE_DANCE_TYPE = 1;
    private static final int TYPE_DANCE_LEVEL = 2;

    private ListDialog sexDialog;
    private DateDialog birthdayDialog;
    private NumberDialog heightDialog;
    private NumberDialog weightDialog;
    private ListDialog danceStatusDialog;
    private ListDialog danceTypeDialog;
    /**
     * Stays null until a profile response has been handled, so tapping the QR row before that does
     * nothing.
     */
    private UserQrcodeDialog qrcodeDialog;

    private SimpleDraweeView iv;
    private TextView nickTv, sexTv, birthdayTv, heightTv, weightTv, danceLevelTv, danceTypeTv, signTv;
    private EmptyLayout emptyLayout;

    /**
     * Seeded from the App cache in initView and replaced when the dance data request succeeds;
     * either list may be null or empty.
     */
    private List<TypeInfo> danceLevel, danceType;
    /**
     * Set by every edit path that changes a shown value and by a new photo; nothing in this class
     * clears it, and only onBackPressed reads it.
     */
    private boolean isModify = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before findViews, and findViews must run before initView,
        // because the pickers read the text views and doRequestUserInfo uses emptyLayout.
        setContentView(R.layout.user_info_layout);
        findViews();
        initView();
    }

    private void findViews() {
        findViewById(R.id.layout_portrait).setOnClickListener(this);
        findViewById(R.id.layout_nick).setOnClickListener(this);
        findViewById(R.id.layout_sex).setOnClickListener(this);
        findViewById(R.id.layout_birthday).setOnClickListener(this);
        findViewById(R.id.layout_height).setOnClickListener(this);
        findViewById(R.id.layout_weight).setOnClickListener(this);
        findViewById(R.id.layout_dance_status).setOnClickListener(this);
        findViewById(R.id.layout_dance_type).setOnClickListener(this);
        findViewById(R.id.layout_sign).setOnClickListener(this);
        findViewById(R.id.layout_qrcode).setOnClickListener(this);

        iv = (SimpleDraweeView) findViewById(R.id.iv);
        nickTv = (TextView) findViewById(R.id.tv_nick);
        sexTv = (TextView) findViewById(R.id.tv_sex);
        birthdayTv = (TextView) findViewById(R.id.tv_birthday);
        heightTv = (TextView) findViewById(R.id.tv_height);
        weightTv = (TextView) findViewById(R.id.tv_weight);
        danceLevelTv = (TextView) findViewById(R.id.tv_dance_level);
        danceTypeTv = (TextView) findViewById(R.id.tv_dance_type);
        signTv = (TextView) findViewById(R.id.tv_sign);

        emptyLayout = (EmptyLayout) findViewById(R.id.layout_empty);
        // After a failed load, the empty layout's refresh action sends the profile request again.
        emptyLayout.setOnRefreshListener(new EmptyLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doRequestUserInfo();
            }
        });
    }

    private void initView() {
        setTitle(getString(R.string.user_profile));
        // These cached lists are taken at start-up; the dance status row re-requests them when the
        // level list is missing or empty.
        danceLevel = App.getInstance().getDancelLevel();
        danceType = App.getInstance().getDanceType();
        initSexDialog();
        initBirthdayDialog();
        initHeightDialog();
        initWeightDialog();
        initPicDialog();
        // Sent last, so the response can only arrive after all the views and pickers exist.
        doRequestUserInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_portrait:
                showPicDialog();
                break;
            case R.id.layout_nick:
                // The current nickname goes to the input screen; the edited text comes back in the
                // "input" extra under REQUESTCODE_USERNAME.
                startActivityForResult(
                        UserInputActivity.actionToView(this, getString(R.string.update_username),
                                getString(R.string.update_username_tip), 0, "username", nickTv.getText().toString()),
                        REQUESTCODE_USERNAME);
                break;
            case R.id.layout_sex:
                sexDialog.show();
                break;
            case R.id.layout_birthday:
                birthdayDialog.show();
                break;
            case R.id.layout_height:
                // Rebuilt on each tap so the picker starts from the height currently shown, not
                // the value seen at start-up.
                initHeightDialog();
                heightDialog.show();
                break;
            case R.id.layout_weight:
                initWeightDialog();
                weightDialog.show();
                break;
            case R.id.layout_dance_status:
                // With no level list, the data is fetched with a progress message; the success
                // handler then builds the dialog and opens it because the type is
                // TYPE_DANCE_LEVEL.
                if (null == danceLevel || danceLevel.size() == 0) {
                    doRequestDanceData(true, TYPE_DANCE_LEVEL);
                } else {
                    initDanceStatusDialog();
                    danceStatusDialog.show();
                }
                break;
            case R.id.layout_dance_type:
                // Passes the comma-joined codes held in the tag, or an empty string when no types
                // have been set.
                startActivityForResult( ChooseDanceTypeActivity.actionToView(this, true,
                        (danceTypeTv.getTag() == null ? "" : danceTypeTv.getTag().toString())),
                        REQUESTCODE_DANCE_TYPE);
                break;
            case R.id.layout_sign:
                startActivityForResult(
                        UserInputActivity.actionToView(this, getString(R.string.update_sign), "", 30, "intro", signTv.getText().toString()),
                        REQUESTCODE_SIGN);
                break;
            case R.id.layout_qrcode:
                // The dialog exists only once a profile has been loaded, hence the null check.
                if (null != qrcodeDialog) {
                    qrcodeDialog.show();
                }
                break;
        }
    }

    /**
     * Fills every view from the response and stores the user id and portrait path in App. Gender
     * "1" shows as boy and any other non-empty value as girl. The gender tag is not set here, so
     * an update sends gender only after a pick in sexDialog.
     */
    private void initData(UserInfo userInfo) {
        if (null == userInfo || null == userInfo.obj) {
            return;
        }
        //保存用户数据ID
        App.getInstance().setUserId(userInfo.obj.user_id);
        App.getInstance().setHeaderUrl(userInfo.obj.pic);
        if (!TextUtils.isEmpty(userInfo.obj.pic)) {
            LogUtils.i("pic===>" + Utils.getImgUrl(userInfo.obj.pic));
            iv.setImageURI(Uri.parse(Utils.getImgUrl(userInfo.obj.pic)));
        }
        nickTv.setText(userInfo.obj.username);
        if (!TextUtils.isEmpty(userInfo.obj.gender)) {
            sexTv.setText(getString(String.valueOf(1).equals(userInfo.obj.gender) ? R.string.boy : R.string.girl));
        }
        //日期没获取到时是空字符串，此时应该显示空态
        if (null != userInfo.obj.birthday && !TextUtils.isEmpty(userInfo.obj.birthday)) {
            // Keeps only the first 10 characters, so "1990-05-12 00:00:00" shows as "1990-05-12";
            // shorter strings are shown as they are.
            String birthday = userInfo.obj.birthday;
            birthdayTv.setText(birthday.length() > 10 ? birthday.substring(0, 10) : birthday);
        }

        weightTv.setText(userInfo.obj.weight);
        heightTv.setText(userInfo.obj.height);

        // Looks up the level in the App cache rather than the danceLevel field. The first entry
        // whose code matches sets both the name and the tag; with no match the view keeps its old
        // text.
        List<TypeInfo> list = App.getInstance().getDancelLevel();
        if (!TextUtils.isEmpty(userInfo.obj.class_level) && list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                TypeInfo typeInfo = list.get(i);
                if (typeInfo.code.equals(userInfo.obj.class_level)) {
                    danceLevelTv.setText(typeInfo.name);
                    danceLevelTv.setTag(typeInfo.code);
                    break;
                }
            }
        }

        // Maps like_type codes to names. With like_type "3,7" and both codes in the cache, the
        // text becomes "name3,name7". Codes with no match are skipped, but the tag still holds the
        // raw like_type string. When like_type or the cache is empty, the text is cleared and the
        // tag is left as it was.
        StringBuffer sb = new StringBuffer();
        List<TypeInfo> list1 = App.getInstance().getDanceType();
        if (!TextUtils.isEmpty(userInfo.obj.like_type) && list1 != null && list1.size() > 0) {
            String[] array;
            if (userInfo.obj.like_type.contains(",")) {
                array = userInfo.obj.like_type.split(",");
            } else {
                array = new String[]{userInfo.obj.like_type};
            }

            for (int i = 0; i < array.length; i++) {
                String str = array[i];
                for (int j = 0; j < list1.size(); j++) {
                    TypeInfo info = list1.get(j);
                    if (str.equals(info.code)) {
                        //添加分隔符
                        if (!TextUtils.isEmpty(sb.toString())) {
                            sb.append(",");
                        }
                        sb.append(info.name);
                    }
                }
            }

            danceTypeTv.setTag(userInfo.obj.like_type);
        }
        danceTypeTv.setText(sb.toString());
        signTv.setText(userInfo.obj.intro);
        // Rebuilt on every successful load so the card matches the latest name, intro and
        // portrait.
        initQrcodeDialog(userInfo);
    }

    private void initQrcodeDialog(UserInfo userInfo) {
        if (null != userInfo && null != userInfo.obj) {
            qrcodeDialog = new UserQrcodeDialog(this);
            qrcodeDialog.setData(userInfo.obj.username, userInfo.obj.intro, userInfo.obj.pic, getString(R.string.qrcode_card_tip), userInfo.obj.code_2d_url, false);
        }
    }

    /**
     * Two icon-only entries with ids "1" and "2"; the chosen id is kept in sexTv's tag and sent as
     * gender.
     */
    private void initSexDialog() {
        sexDialog = new ListDialog(this);
        List<MenuInfo> menuInfos = new ArrayList<>();
        menuInfos.add(new MenuInfo(String.valueOf(1), "", R.mipmap.ic_boy));
        menuInfos.add(new MenuInfo(String.valueOf(2), "", R.mipmap.ic_girl));
        sexDialog.setData(menuInfos);
        sexDialog.setOnDialogClickListener(new ListDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(Dialog dialog, MenuInfo menuInfo) {
                // Any id other than "1" maps to the girl label; the change test compares labels,
                // not ids.
                String sex = String.valueOf(1).equals(menuInfo.id) ? getString(R.string.boy) : getString(R.string.girl);
                if (!sex.equals(sexTv.getText().toString())) {
                    isModify = true;
                }
                sexTv.setText(sex);
                sexTv.setTag(menuInfo.id);
            }
        });
    }

    private void initBirthdayDialog() {
        birthdayDialog = new DateDialog(this, "1940-01-01", null, "1990-01-01");
        birthdayDialog.setOnDialogClickListener(new BottomWheelDateDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick(Dialog dialog, String info) {
                // The picked date string is compared with the shown text, so picking the date
                // already shown does not mark the form modified.
                if (!info.equals(birthdayTv.getText().toString())) {
                    isModify = true;
                }
                birthdayTv.setText(info);
            }

            @Override
            public void onNegativeClick(Dialog dialog) {
            }
        });
    }

    private void initHeightDialog() {
        // This runs from initView before user info arrives and again on each click, so it starts
        // from the shown value; empty or non-numeric text gives 0.
        int height;
        try {
            height = Integer.valueOf(heightTv.getText().toString());
        } catch (Exception e) {
            height = 0;
        }
        // The picker covers 100 to 200 cm and starts from the parsed height.
        heightDialog = new NumberDialog(this, 100, 200, height, "cm", getString(R.string.dialog_height_title));
        heightDialog.setOnDialogClickListener(new NumberDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick(int val) {
                // Compares the decimal form of the pick with the shown text: with "175" shown,
                // picking 175 leaves isModify unchanged.
                if (!String.valueOf(val).equals(heightTv.getText().toString())) {
                    isModify = true;
                }
                heightTv.setText(String.valueOf(val));
            }

            @Override
            public void onNegativeClick() {
            }
        });
    }

    /**
     * Works like the height picker but covers 30 to 150 kg. It is also rebuilt on each tap so it
     * starts from the shown weight, with 0 for empty or non-numeric text.
     */
    private void initWeightDialog() {
        int weight;
        try {
            weight = Integer.valueOf(weightTv.getText().toString());
        } catch (Exception e) {
            weight = 0;
        }
        weightDialog = new NumberDialog(this, 30, 150, weight, "kg", getString(R.string.dialog_weight_title));
        weightDialog.setOnDialogClickListener(new NumberDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick(int val) {
                if (!String.valueOf(val).equals(weightTv.getText().toString())) {
                    isModify = true;
                }
                weightTv.setText(String.valueOf(val));
            }

            @Override
            public void onNegativeClick() {
            }
        });
    }

    /**
     * Reads the danceLevel field, so it must be called only once that list is non-null; both
     * callers ensure this. Each entry's code becomes the menu id, which ends up in the tag and is
     * sent as class_level.
     */
    private void initDanceStatusDialog() {
        danceStatusDialog = new ListDialog(this);
        List<MenuInfo> menuInfos = new ArrayList<>();
        for (int i = 0; i < danceLevel.size(); i++) {
            TypeInfo typeInfo = danceLevel.get(i);
            menuInfos.add(new MenuInfo(typeInfo.code, typeInfo.name));
        }
        danceStatusDialog.setData(menuInfos);
        danceStatusDialog.setOnDialogClickListener(new ListDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(Dialog dialog, MenuInfo menuInfo) {
                if (!menuInfo.name.equals(danceLevelTv.getText().toString())) {
                    isModify = true;
                }
                danceLevelTv.setText(menuInfo.name);
                danceLevelTv.setTag(menuInfo.id);
            }
        });
    }

    /**
     * Built only in the dance data success handler. A pick sets the text and tag but does not set
     * isModify.
     */
    private void initDanceTypeDialog() {
        danceTypeDialog = new ListDialog(this);
        List<MenuInfo> menuInfos = new ArrayList<>();
        for (int i = 0; i < danceType.size(); i++) {
            TypeInfo typeInfo = danceType.get(i);
            menuInfos.add(new MenuInfo(typeInfo.code, typeInfo.name));
        }
        danceTypeDialog.setData(menuInfos);
        danceTypeDialog.setOnDialogClickListener(new ListDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(Dialog dialog, MenuInfo menuInfo) {
                danceTypeTv.setText(menuInfo.name);
                danceTypeTv.setTag(menuInfo.id);
            }
        });
    }

    private void doRequestUserInfo() {
        // The result comes back through onRequestSuccess or onRequestFailure, matched on the
        // USERINFO_ME URL.
        sendRequest(getRequestUrl(UrlConstants.USERINFO_ME), null);
        emptyLayout.showProgress();
    }

    /**
     * The array {showProgress, type} travels with the request and returns as obj[0] and obj[1];
     * with no progress the message is an empty string.
     */
    private void doRequestDanceData(boolean showProgress, int type) {
        String msg = showProgress ? getString(R.string.get_data_loading) : "";
        sendRequest(getRequestUrl(UrlConstants.USER_SCREEN_PIC), null, msg, new Object[]{showProgress, type});
    }

    /**
     * Each field is sent only when non-empty, so blank fields are left out rather than cleared.
     * Gender, level and types come from the view tags (codes); the other fields come from the
     * text. Both null and "" for httpUrl leave out pic.
     */
    private void doRequestUpdate(String httpUrl) {
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(httpUrl)) {
            params.put("pic", httpUrl);
        }
        String username = nickTv.getText().toString();
        if (!TextUtils.isEmpty(username)) {
            params.put("username", username);
        }
        Object sex = sexTv.getTag();
        if (null != sex && !TextUtils.isEmpty(sex.toString())) {
            params.put("gender", sex.toString());
        }
        String birthday = birthdayTv.getText().toString();
        if (!TextUtils.isEmpty(birthday)) {
            params.put("birthday", birthday);
        }
        String weight = weightTv.getText().toString();
        if (!TextUtils.isEmpty(weight)) {
            params.put("weight", weight);
        }
        String height = heightTv.getText().toString();
        if (!TextUtils.isEmpty(height)) {
            params.put("height", height);
        }
        String intro = signTv.getText().toString();
        if (!TextUtils.isEmpty(intro)) {
            params.put("intro", intro);
        }
        Object danceStatus = danceLevelTv.getTag();
        if (null != danceStatus && !TextUtils.isEmpty(danceStatus.toString())) {
            params.put("class_level", danceStatus.toString());
        }
        Object danceType = danceTypeTv.getTag();
        if (null != danceType && !TextUtils.isEmpty(danceType.toString())) {
            params.put("like_type", danceType);
        }

        sendRequest(getRequestUrl(UrlConstants.APP_USERINFO_UPDATE), params, getString(R.string.save_loading));
    }

    /**
     * Sends the picked file under "fileobj"; the success handler passes the returned URL on to
     * doRequestUpdate. If building the params throws (loopj's put of a File throws
     * FileNotFoundException for a missing file), the profile is saved without the picture.
     */
    private void doRequestUploadPic(String path) {
        try {
            RequestParams params = new RequestParams();
            File file = new File(path);
            params.put("fileobj", file);
            sendRequest(getRequestUrl(UrlConstants.VIDEO_UPLOAD), params, getString(R.string.upload_head_loading));

        } catch (Exception e) {
            doRequestUpdate(null);
        }
    }

    @Override
    public void onRequestSuccess(String url, String data, Object... obj) {
        super.onRequestSuccess(url, data, obj);
        if (getRequestUrl(UrlConstants.APP_USERINFO_UPDATE).equals(url)) {
            ToastUtils.show(this, getString(R.string.save_success));
            // A successful save leaves this screen for the main screen.
            startActivity(MainActivity.actionToView(this, 3));
            finish();

        } else if (getRequestUrl(UrlConstants.USER_SCREEN_PIC).equals(url)) {
            SplashInfo info = JsonUtils.toBean(data, SplashInfo.class);
            boolean showProgress = Boolean.valueOf(obj[0].toString());
            int type = Integer.valueOf(obj[1].toString());
            // A missing body or an empty DANCE_LEVEL list counts as a failure, but the toast
            // appears only for requests sent with a progress message.
            if (null == info || null == info.field_list || null == info.field_list.DANCE_LEVEL || info.field_list.DANCE_LEVEL.size() <= 0) {
                if (showProgress) {
                    ToastUtils.show(this, getString(R.string.get_data_failed));
                }
            } else {
                danceLevel = info.field_list.DANCE_LEVEL;
                danceType = info.field_list.DANCE_TYPE;

                // The dialogs are rebuilt from the new lists only when the request showed
                // progress, which is the case for the call made from onClick.
                if (showProgress) {
                    initDanceStatusDialog();
                    initDanceTypeDialog();
                }
                if (TYPE_DANCE_TYPE == type) {
                    danceTypeDialog.show();
                } else if (TYPE_DANCE_LEVEL == type) {
                    danceStatusDialog.show();
                }
            }

        } else if (getRequestUrl(UrlConstants.USERINFO_ME).equals(url)) {
            UserInfo info = JsonUtils.toBean(data, UserInfo.class);
            if (null == info || null == info.obj) {
                emptyLayout.showError(getString(R.string.get_data_failed));

            } else {
                initData(info);
                // The empty layout hides only after initData has filled the views; a response
                // without obj shows the error state instead.
                emptyLayout.setVisibility(View.GONE);
            }

        } else if (getRequestUrl(UrlConstants.VIDEO_UPLOAD).equals(url)) {
            UploadInfo info = JsonUtils.toBean(data, UploadInfo.class);
            String httpUrl = null;
            // Only the first uploaded item's URL is used; with none, the update goes ahead without
            // pic.
            if (null != info && null != info.list && info.list.size() > 0) {
                httpUrl = info.list.get(0).url;
            }
            doRequestUpdate(httpUrl);
        }
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String failureData, String errorMsg, Object... obj) {
        super.onRequestFailure(url, statusCode, failureData, errorMsg, obj);
        if (getRequestUrl(UrlConstants.APP_USERINFO_UPDATE).equals(url)) {
            ToastUtils.show(this, getString(R.string.save_failed));

        } else if (getRequestUrl(UrlConstants.USER_SCREEN_PIC).equals(url)) {
            boolean showProgress = Boolean.valueOf(obj[0].toString());
            if (showProgress) {
                ToastUtils.show(this, getString(R.string.get_data_failed));
            }

        } else if (getRequestUrl(UrlConstants.USERINFO_ME).equals(url)) {
            emptyLayout.showError(Utils.getRespError(statusCode, failureData, getString(R.string.get_data_failed)));

        } else if (getRequestUrl(UrlConstants.VIDEO_UPLOAD).equals(url)) {
            ToastUtils.show(this, Utils.getRespError(statusCode, failureData, getString(R.string.upload_head_fail)));
            // A failed portrait upload still saves the other fields; the empty string leaves out
            // pic just as null does.
            doRequestUpdate("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i("resultCode===>" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen changes nothing.
        if (RESULT_OK != resultCode) {
            return;
        }

        if (REQUESTCODE_USERNAME == requestCode) {
            String username = data.getStringExtra("input");
            // A null result counts as a change: with "Ann" shown and no "input" extra, isModify
            // becomes true and the view is cleared.
            if (!nickTv.getText().toString().equals(username)) {
                isModify = true;
            }
            nickTv.setText(TextUtils.isEmpty(username) ? "" : username);

        } else if (REQUESTCODE_SIGN == requestCode) {
            String sign = data.getStringExtra("input");
            if (!signTv.getText().toString().equals(sign)) {
                isModify = true;
            }
            signTv.setText(TextUtils.isEmpty(sign) ? "" : sign);

        } else if (REQUESTCODE_DANCE_TYPE == requestCode) {
            // Codes and names are joined in the same order, so codes "2,5" pair with names "a,b".
            // The tag is compared as a whole string, so the same types in another order count as a
            // change.
            ArrayList<TypeInfo> list = (ArrayList<TypeInfo>) data.getSerializableExtra("selected");

            if (null != list) {
                StringBuffer codes = new StringBuffer();
                StringBuffer names = new StringBuffer();
                for (int i = 0; i < list.size(); i++) {
                    if (i != 0) {
                        codes.append(",");
                        names.append(",");
                    }
                    codes.append(list.get(i).code);
                    names.append(list.get(i).name);
                }

                String tag = codes.toString();
                if (null == danceTypeTv.getTag() || !danceTypeTv.getTag().toString().equals(tag)) {
                    isModify = true;
                }

                danceTypeTv.setTag(tag);
                danceTypeTv.setText(names.toString());
            }
        }
    }

    @Override
    protected void onPhotoCallBack(int requestCode, String filePath) {
        super.onPhotoCallBack(requestCode, filePath);
        // The local file is shown at once, and its path is kept in the view's tag; onMenuItemClick
        // reads that tag to decide whether to upload.
        iv.setImageURI(Uri.parse("file:///" + filePath));
        iv.setTag(filePath);
        isModify = true;
    }

    @Override
    public int getMenuResId() {
        // Supplies the menu that holds the save action.
        return R.menu.save;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // A picked local portrait is uploaded first and the update follows from the upload
            // callback; without one, the update is sent at once.
            if (null != iv.getTag() && !TextUtils.isEmpty(iv.getTag().toString())) {
                doRequestUploadPic(iv.getTag().toString());

            } else {
                doRequestUpdate(null);
            }

        }
        // The click is still passed to the base handler after the save has been started.
        return super.onMenuItemClick(item);
    }

    @Override
    public void onBackPressed() {
        // With unsaved edits the user must confirm leaving; the cancel button has no listener, so
        // it just closes the prompt.
        if (isModify) {
            DialogUtils.dialogBuilder(this, getString(R.string.dialog_title_remind), getString(R.string.dialog_user_info_modify), getString(R.string.sure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The qualified super call is needed because plain super inside the
                            // anonymous listener would not refer to the activity.
                            UserInfoActivity.super.onBackPressed();
                        }
                    }, getString(R.string.cancel), null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds the Intent that opens this screen.
     */
    public static Intent actionToView(Context context) {
        return new Intent(context, UserInfoActivity.class);
    }
}
