/*
 * Collects a user's height, weight, sex, birthday and dance level through pop-up pickers, checks
 * them, and posts them to the user-info update endpoint. Each picker is built in initView and
 * writes its choice into a TextView. Sex and dance level also store a code in the view's tag, and
 * that code becomes the request parameter. Dance levels come from the App instance; if the list is
 * empty when the picker is tapped, they are fetched first and the picker is opened from the
 * response handler. A successful submit and a confirmed skip both open the device search screen
 * and finish this one.
 */
package com.mivara.dancelog.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.MenuInfo;
import com.mivara.dancelog.model.SplashInfo;
import com.mivara.dancelog.model.TypeInfo;
import com.mivara.dancelog.ui.device.SearchDeviceActivity;
import com.mivara.dancelog.ui.views.ListDialog;
import com.mivara.dancelog.ui.views.NumberDialog;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.views.wheel.BottomWheelDateDialog;
import com.mivara.dancelog.views.wheel.DateDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息输入界面
 */
public class InputUserInfoActivity extends BaseActivity implements View.OnClickListener{
  private TextView heightTv;
  private View sexLayout, heightLayout, weightLayout, ageLayout, danceStatusLayout;
  private TextView weightTv, sexTv, ageTv, danceStatusTv;
  
  private DateDialog ageDialog;
  private ListDialog sexDialog, danceStatusDialog;
  private NumberDialog heightDialog, weightDialog;
  
  /**
   * Dance-level entries behind the dance status picker. onRequestSuccess replaces this list with
   * the fetched one, so the picker must be rebuilt from it before it is shown.
   */
  private List<TypeInfo> danceLevel;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.login_input_user_info_layout);
    // findViews must run before initView, because the height and weight pickers read their start
    // values from TextViews that findViews looks up.
    findViews();
    initView();
  }
  
  private void findViews(){
    heightTv = findViewById(R.id.tv_height);
    weightTv = findViewById(R.id.tv_weight);
    sexTv = findViewById(R.id.tv_sex);
    sexLayout = findViewById(R.id.layout_sex);
    ageTv = findViewById(R.id.tv_age);
    ageLayout = findViewById(R.id.layout_age);
    danceStatusTv = findViewById(R.id.tv_dance_status);
    danceStatusLayout = findViewById(R.id.layout_dance_status);
    
    findViewById(R.id.btn).setOnClickListener(this);
    sexLayout.setOnClickListener(this);
    ageLayout.setOnClickListener(this);
    danceStatusLayout.setOnClickListener(this);
    heightTv.setOnClickListener(this);
    weightTv.setOnClickListener(this);
  }
  
  private void initView(){
    setTitle(getString(R.string.user_info));
    
    danceLevel = App.getInstance().getDancelLevel();
    
    initSexDialog();
    initAgeDialog();
    initDanceStatusDialog();
    initHeightDialog();
    initWeightDialog();
  }
  
  private void initSexDialog(){
    sexDialog = new ListDialog(this);
    List<MenuInfo> menuInfos = new ArrayList<MenuInfo>();
    // Each sex option carries an id of "1" or "2" and an icon with an empty label; the id is what
    // the submit sends as gender.
    menuInfos.add(new MenuInfo(String.valueOf(1), "", R.mipmap.ic_boy));
    menuInfos.add(new MenuInfo(String.valueOf(2), "", R.mipmap.ic_girl));
    sexDialog.setData(menuInfos);
    sexDialog.setOnDialogClickListener(new ListDialog.OnDialogClickListener() {
      
      @Override
      public void onItemClick(Dialog dlg, MenuInfo data) {
        // Any id other than "1" shows the girl label, so "2" gives girl.
        if(String.valueOf(1).equals(data.id)){
          sexTv.setText(R.string.boy);
        }else{
          sexTv.setText(R.string.girl);
        }
        // The tag holds the chosen code, which doRequestUpdateUserInfo reads for the gender
        // parameter. The text only serves the emptiness check.
        sexTv.setTag(data.id);
      }
    });
  }
  
  private void initAgeDialog(){
    ageDialog = new DateDialog(this, "1940-01-01", null, "1990-01-01");
    ageDialog.setOnDialogClickListener(new BottomWheelDateDialog.OnDialogClickListener() {
      
      @Override
      public void onPositiveClick(Dialog dlg, String str) {
        // The picked date string is shown as is and later sent unchanged as the birthday
        // parameter.
        ageTv.setText(str);
      }
      
      @Override
      public void onNegativeClick(Dialog dlg) {}
    });
  }
  
  private void initDanceStatusDialog(){
    danceStatusDialog = new ListDialog(this);
    List<MenuInfo> mList = new ArrayList<MenuInfo>();
    // A null list gives the picker an empty item list instead of failing; onClick fetches first
    // rather than showing it in that state.
    if(danceLevel != null){
      for(int i = 0; i < danceLevel.size(); i++){
        TypeInfo ti = danceLevel.get(i);
        // The code becomes the item id, which is stored in the tag and sent as class_level. The
        // name becomes the shown text.
        mList.add(new MenuInfo(ti.code, ti.name));
      }
    }
    danceStatusDialog.setData(mList);
    danceStatusDialog.setOnDialogClickListener(new ListDialog.OnDialogClickListener() {
      
      @Override
      public void onItemClick(Dialog dlg, MenuInfo data) {
        danceStatusTv.setText(data.name);
        danceStatusTv.setTag(data.id);
      }
    });
  }
  
  private void initHeightDialog(){
    int height = 0;
    try {
      // The start value comes from the current text. Empty or non-numeric text throws, the
      // exception is swallowed, and the value stays 0. This runs once, from initView.
      height = Integer.valueOf(heightTv.getText().toString());
    } catch (Exception e) {}
    // The picker is bounded from 100 to 200 with a "cm" label. The chosen value is written back as
    // plain digits, which doRequestUpdateUserInfo parses again.
    heightDialog = new NumberDialog(this, 100, 200, height, "cm", getString(R.string.dialog_height_title));
    heightDialog.setOnDialogClickListener(new NumberDialog.OnDialogClickListener() {
      
      @Override
      public void onPositiveClick(int value) {
        heightTv.setText(String.valueOf(value));
      }
      
      @Override
      public void onNegativeClick() {}
    });
  }
  
  private void initWeightDialog(){
    int weight = 0;
    try {
      weight = Integer.valueOf(weightTv.getText().toString());
    } catch (Exception e) {}
    // Same pattern as height, bounded from 30 to 150 with "kg".
    weightDialog = new NumberDialog(this, 30, 150, weight, "kg", getString(R.string.dialog_weight_title));
    weightDialog.setOnDialogClickListener(new NumberDialog.OnDialogClickListener() {
      
      @Override
      public void onPositiveClick(int value) {
        weightTv.setText(String.valueOf(value));
      }
      
      @Override
      public void onNegativeClick() {}
    });
  }
  
  @Override
  public void onClick(View v) {
    switch(v.getId()){
      case R.id.btn:// 提交
        doRequestUpdateUserInfo();
        break;
      case R.id.layout_age:// 出生年月
        ageDialog.show();
        break;
      case R.id.layout_dance_status:// 舞蹈状况
        // With no levels loaded, the tap triggers a fetch with the progress message and tip
        // enabled. onRequestSuccess then builds and shows the picker if the list comes back
        // non-empty.
        if(danceLevel == null || danceLevel.size() == 0){
          doRequestDanceLevel(true);
          return;
        }
        // Rebuilt on every open so the picker reflects danceLevel as it is now, not as it was in
        // initView.
        initDanceStatusDialog();
        danceStatusDialog.show();
        break;
      case R.id.layout_sex:// 性别
        sexDialog.show();
        break;
      case R.id.tv_height:// 身高
        heightDialog.show();
        break;
      case R.id.tv_weight:// 体重
        weightDialog.show();
        break;
    }
  }
  
  /**
   * 获取启动页和舞蹈层次
   */
  private void doRequestDanceLevel(boolean showDialog){
    // The levels arrive inside the splash request's response, as field_list.DANCE_LEVEL. When
    // showDialog is false, no progress text is passed.
    sendRequest(getRequestUrl(UrlConstants.USER_SCREEN_PIC), null, 
        showDialog ? getString(R.string.dance_level_progress) : "", showDialog);
  }
  
  /**
   * 信息提交
   */
  private void doRequestUpdateUserInfo(){
    // Checks run in a fixed order (height, weight, sex, birthday, dance status) and stop at the
    // first failure with its own toast, so each tap reports one problem.
    int height = 0;
    try {
      // Parsing "175" gives 175, which passes. Empty or non-numeric text throws, is caught, leaves
      // 0 and fails the height check.
      height = Integer.valueOf(heightTv.getText().toString().trim());
    } catch (Exception e) {}
    if(height <= 0){
      ToastUtils.show(this, getString(R.string.check_input_height));
      return;
    }
    
    int weight = 0;
    try {
      weight = Integer.valueOf(weightTv.getText().toString().trim());
    } catch (Exception e) {}
    if(weight <= 0){
      ToastUtils.show(this, getString(R.string.check_input_weight));
      return;
    }
    
    if(TextUtils.isEmpty(sexTv.getText().toString())){
      ToastUtils.show(this, getString(R.string.check_choose_sex));
      return;
    }
    
    String age = ageTv.getText().toString();
    if(TextUtils.isEmpty(age)){
      ToastUtils.show(this, getString(R.string.check_choose_birthday));
      return;
    }
    
    if(TextUtils.isEmpty(danceStatusTv.getText().toString())){
      ToastUtils.show(this, getString(R.string.check_dance_status));
      return;
    }
    
    RequestParams params = new RequestParams();
    // Tags are only set by the pickers. The null checks leave out a parameter rather than fail.
    if(sexTv.getTag() != null){
      params.put("gender", sexTv.getTag().toString());
    }
    if(danceStatusTv.getTag() != null){
      params.put("class_level", danceStatusTv.getTag().toString());
    }
    params.put("birthday", age);
    params.put("height", height);
    params.put("weight", weight);
    sendRequest(getRequestUrl(UrlConstants.APP_USERINFO_UPDATE), params, 
        getString(R.string.submit_loading));
  }
  
  @Override
  public void onRequestSuccess(String url, String data, Object...objs) {
    super.onRequestSuccess(url, data, objs);
    
    // Responses are told apart by comparing the callback url with the full request url of each
    // endpoint.
    if (getRequestUrl(UrlConstants.USER_SCREEN_PIC).equals(url)) {
      SplashInfo info = JsonUtils.toBean(data, SplashInfo.class);
      // objs[0] is parsed as a boolean that decides whether this fetch reports failure and opens
      // the picker. Without it, the fetch only refreshes danceLevel silently.
      boolean showTip = Boolean.valueOf(objs[0].toString());
      // A missing body, a missing field_list or an empty DANCE_LEVEL list all count as failure,
      // and danceLevel stays unchanged.
      if(info == null || info.field_list == null 
          || info.field_list.DANCE_LEVEL == null || 
          info.field_list.DANCE_LEVEL.size() <= 0){
        if(showTip){
          ToastUtils.show(this, getString(R.string.dance_level_failed));
        }
      }else{
        danceLevel = info.field_list.DANCE_LEVEL;
        if(showTip){
          initDanceStatusDialog();
          danceStatusDialog.show();
        }
      }
    } else if(getRequestUrl(UrlConstants.APP_USERINFO_UPDATE).equals(url)){// 信息提交成功
      // Only success moves on. Failures are reported in onRequestFailure, and the user stays on
      // the form.
      toNextActivity();
    }
  }
  
  @Override
  public void onRequestFailure(String url, int httpStatusCode,
      String errorResponse, String responseString, Object... objs) {
    super.onRequestFailure(url, httpStatusCode, errorResponse, responseString, objs);
    
    if (getRequestUrl(UrlConstants.USER_SCREEN_PIC).equals(url)) {
      boolean showTip = Boolean.valueOf(objs[0].toString());
      if(showTip){
        ToastUtils.show(this, getString(R.string.dance_level_failed));
      }
    } else if (getRequestUrl(UrlConstants.APP_USERINFO_UPDATE).equals(url)) {
      // The message comes from the status code and error body, with submit_failed as the fallback
      // text.
      ToastUtils.show(this, Utils.getRespError(httpStatusCode, errorResponse, 
          getString(R.string.submit_failed)));
    }
  }
  
  @Override
  public boolean onMenuItemClick(MenuItem item) {
    switch(item.getItemId()){
      case R.id.action_skip:
        // Skipping asks for confirmation first. The cancel button has no listener; it just closes
        // the dialog and leaves the form as it is.
        DialogUtils.dialogBuilder(this, getString(R.string.dialog_title_remind), 
            getString(R.string.dialog_skip_input_user_info), getString(R.string.skip), 
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                toNextActivity();
              }
            }, getString(R.string.cancel), null);
        return true;
    }    
    return super.onMenuItemClick(item);
  }
  
  @Override
  public int getMenuResId() {
    return R.menu.skip;
  }
  
  /**
   * 界面跳转
   */
  private void toNextActivity(){
    // finish() removes this screen, so going back from device search does not return to the form.
    startActivity(SearchDeviceActivity.actionToView(this, 0));
    finish();
  }

  public static Intent actionToView(Context context) {
    return new Intent(context, InputUserInfoActivity.class);
  }
  
}
