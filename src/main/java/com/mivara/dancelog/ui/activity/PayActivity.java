/*
 * Runs the checkout screen for items passed in the launching intent: it turns them into a server
 * order and hands payment to WeChat or the coin balance. For course purchases the items are first
 * added to the cart, and the returned cart id drives the pre-pay request; other types request
 * pre-pay data for the first item directly. The pre-pay response fills the two list adapters and
 * the total in cents, which the coin-selection callback reduces through getStringMoney. Confirming
 * payment saves the order and then asks the payment bridge for parameters. Results come back as a
 * PaySuccessEvent on the EventBus, whose handler picks the next screen by purchase type. The
 * static DataConstants.ORDER_PAY_TYPE holds the chosen payment method; it is reset on create, and
 * the pay button, goPay and doRequestOrder refuse to go on while it is -1.
 */
package com.mivara.dancelog.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.event.PayRefreshEvent;
import com.mivara.dancelog.event.PaySuccessEvent;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.ActivityAdPicInfo;
import com.mivara.dancelog.model.AddCardInfo;
import com.mivara.dancelog.model.AuthResult;
import com.mivara.dancelog.model.BasePayInfo;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.model.BizContentInfo;
import com.mivara.dancelog.model.CardInfo;
import com.mivara.dancelog.model.OrderDataInfo;
import com.mivara.dancelog.model.PayParamsInfo;
import com.mivara.dancelog.model.PayResult;
import com.mivara.dancelog.model.PrePayDataInfo;
import com.mivara.dancelog.ui.adapter.PayCourseAdapter;
import com.mivara.dancelog.ui.adapter.PaySelAdapter;
import com.mivara.dancelog.ui.views.ExitLiveDialog;
import com.mivara.dancelog.ui.views.PaySuccessDialog;
import com.mivara.dancelog.utils.DataConstants;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.OrderInfoUtil;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.WXPayUtils;
import com.mivara.dancelog.utils.downloader.DownLoadObserver;
import com.mivara.dancelog.utils.downloader.DownloadReceiver;
import com.mivara.dancelog.utils.downloader.FileDownLoad;
import com.mivara.dancelog.views.PayView;
import com.mivara.dancelog.views.refreshLayout.RefreshLayout;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 结算页面
 */
public class PayActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Order total in cents, as getStringMoney multiplies it by 0.01. It starts at zero and is
     * changed only in the pre-pay success branch, where item prices are added and any group
     * deduction is subtracted.
     */
    int money;
    TextView tvMoney;
    RefreshLayout vpRefreshLayout;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    RecyclerView recyclerView;
    /**
     * Items from the intent's "data" extra. The requests read the first element's id and
     * group-buying fields, so a null or empty list makes initRecycle send nothing.
     */
    List<BasePayInfo> datas;
    String url;
    /**
     * findView overwrites this default with the intent's "type" extra, or 0 if it is absent; 0
     * matches none of the type branches.
     */
    public int currserType = TYPE_COURSE;
    /**
     * Purchase types passed as the "type" extra; they decide which request parameters are sent and
     * where onEvent routes after payment.
     */
    public static final int TYPE_IMAGE = 1;//图片

    public static final int TYPE_COURSE = 2;//课程

    public static final int TYPE_LIVE = 3;//视频

    public static final int TYPE_LIVE_REWARD = 4;//视频打赏

    public static final int TYPE_CZ = 5;//充值

    public static final int TYPE_COURSE_GROUP = 6;//拼团

    public static final int TYPE_COURSE_GROUP_JOIN = 7;//参团

    public static final int TYPE_RESULT = 111;//结果页面

    public static final int TYPE_REARD_RESULT = 112;//打赏页面
    /**
     * -2 means no recharge is pending. The recharge dialog sets TYPE_CZ so that the next success
     * event is read as the top-up finishing rather than the order; onEvent then sets it back to
     * -2.
     */
    private int mType = -2;

    private RecyclerView.RecycledViewPool recycledViewPool;
    private String room_id = "";

    /**
     * Result code given to setResult. startForResult stores the request code here, and the -1
     * default has the same value as Activity.RESULT_OK.
     */
    private int resultType = -1;
    /**
     * The one permission checked and requested before the purchased image is downloaded.
     */
    private String[] permsVideoAlbum = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Receives payment SDK results that payV2 posts from its background thread.
     */
    public MyHandler myHandler;

    /**
     * requestCode is also sent as "resultType", so the code later passed to setResult equals the
     * request code. The list is cast to Serializable to fit in the extra, and the cast throws
     * ClassCastException for a list type that is not Serializable.
     */
    public static void startForResult(AppCompatActivity activity, List<BasePayInfo> testGoods, int type, int requestCode) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("data", (Serializable) testGoods);
        intent.putExtra("type", type);
        intent.putExtra("resultType", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sets no "resultType" extra, so resultType stays -1, and no activity receives a result set
     * later.
     */
    public static void start(Context context, List<BasePayInfo> testGoods, int type) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("data", (Serializable) testGoods);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    PayCourseAdapter payCourseAdapter;
    PaySelAdapter paySelAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Clears the shared payment-method selection so that a choice left from an earlier
        // checkout cannot carry over.
        DataConstants.ORDER_PAY_TYPE = -1;
        // findView must run first: it reads currserType from the intent, and initRecycle, called
        // from initView, branches on it.
        findView();
        initView();
        // The guard avoids the exception EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }


    private void initView() {
        layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        //设置适配器
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        // Keeps up to 20 recycled views of view type 0. The same pool is handed to the course
        // adapter.
        recycledViewPool.setMaxRecycledViews(0, 20);
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        initRecycle();//初始化页面
        // A Handler built with no looper argument binds to the current thread's looper, which is
        // the main thread here, so messages from the payment thread are handled on the UI thread.
        myHandler = new MyHandler(this);
    }

    private void initRecycle() {
        //课程
        payCourseAdapter = new PayCourseAdapter(this, new LinearLayoutHelper(), 1, recycledViewPool);
        // Adapters are added in this order, so the course rows come before the payment-selection
        // rows.
        delegateAdapter.addAdapter(payCourseAdapter);
        paySelAdapter = new PaySelAdapter(this, new LinearLayoutHelper(), 1);
        delegateAdapter.addAdapter(paySelAdapter);
        recyclerView.setAdapter(delegateAdapter);

        //初始化
        datas = (List<BasePayInfo>) getIntent().getSerializableExtra("data");
        if (datas != null && datas.size() > 0) {
            // Courses go through the cart: addCard sends the items, and the ADD_CART success
            // branch calls doRequestCard with the returned cart id. Every other type fetches
            // pre-pay data for the first item as a single purchase.
            if (currserType == TYPE_COURSE) {//加入商品
                addCard();
            } else {
                doRequestOrderData();//获取单商品信息
            }
        }
        // Fires when the user picks a coin amount. wbi is always stored for doRequestOrder, but
        // the shown total is refreshed only while money is greater than wbi.
        paySelAdapter.addOnSelCallBack(new PaySelAdapter.OnSelCallBack() {
            @Override
            public void callBack(int wbi) {
                PayActivity.this.wbi = wbi;
                if (money > PayActivity.this.wbi) {
                    tvMoney.setText(getStringMoney(money, PayActivity.this.wbi, rmbDanceCoin));
                }
            }
        });
    }

    /**
     * Number of coins the user chose to apply; zero until the selection callback fires.
     */
    int wbi;

    /**
     * 取出最终的价格
     *
     * @return
     */
    public String getStringMoney(int money, int wbi, int rmbDanceCoin) {
        // 基础支付金额
        double p1 = money * 0.01;
        //抵扣舞币金额
        double p2 = wbi * (rmbDanceCoin * 0.01);
        // Turns cents into yuan and the coin deduction into yuan at rmbDanceCoin hundredths per
        // coin, then formats the difference. A deduction at least as large as the price yields
        // "0.00", never a negative value. Example: money 1999, wbi 500 and rmbDanceCoin 1 give
        // 19.99 - 5.00 = "14.99"; wbi 2500 gives "0.00".
        if (p1 > p2) {
            // "#0.00" keeps a leading zero and two decimals, so 0.5 becomes "0.50". DecimalFormat
            // rounds half-even by default.
            DecimalFormat df = new DecimalFormat("#0.00");
            return df.format(p1 - p2);
        } else {
            return "0.00";
        }
    }

    /**
     * Coin balance, maximum deductible coins and coin value from the pre-pay response.
     * rmbDanceCoin counts hundredths of a yuan per coin, as getStringMoney uses it.
     */
    int danceHas;
    int maxDanceCoin;
    int rmbDanceCoin;
    /**
     * Server values for the discount_type parameter.
     */
    public static final String use_discount = "use_discount";
    public static final String use_dance_coin = "use_dance_coin";
    public static final String use_discount_and_dance_coin = "use_discount_and_dance_coin";

    /**
     * 下单
     */
    public void doRequestOrder() {
        // The event is recorded before the checks, so it is recorded even when the order is then
        // refused.
        EventUtil.onEvent("订单详情支付");
        if (DataConstants.ORDER_PAY_TYPE == -1) {
            ToastUtils.show(PayActivity.this, getString(R.string.text_pay_type));
            return;
        }
        if (datas == null) {
            ToastUtils.show(PayActivity.this, "支付失败");
            return;
        }
        RequestParams params = new RequestParams();
        if (datas != null) {
            // A single course item uses the cart id because it went through addCard; other single
            // items use their own id. Several items always go through the cart. cart_ids is still
            // empty if ADD_CART has not succeeded.
            if (datas.size() == 1) {//单个运行
                if (currserType == TYPE_COURSE) {
                    params.put("shop_type", "cart");
                    params.put("item_cart_id", cart_ids);
                } else {
                    params.put("shop_type", "single");
                    params.put("item_cart_id", datas.get(0).id);
                }
                // id is set only on this one-item path, so with several items PayRefreshEvent
                // carries 0 or an earlier value.
                id = datas.get(0).id;
            } else {
                params.put("shop_type", "cart");
                params.put("item_cart_id", cart_ids);
            }
            // product_num is the number of list entries, not a quantity per item.
            params.put("product_num", datas.size());
        }
        if (wbi > 0) {
            params.put("discount_type", use_dance_coin);
        } else {
            params.put("discount_type", use_dance_coin);
        }
        try {
            //做判断
            if (money * 0.01 >= wbi * (rmbDanceCoin * 0.01)) {
                params.put("pay_dance_coin", wbi);
            } else {
                params.put("pay_dance_coin", money);
            }
        } catch (Exception e) {
        }

        // Any method other than WeChat, including the Ali and cash choices, is sent as "cash_pay".
        params.put("pay_type", DataConstants.ORDER_PAY_TYPE == PayView.TYPE_WECHAT ? "wechat" : "cash_pay");
        // room_id comes from an intent extra that neither start helper sets, so it is null unless
        // the launching code adds it.
        if (currserType == TYPE_LIVE_REWARD) {//视频打赏
            params.put("from", "live_gift");
            params.put("room_id", room_id);
        }
        if (currserType == TYPE_COURSE_GROUP) {//拼团、
            params.put("group_buying_id", datas.get(0).group_buying_id);
        }
        if (currserType == TYPE_COURSE_GROUP_JOIN) {//参团
            params.put("group_buying_id", datas.get(0).group_buying_id);
            params.put("group_buying_order_id", datas.get(0).group_buying_order_id);
        }
        // The response is handled in the SAVE_ORDER_DATA branch of onRequestSuccess.
        sendRequest(getRequestUrl(UrlConstants.SAVE_ORDER_DATA), params);
    }

    /**
     * Cart id returned by ADD_CART; it stays empty until that request succeeds.
     */
    String cart_ids = "";

    /**
     * 加入购物车
     */
    public void addCard() {
        // Each item is added with quantity 1 in a JSON item_list. The success branch stores the
        // returned cart id and requests pre-pay data for it.
        if (datas != null && datas.size() > 0) {
            List<CardInfo> infos = new ArrayList<>();
            for (BasePayInfo info : datas) {
                CardInfo cardInfo = new CardInfo();
                cardInfo.setId(info.id);
                cardInfo.setNum(1);
                infos.add(cardInfo);
            }
            RequestParams params = new RequestParams();
            params.put("item_list", JsonUtils.toJSONString(infos));
            sendRequest(getRequestUrl(UrlConstants.ADD_CART), params);
        }
    }

    /**
     * First item's id, recorded by doRequestOrder and sent in PayRefreshEvent after a course
     * purchase.
     */
    int id;

    /**
     * 获取下单数据
     */
    public void doRequestOrderData() {
        // Describes only the first item, with quantity "1", plus the group-buying ids when
        // starting or joining a group. The response fills the adapters and the total.
        if (datas != null && datas.size() > 0) {
            RequestParams params = new RequestParams();
            params.put("shop_type", "single");
            params.put("item_cart_id", String.valueOf(datas.get(0).id));
            params.put("product_num", "1");
            if (currserType == TYPE_COURSE_GROUP) {//拼团、
                params.put("group_buying_id", datas.get(0).group_buying_id);
            }
            if (currserType == TYPE_COURSE_GROUP_JOIN) {//参团
                params.put("group_buying_id", datas.get(0).group_buying_id);
                params.put("group_buying_order_id", datas.get(0).group_buying_order_id);
            }
            sendRequest(getRequestUrl(UrlConstants.GET_PRE_PAY_DATA), params);
        }
    }

    /**
     * 获取预下单数据
     */
    public void doRequestCard(String ids) {
        // ids is the cart id from ADD_CART. product_num is the list size, which matches
        // doRequestOrder's cart path.
        if (datas != null && datas.size() > 0) {
            RequestParams params = new RequestParams();
            params.put("shop_type", "cart");
            params.put("item_cart_id", ids);
            params.put("product_num", datas.size());
            sendRequest(getRequestUrl(UrlConstants.GET_PRE_PAY_DATA), params);
        }
    }

    @Override
    protected boolean showTitleBar() {
        // BaseActivity's title bar is hidden; back is handled through ll_back in this layout.
        return false;
    }

    private void findView() {
        // getStringExtra returns null when "room_id" is absent, which replaces the field's ""
        // default.
        currserType = getIntent().getIntExtra("type", 0);
        room_id = getIntent().getStringExtra("room_id");
        resultType = getIntent().getIntExtra("resultType", -1);
        setTitle(getString(R.string.title_order));
        tvMoney = findViewById(R.id.tv_money);
        vpRefreshLayout = findViewById(R.id.layout_refresh);
        // Disables the refresh gesture; nothing in this class triggers a refresh.
        vpRefreshLayout.setEnabled(false);
        tvMoney.setOnClickListener(this);
        findViewById(R.id.tv_pay).setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setNestedScrollingEnabled(false);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This back control sets isPay with resultType as the result code for every purchase
            // type. The hardware back key sets a result only for TYPE_LIVE.
            case R.id.ll_back:
                Intent intent = new Intent();
                intent.putExtra("isPay", isPay);
                setResult(resultType, intent);
                finish();
                break;
            case R.id.tv_money:
                break;
            // A payment method must be chosen first. The order is sent only after the user
            // confirms in the dialog, and cancel does nothing.
            case R.id.tv_pay:
                if (DataConstants.ORDER_PAY_TYPE == -1) {
                    ToastUtils.show(PayActivity.this, getString(R.string.text_pay_type));
                    return;
                }
                ExitLiveDialog exitLiveDialog = new ExitLiveDialog(PayActivity.this, R.style.mydialog);
                exitLiveDialog.createDialog();
                exitLiveDialog.setTv_cancel("取消");
                exitLiveDialog.setTv_sure("确认");
                exitLiveDialog.setTv_title("确定支付");
                exitLiveDialog.setOnClick(new ExitLiveDialog.OnClick() {
                    @Override
                    public void onClick(View view, boolean b) {
                    }

                    @Override
                    public void onSure(View view) {
                        doRequestOrder();
                    }
                });
                exitLiveDialog.show();
                break;
        }
    }

    /**
     * Set by onEvent from the latest payment event and returned to the caller under "isPay".
     */
    boolean isPay = false;

    /**
     * Set from the saved order's id and used to open the group detail after a group-buy payment.
     */
    private String inner_order_no = "";

    //广播
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaySuccessEvent paySuccessEvent) {
        // Runs on the main thread for each PaySuccessEvent, including those this class posts
        // itself. On success the next step depends on currserType. For live, image and other
        // course-like types, a pending recharge (mType == TYPE_CZ) only clears the flag, and for
        // the last group goPay then offers to submit the order again. A failure event closes the
        // page.
        LogUtils.i("paylog", "--paySuccessEvent--" + paySuccessEvent.success);
        if (paySuccessEvent != null && paySuccessEvent.success == true) {
            isPay = true;
            if (currserType == TYPE_LIVE) {//现场
                // After a recharge the page stays open so the user can still pay. Otherwise it
                // opens the live screen and closes.
                if (mType != TYPE_CZ) {
                    LiveMainActivity.start(PayActivity.this);
                    finish();
                } else {
                    mType = -2;
                }
            } else if (currserType == TYPE_LIVE_REWARD) {//打赏
                // A reward returns isPay to the caller with resultType as the code.
                Intent intent = new Intent();
                intent.putExtra("isPay", isPay);
                setResult(resultType, intent);
                finish();
            } else if (currserType == TYPE_CZ) {
                // 充值类型不做处理
            } else if (currserType == TYPE_COURSE_GROUP) {//拼团
                // Opens the group detail for the order saved in this session.
                GroupWorkDetailActivity.start(PayActivity.this, inner_order_no, true);
                finish();
            } else if (currserType == TYPE_COURSE_GROUP_JOIN) {//参团
                finish();
            } else if (currserType == TYPE_IMAGE) {//当前为图片类型
                if (mType != TYPE_CZ) {
                    try {
                        // Opens the image viewer on the first item's download URL. Any exception,
                        // such as an empty list, is caught, and the page still finishes.
                        ArrayList<String> urls = new ArrayList<>();
                        urls.add(datas.get(0).downloadUrl);
                        startActivity(ImageWatchActivity.actionToView(this, urls, 0, "", datas.get(0).id + ""));
                    } catch (Exception e) {

                    }
                    finish();
                } else {
                    mType = -2;
                }
            } else {
                // Courses and other remaining types fetch ad data; both its success and its
                // failure lead to the success dialog through setAd.
                if (mType != TYPE_CZ) {
                    doRequestAd();
                } else {
                    mType = -2;
                    goPay();
                }
            }
        } else {
            isPay = false;
            if (paySuccessEvent.success == false) {
                finish();
            }
        }
    }

    private void goPay() {
        // Reached after a recharge event. It uses the same check and confirmation as the pay
        // button, with wording that says the top-up worked.
        if (DataConstants.ORDER_PAY_TYPE == -1) {
            ToastUtils.show(PayActivity.this, getString(R.string.text_pay_type));
            return;
        }
        ExitLiveDialog exitLiveDialog = new ExitLiveDialog(PayActivity.this, R.style.mydialog);
        exitLiveDialog.createDialog();
        exitLiveDialog.setTv_cancel("再想想");
        exitLiveDialog.setTv_sure("提交订单");
        exitLiveDialog.setTv_title("充值成功，可以继续下单了");
        exitLiveDialog.setOnClick(new ExitLiveDialog.OnClick() {
            @Override
            public void onClick(View view, boolean b) {
            }

            @Override
            public void onSure(View view) {
                doRequestOrder();
            }
        });
        exitLiveDialog.show();
    }

    /**
     * 获取轮播信息
     */
    public void doRequestAd() {
        // Requests ads for the "live_room" entry. Success and failure both reach setAd, so the
        // success dialog appears even without ad data.
        RequestParams params = new RequestParams();
        params.put("entry", "live_room");
        sendRequest(getRequestUrl(UrlConstants.GET_ACTIVITY_PIC), params);
    }

    private void setAd(ActivityAdPicInfo activityAdPicInfo) {
        //广告
        paySuccess(activityAdPicInfo);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always finishes. Only live purchases set a result here, with isPay forced to
            // false.
            if (currserType == TYPE_LIVE) {
                isPay = false;
                Intent intent = new Intent();
                intent.putExtra("isPay", isPay);
                setResult(resultType, intent);
            }
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRequestSuccess(String requestUri, String body, Object... ext) {
        // Dispatches on the request URL, and each branch parses its body with JsonUtils.toBean.
        // The sequence is ADD_CART, then GET_PRE_PAY_DATA for the display, then, after
        // confirmation, SAVE_ORDER_DATA and GET_PAY_BRIDGE_CONFIG.
        super.onRequestSuccess(requestUri, body, ext);
        if (getRequestUrl(UrlConstants.SAVE_ORDER_DATA).equals(requestUri)) {
            OrderDataInfo orderDataInfo = JsonUtils.toBean(body, OrderDataInfo.class);
            if (orderDataInfo == null || orderDataInfo.getData() == null) return;
            inner_order_no = orderDataInfo.getData().getId();
            // A zero pay price skips the payment step. Courses post PayRefreshEvent, and group
            // buys post a PaySuccessEvent that this class also receives in onEvent.
            if (orderDataInfo.getData().pay_price == 0) {
                ToastUtils.show(PayActivity.this, "下单成功");
                if (currserType == TYPE_COURSE) {
                    EventBus.getDefault().post(new PayRefreshEvent(true, id));
                }
                if (currserType == TYPE_COURSE_GROUP) {//拼团
                    EventBus.getDefault().post(new PaySuccessEvent(true, 0));
                }
                finish();
            } else {
                // A non-empty inner order number moves on to the payment bridge; otherwise nothing
                // further happens.
                if (!TextUtils.isEmpty(orderDataInfo.getData().getInner_order_no())) {
                    doRequestOrder(orderDataInfo.getData().getInner_order_no());
                }
            }
        } else if (getRequestUrl(UrlConstants.GET_ACTIVITY_PIC).equals(requestUri)) {
            ActivityAdPicInfo activityAdPicInfo = JsonUtils.toBean(body, ActivityAdPicInfo.class);
            setAd(activityAdPicInfo);
        } else if (getRequestUrl(UrlConstants.GET_PRE_PAY_DATA).equals(requestUri)) {
            PrePayDataInfo prePayDataInfo = JsonUtils.toBean(body, PrePayDataInfo.class);
            if (prePayDataInfo == null || prePayDataInfo.getData() == null) return;
            danceHas = prePayDataInfo.getData().getDance_coin();
            maxDanceCoin = prePayDataInfo.getData().getMax_deduct_dance_coin();
            rmbDanceCoin = prePayDataInfo.getData().getRmb_dance_coin();
            payCourseAdapter.setData(prePayDataInfo.getData(), prePayDataInfo.getData().getPurchase_agreement());
            // Adds the listed prices to money. Group purchases then subtract the group deduction,
            // cast to int. Example: prices 3000 and 2000 with a deduction of 500 give 4500, shown
            // as "¥45.00" while wbi is 0.
            if (prePayDataInfo.getData().getList() != null && prePayDataInfo.getData().getList().size() > 0) {
                for (int i = 0; i < prePayDataInfo.getData().getList().size(); i++) {
                    money = money + prePayDataInfo.getData().getList().get(i).getPrice();
                }
                if (currserType == TYPE_COURSE_GROUP || currserType == TYPE_COURSE_GROUP_JOIN) {//拼团
                    money = (int) (money - prePayDataInfo.getData().getGroup_buying_deduct());
                }
                tvMoney.setText("¥" + (getStringMoney(money, wbi, rmbDanceCoin)));
            }
            if (currserType == TYPE_COURSE_GROUP || currserType == TYPE_COURSE_GROUP_JOIN) {//拼团
                paySelAdapter.setIsGrop(prePayDataInfo.getData().getGroup_buying_deduct());
            }
            // paySelAdapter receives money after the group deduction.
            paySelAdapter.setData(prePayDataInfo.getData(), money);
        } else if (getRequestUrl(UrlConstants.ADD_CART).equals(requestUri)) {
            AddCardInfo addCardInfo = JsonUtils.toBean(body, AddCardInfo.class);
            // A cart id is required. Without one the user is asked to order again, and no pre-pay
            // data is requested.
            if (addCardInfo != null && addCardInfo.getData() != null && !TextUtils.isEmpty(addCardInfo.getData().getCart_id())) {
                cart_ids = addCardInfo.getData().getCart_id();
                doRequestCard(addCardInfo.getData().getCart_id());
            } else {
                ToastUtils.show(PayActivity.this, "加入购物车失败，请重新下订单");
            }
        } else if (getRequestUrl(UrlConstants.GET_PAY_BRIDGE_CONFIG).equals(requestUri)) {
            PayParamsInfo payParamsInfo = JsonUtils.toBean(body, PayParamsInfo.class);
            // WeChat payment needs all six payment strings non-empty, while the Ali choice only
            // shows a toast. The coin path does not need those strings: it checks for the status
            // "order_finish" and posts the success event itself.
            if (payParamsInfo != null && payParamsInfo.getResult() == 200) {
                if (payParamsInfo.getData() != null && payParamsInfo.getData().getPayment() != null) {
                    PayParamsInfo.DataBean.PaymentBean paymentBean = payParamsInfo.getData().getPayment();
                    if (!TextUtils.isEmpty(paymentBean.getAppid()) && !TextUtils.isEmpty(paymentBean.getNoncestr())
                            && !TextUtils.isEmpty(paymentBean.getPartnerid()) && !TextUtils.isEmpty(paymentBean.getPrepayid())
                            && !TextUtils.isEmpty(paymentBean.getSign()) && !TextUtils.isEmpty(paymentBean.getPack())) {
                        if (DataConstants.ORDER_PAY_TYPE == PayView.TYPE_WECHAT) {
                            pay(paymentBean.getAppid(), paymentBean.getPartnerid(),
                                    paymentBean.getPrepayid(), paymentBean.getPack(), paymentBean.getNoncestr(),
                                    paymentBean.getTimestamp(), paymentBean.getSign());
                        }
                        if (DataConstants.ORDER_PAY_TYPE == PayView.TYPE_ALI) {
                            ToastUtils.show(PayActivity.this, "暂不支持支付宝支付");
                        }
                    }
                    if (DataConstants.ORDER_PAY_TYPE == PayView.TYPE_CASH) {//舞币支付
                        if (payParamsInfo.getData().getPayment().getStatus() != null && payParamsInfo.getData().getPayment().getStatus().equals("order_finish")) {
                            ToastUtils.show(PayActivity.this, "支付成功");
                            EventBus.getDefault().post(new PaySuccessEvent(true, 0));//支付成功广播
                        }
                    }
                }
                // For image purchases, a 200 bridge response with a non-empty first-item
                // downloadUrl starts the permission check and download, separately from the
                // payment branches above.
                if (currserType == TYPE_IMAGE) {//当前为图片类型
                    if (datas != null && datas.size() > 0) {
                        if (TextUtils.isEmpty(datas.get(0).downloadUrl)) {
                            return;
                        }
                        requestAlbumPermissions(datas.get(0).downloadUrl);
                    }
                }
            }

        }
    }

    @Override
    public void onRequestFailure(String requestUri, int code, String responseMsg, String responseBody, Object... ext) {
        super.onRequestFailure(requestUri, code, responseMsg, responseBody, ext);
        if (getRequestUrl(UrlConstants.GET_PAY_BRIDGE_CONFIG).equals(requestUri)) {
            BaseResult baseResult = JsonUtils.toBean(responseBody, BaseResult.class);
            // Result code 61036 is handled as an insufficient balance. The dialog opens the
            // recharge page built from the stored h5 URL and the login token, and it sets mType to
            // TYPE_CZ so that onEvent reads the next success as the top-up. Other bridge failures
            // show the server message.
            if (baseResult != null && baseResult.getResult() == 61036) {//如果为61036领
                ExitLiveDialog exitLiveDialog = new ExitLiveDialog(PayActivity.this, R.style.mydialog);
                exitLiveDialog.createDialog();
                exitLiveDialog.setTv_cancel("取消");
                exitLiveDialog.setTv_sure("去充值");
                exitLiveDialog.setTv_title("您的余额不足");
                exitLiveDialog.setOnClick(new ExitLiveDialog.OnClick() {
                    @Override
                    public void onClick(View view, boolean b) {
                    }

                    @Override
                    public void onSure(View view) {
                        String token = LoginUtils.getToken(PayActivity.this);
                        String h5Url = PreferencesUtils.getString(App.getContext(), "h5_url");
                        String url = UrlConstants.getCZUrl(h5Url, token);
                        startActivity(WebFullActivity.actionToView(PayActivity.this, url, "", true, "cz"));
                        mType = TYPE_CZ;
                        LogUtils.E("234", "url==" + url);
                    }

                });
                exitLiveDialog.show();
                return;
            } else if (baseResult != null) {
                ToastUtils.show(PayActivity.this, baseResult.getMsg());
            }
        } else if (getRequestUrl(UrlConstants.SAVE_ORDER_DATA).equals(requestUri)) {
            BaseResult baseResult = JsonUtils.toBean(responseBody, BaseResult.class);
            if (baseResult != null) {
                ToastUtils.show(PayActivity.this, baseResult.getMsg());
            }
        } else if (getRequestUrl(UrlConstants.GET_ACTIVITY_PIC).equals(requestUri)) {
            // A failed ad request still shows the success dialog, with null ad data.
            setAd(null);
        } else if (getRequestUrl(UrlConstants.ADD_CART).equals(requestUri)) {
            BaseResult baseResult = JsonUtils.toBean(responseBody, BaseResult.class);
            if (baseResult != null) {
                ToastUtils.show(PayActivity.this, baseResult.getMsg());
            }
        }
    }

    /**
     * 下单
     */
    public void doRequestOrder(String inner_order_no) {
        // Asks the payment bridge for the parameters of an order that is already saved. It is
        // called only from the SAVE_ORDER_DATA success branch.
        RequestParams params = new RequestParams();
        params.put("inner_order_no", inner_order_no);
        sendRequest(getRequestUrl(UrlConstants.GET_PAY_BRIDGE_CONFIG), params);
    }


    /**
     * 相册权限申请和打开
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_CAMERA)
    public void requestAlbumPermissions(String url) {
        // The URL is kept in a field because onPermissionsGranted receives no URL and must start
        // the same download once storage access is allowed.
        this.url = url;
        if (EasyPermissions.hasPermissions(this, permsVideoAlbum)) {
            download(url);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.open_download_authority),
                    REQUEST_CODE_PERMISSION_CAMERA, permsVideoAlbum);
        }
    }

    /**
     * Message codes that MyHandler switches on.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Request code shared by the storage permission request and both EasyPermissions callbacks.
     */
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 44444;

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (REQUEST_CODE_PERMISSION_CAMERA == requestCode) {
            download(url);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == REQUEST_CODE_PERMISSION_CAMERA) { // 相册权限禁止
            // Shows the settings dialog only while the permission is still missing; its positive
            // button opens the app's settings screen.
            if (!EasyPermissions.hasPermissions(this, permsVideoAlbum)) {
                DialogUtils.dialogBuilder(this,
                        getString(R.string.apply_permissions),
                        getString(R.string.download_open_settings,
                                getString(R.string.app_name)),
                        getString(R.string.go_to_set),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DeviceUtils.startAppSettings(PayActivity.this);
                            }
                        }, getString(R.string.cancel), null);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Hands the platform result to EasyPermissions, which calls onPermissionsGranted or
            // onPermissionsDenied on this activity. Exceptions from it are caught and dropped.
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so EventBus stops delivering to a destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * 下载
     */
    public void download(String download) {
        // Sets the DownloadReceiver flag before queueing. The progress observer is registered on
        // the id that enqueue returns before executeDownload starts the transfer, and notification
        // visibility is off.
        DownloadReceiver.isDownLoadImage = true;
        FileDownLoad instance = FileDownLoad.getInstance();
        FileDownLoad.FileDownInfo downInfo = new FileDownLoad.FileDownInfo();
        downInfo.url = download;
        downInfo.notificationVisibility = false;
        String fileid = instance.enqueue(this, downInfo);//下载
        instance.registerObserver(fileid, new DownLoadObserver() {//下载通知
            @Override
            public void onChange(int downStatus, String filePath, int downProgress) {
                LogUtils.i("paylog", "--下载-" + fileid);
            }
        });
        instance.executeDownload(fileid);
    }

    public void pay(String appId, String partnerId, String prepayId, String packageValue, String nonceStr, int timeStamp, String sign) {
        // Turns the bridge's integer timestamp into the string the builder takes, and passes the
        // server-provided sign through with the other fields.
        new WXPayUtils.WXPayBuilder()
                .setAppId(appId)
                .setPartnerId(partnerId)
                .setPrepayId(prepayId)
                .setPackageValue(packageValue)
                .setNonceStr(nonceStr)
                .setTimeStamp(String.valueOf(timeStamp))
                .setSign(sign)
                .build()
                .toWXPayNotSign(this);
    }


    /**
     * 成功广告
     *
     * @param activityAdPicInfo
     */
    public void paySuccess(ActivityAdPicInfo activityAdPicInfo) {
        // Skips the dialog when the activity is already finishing. The dialog ignores back and
        // outside touches, so its enter callback is the way out: it posts PayRefreshEvent for
        // courses and closes the page.
        if (isFinishing()) return;
        PaySuccessDialog mWelcomeDialog = new PaySuccessDialog(this, R.style.mydialog);
        mWelcomeDialog.createDialog();
        mWelcomeDialog.setAdData(activityAdPicInfo);
        mWelcomeDialog.setCanceledOnTouchOutside(false);
        mWelcomeDialog.setCancelable(false);
        mWelcomeDialog.setOnEnter(new PaySuccessDialog.OnEnter() {
            @Override
            public void onEnter() {
                if (currserType == TYPE_COURSE) {
                    EventBus.getDefault().post(new PayRefreshEvent(true, id));
                }
                finish();
            }
        });
        mWelcomeDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 支付宝支付业务
     *
     * @param signString
     * @param bizContentInfo
     */
    public void payV2(String signString, BizContentInfo bizContentInfo) {
        /**
         *
         * 完整的符合支付宝参数规范的订单信息
         */

        String payInfo = OrderInfoUtil.buildOrderParam(OrderInfoUtil.buildOrderParamMap("YOUR_APP_ID", JSON.toJSONString(bizContentInfo), true)) + "&" + signString;

        // PayTask.payV2 blocks until the payment UI returns, so the call runs on its own thread.
        // Its result map is posted to myHandler under SDK_PAY_FLAG so that handleMessage reads it
        // on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                myHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void enterWebFull() {
    }

    /**
     * Holds the activity weakly so that a pending message does not keep a closed page in memory;
     * handleMessage returns early once the activity is gone. A pay result shows a toast only on
     * failure, and an auth result counts as success only when both status and result code match.
     */
    public static class MyHandler extends Handler {
        private WeakReference<PayActivity> payActivity;

        public MyHandler(PayActivity payActivity) {
            this.payActivity = new WeakReference<>(payActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PayActivity payActivity = null;
            if (this.payActivity != null) {
                payActivity = this.payActivity.get();
            }
            if (payActivity == null) {
                return;
            }
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功时不提示
                    } else {
                        // The failure toast appends the PayResult's string form to the message.
                        ToastUtils.show(payActivity, payActivity.getString(R.string.pay_failed) + payResult);
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtils.show(payActivity, payActivity.getString(R.string.auth_success) + authResult);
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtils.show(payActivity, payActivity.getString(R.string.auth_failed) + authResult);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
