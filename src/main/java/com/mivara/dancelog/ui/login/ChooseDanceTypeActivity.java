/*
 * Lets the user tick dance styles from a list fetched from the server and either return them or
 * save them. Comma-separated codes from the intent pre-check matching items once initData builds
 * the adapter, and App's stored dance types stand in when the server gives no list or fails. When
 * the button is pressed, update mode returns the checked TypeInfo items as the activity result;
 * otherwise the checked codes are joined and sent as like_type, and success opens
 * InputUserInfoActivity. Checkbox changes are written straight into the TypeInfo items, which both
 * getters read.
 */
package com.mivara.dancelog.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.SplashInfo;
import com.mivara.dancelog.model.TypeInfo;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.views.ListLayout.ListLayout;
import com.mivara.dancelog.views.ListLayout.ListLayoutBaseAdapter;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择舞蹈风格
 */
public class ChooseDanceTypeActivity extends BaseActivity implements View.OnClickListener {
    private ListLayout listLayout;
    private TypeAdapter adapter;
    /**
     * Stays null when the intent carries no codes, and then initData leaves the checked flags as
     * they arrived.
     */
    private String selectedCodeList[];
    /**
     * True returns the choice to the caller; false submits it to the server.
     */
    private boolean isUpdate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_choose_dance_type_layout);

        findViews();

        initView();
    }

    private void findViews(){
        listLayout = (ListLayout) findViewById(R.id.layout_list);
        listLayout.setDividerHeight(DensityUtil.dp2px(this,20));
        listLayout.setDividerColor(getResources().getColor(R.color.white));
        findViewById(R.id.btn).setOnClickListener(this);
    }

    private void initView() {

        setTitle(getString(R.string.choose_dance_type));

        String selected = getIntent().getStringExtra("selected");
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);

        if (!TextUtils.isEmpty(selected)) {
            if (!selected.contains(",")) {
                selectedCodeList = new  String[]{selected};
            } else {
                // For example, "1,3" becomes ["1", "3"].
                selectedCodeList = selected.split(",");
            }
        }

        doRequestDanceType();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn:
                if (isUpdate) {
                    Intent result = new Intent();
                    result.putExtra("selected", getDanceType());
                    setResult(RESULT_OK, result);
                    finish();
                } else {
                    doRequestUpdateDanceType();
                }
                break;
        }
    }

    private void initData(List<TypeInfo> list) {

        if (null == list || list.size() == 0) {
            // Falls back to the dance types held by App when the server list is missing or empty.
            list = App.getInstance().getDanceType();
        }
        // With no list at all the adapter stays null, so both getters report nothing chosen.
        if (null == list) return;

        if (null != selectedCodeList && selectedCodeList.length > 0) {

            // Each item is checked exactly when its code matches one of the passed codes; all
            // other items are unchecked.
            for (int i = 0; i < list.size(); i++) {
                boolean checked = false;
                for (int j = 0; j< selectedCodeList.length; j++) {
                    if (list.get(i).code.equals(selectedCodeList[j])) {
                        checked = true;
                        break;
                    }
                }

                list.get(i).checked = checked;
            }
        }

        adapter = new TypeAdapter(this, list);
        listLayout.setAdapter(adapter);
    }

    private void doRequestDanceType() {
        // The list comes back under field_list.DANCE_TYPE of the response.
        sendRequest(getRequestUrl(UrlConstants.USER_SCREEN_PIC), null);
    }

    /**
     * Joins checked codes in list order, adding a comma only once the buffer is non-empty, e.g.
     * checked "1" and "3" give "1,3"; returns "" when nothing is loaded or checked.
     */
    private String getDanceTypeStr(){
        StringBuffer danceTypeCode = new StringBuffer();

        if (null == adapter || null == adapter.getData() || adapter.getData().size() == 0) {
            return "";
        }

        List<TypeInfo> list = adapter.getData();

        for (int i = 0; i < list.size(); i++) {
            TypeInfo info = list.get(i);
            if (info.checked) {
                if (!TextUtils.isEmpty(danceTypeCode.toString())) {
                    danceTypeCode.append(",");
                }
                danceTypeCode.append(info.code);
            }
        }

        return danceTypeCode.toString();
    }

    /**
     * Returns the checked TypeInfo items themselves in list order, or an empty list when none are
     * loaded.
     */
    private ArrayList<TypeInfo> getDanceType(){

        ArrayList<TypeInfo> types  = new ArrayList<>();

        if (null != adapter && null != adapter.getData() && adapter.getData().size() > 0) {
            List<TypeInfo> list = adapter.getData();

            for (int i = 0; i < list.size(); i++) {
                TypeInfo info = list.get(i);
                if (info.checked) {
                    types.add(info);
                }
            }
        }

        return types;
    }

    private void doRequestUpdateDanceType() {

        String codes = getDanceTypeStr();

        // An empty selection shows a hint and sends nothing.
        if (TextUtils.isEmpty(codes)) {
            ToastUtils.show(this, getString(R.string.check_choose_dance_type));
            return;
        }

        RequestParams params = new RequestParams();
        params.put("like_type", codes);
        sendRequest(getRequestUrl(UrlConstants.APP_USERINFO_UPDATE), params, getString(R.string.submit_loading));
    }

    @Override
    public void onRequestSuccess(String pUrl, String rspString, Object... params) {
        super.onRequestSuccess(pUrl, rspString, params);
        if (getRequestUrl(UrlConstants.USER_SCREEN_PIC).equals(pUrl)) {
            SplashInfo data = JsonUtils.toBean(rspString, SplashInfo.class);

            if (null != data && null != data.field_list && null != data.field_list.DANCE_TYPE && data.field_list.DANCE_TYPE.size() > 0) {
                initData(data.field_list.DANCE_TYPE);
            } else {
                initData(null);
            }
        }  else if (getRequestUrl(UrlConstants.APP_USERINFO_UPDATE).equals(pUrl)) {
            // The update succeeded, so the flow moves to the next screen and this one closes.
            startActivity(InputUserInfoActivity.actionToView(this));
            finish();
        }
    }

    @Override
    public void onRequestFailure(String pUrl, int errorCode, String rspString, String errorMessage, Object... params) {
        super.onRequestFailure(pUrl, errorCode, rspString, errorMessage, params);

        if (getRequestUrl(UrlConstants.USER_SCREEN_PIC).equals(pUrl)) {
            // A failed list request still shows the locally held types.
            initData(null);
        } else if (getRequestUrl(UrlConstants.APP_USERINFO_UPDATE).equals(pUrl)) {
            // Uses the server's error text when Utils.getRespError finds one, else the generic
            // failure message.
            String message = Utils.getRespError(errorCode, rspString, getString(R.string.submit_failed));
            ToastUtils.show(this, message);
        }
    }

    /**
     * 选择舞蹈风格，修改时使用
     * @param context
     * @param isUpdate
     * @param selected
     * @return
     */
    public static Intent actionToView(Context context,boolean isUpdate, String selected) {
        // selected holds comma-separated codes, split in initView.
        Intent intent = new Intent(context, ChooseDanceTypeActivity.class);
        intent.putExtra("selected", selected);
        intent.putExtra("isUpdate", isUpdate);
        return intent;
    }

    /**
     * 注册完善用户信息时使用
     * @param context
     * @return
     */
    public static Intent actionToView(Context context) {
        // No extras, so isUpdate is false and nothing is pre-checked; the button submits to the
        // server.
        Intent intent = new Intent(context, ChooseDanceTypeActivity.class);
        return intent;
    }

    class TypeAdapter extends ListLayoutBaseAdapter<TypeInfo> {

        public TypeAdapter(Context context, List<TypeInfo> datas) {
            super(context, datas);
        }

        @Override
        public View getView(final int position) {
            // Inflates a new row view for every position.
            View view = getLayoutInflater().inflate(R.layout.login_choose_dance_type_item, null);

            CheckBox checkBox = view.findViewById(R.id.cb);

            final TypeInfo info = getData().get(position);

            checkBox.setText(info.name);
            checkBox.setChecked(info.checked);

            // Set after setChecked, so binding the saved state does not write back; later taps
            // update the item that the getters read.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    getData().get(position).checked = b;
                }
            });

            return view;
        }
    }
}
