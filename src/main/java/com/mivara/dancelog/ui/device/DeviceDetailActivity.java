/*
 * Shows one Bluetooth LE device passed in the launching Intent. It lets the user bind the device
 * to the server account by MAC address or unbind it, rename it, and run a data sync. initView
 * finds a GATT service and its write and notify characteristics by UUID prefix, then asks the
 * server about the device by MAC. Sync is a chain: writeC sends a one-byte command, and the
 * device's notified reply reaches initDataSync, which stores it and writes the next command. The
 * chain ends in an HTTP upload whose success sends a closing command and moves to another screen.
 * HTTP replies are handled in onRequestSuccess or onRequestFailure, matched on the request URL,
 * while deviceInfo and the button label carry the bound state between steps.
 */
package com.mivara.dancelog.ui.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.AddDeviceInfo;
import com.mivara.dancelog.model.DeviceInfo;
import com.mivara.dancelog.model.Synsinfo;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.WebActivity;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.loopj.android.http.RequestParams;

public class DeviceDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView nameTv;
    /**
     * Taken from the "info" extra. An empty device_id means not bound, and bind and unbind replies
     * rewrite it, so the button label and later requests follow the server state.
     */
    private DeviceInfo deviceInfo;
    private AlertDialog updateNameDialog;
    private EditText updateNameEt;
    /**
     * Set once doRequestSyncDevice has reached its upload step, so later calls build params but
     * post nothing. A failed upload or a reply starting with 06 clears it.
     */
    private boolean isRequestSyncDevice;
    private Button btn_syn;
    BluetoothGattService service;
    /**
     * Chosen in initView by UUID prefix. They stay null when no matching service or characteristic
     * is found, which writeC checks before writing.
     */
    BluetoothGattCharacteristic notifyCharacteristic, writeCharacteristic;
    private final String GROP_ID = "fTwiGl4sIBdOAAw";
    /**
     * Launch source from the "fromType" extra, defaulting to 1. Only the value 3 changes where a
     * successful sync navigates.
     */
    private int fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_detail_layout);
        findViews();
        initView();
    }

    private void findViews() {
        nameTv = findViewById(R.id.tv_name);
        fromType = getIntent().getIntExtra("fromType", 1);
        btn_syn = findViewById(R.id.btn_syn);
        findViewById(R.id.btn_syn).setOnClickListener(this);
        findViewById(R.id.btn_alter_name).setOnClickListener(this);
    }

    private void initView() {
        setTitle(getString(R.string.device_connect));
        // Without the "info" extra the method stops here, leaving the name, button label, rename
        // dialog and characteristics unset.
        deviceInfo = getIntent().getParcelableExtra("info");
        if (deviceInfo == null) {
            return;
        }
        nameTv.setText(getDeviceName());

        // An empty device_id puts the bind label on the button. onClick compares this exact text
        // to pick bind or unbind, so any change to a label must match there and in
        // onRequestSuccess.
        if (TextUtils.isEmpty(deviceInfo.device_id)) {
            btn_syn.setText("绑定");
            btn_syn.setTextColor(getResources().getColor(R.color.white));
            // Every setVisible call in this class passes false, so both toolbar items stay hidden
            // and binding is driven from the button.
            getToolbar().getMenu().findItem(R.id.action_unbind).setVisible(false);
            getToolbar().getMenu().findItem(R.id.action_bind).setVisible(false);
        } else {
            btn_syn.setText("解绑");
            btn_syn.setTextColor(getResources().getColor(R.color.red2));
            getToolbar().getMenu().findItem(R.id.action_unbind).setVisible(false);
            getToolbar().getMenu().findItem(R.id.action_bind).setVisible(false);
        }
        initUpdateNameDialog();

        //设置特征
        BluetoothGatt gatt = BleManager.getInstance().getBluetoothGatt(deviceInfo.bleDevice);
        // A null gatt or service list leaves service null, so both characteristics stay null and
        // writes report failure.
        if (gatt != null && gatt.getServices() != null) {
            for (BluetoothGattService ser : gatt.getServices()) {
                // Service UUIDs are lowercased before the prefix test, and the first match wins.
                if (ser.getUuid().toString().toLowerCase().startsWith("88990001-e966")) {
                    service = ser;
                    break;
                }
            }
        }
        if (service != null && service.getCharacteristics() != null) {
            // Characteristic UUIDs are compared without lowercasing and with no break, so if
            // several match a prefix the last one is kept.
            for (BluetoothGattCharacteristic ble : service.getCharacteristics()) {
                if (ble.getUuid().toString().startsWith("88990003")) {
                    notifyCharacteristic = ble;
                }
                if (ble.getUuid().toString().startsWith("88990002")) {
                    writeCharacteristic = ble;
                }
            }
        }

        // Looks the device up on the server by MAC. Its reply, success or failure, only hides the
        // two menu items.
        doRequestGetBymac();

    }

    /**
     * Prefers the name stored on deviceInfo, then the BLE advertised name, and otherwise returns
     * an empty string. Unbind clears deviceInfo.name so that the advertised name shows again.
     */
    private String getDeviceName() {
        if (deviceInfo == null) {
            return "";
        }
        if (!TextUtils.isEmpty(deviceInfo.name)) {
            return deviceInfo.name;
        }
        if (deviceInfo.bleDevice == null) {
            return "";
        }
        if (TextUtils.isEmpty(deviceInfo.bleDevice.getName())) {
            return "";
        }
        return deviceInfo.bleDevice.getName();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_syn:

                EventUtil.onEvent("绑定设备");
                //绑定设备
                if (btn_syn.getText().toString().equals("绑定")) {
                    doRequestBind();
                }

                //解绑设备
                if (btn_syn.getText().toString().equals("解绑")) {
                    EventUtil.onEvent("解绑设备");
                    doRequestUnbind();
                }

                break;
            case R.id.btn_alter_name:
                doUpdateDevice();
                break;
        }
    }

    /**
     * Starts the sync chain by showing a progress dialog and sending command 01. An unbound device
     * gets a prompt instead, whose positive button binds it.
     */
    private void doSync() {
        if (deviceInfo == null || deviceInfo.bleDevice == null || writeCharacteristic == null) {
            ToastUtils.show(this, getString(R.string.get_data_failed));
        } else {
            if (TextUtils.isEmpty(deviceInfo.device_id)) {
                DialogUtils.dialogBuilder(this, getString(R.string.dialog_title_remind),
                        getString(R.string.device_not_bind), getString(R.string.bind),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                doRequestBind();
                            }
                        }, getString(R.string.cancel), null);
            } else {
                progressDialog = DialogUtils.progress(this, getString(R.string.device_sync_loading));
                writeC("01");

            }
        }
    }

    /**
     * Sends a hex command string as bytes over writeCharacteristic. Only failure is reported, on
     * the UI thread, and it dismisses the progress dialog. Success needs no action, because the
     * device's answer arrives through the notify callback.
     */
    private void writeC(String data) {
        if (deviceInfo == null || deviceInfo.bleDevice == null || writeCharacteristic == null) {
            ToastUtils.show(this, getString(R.string.get_data_failed));
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            return;
        }

        // 05 开头的指令：后面的文本转成十六进制再发送
        if (data.startsWith("05")) {
            data = "05" + Utils.convertStringToHex(data.substring(2, data.length()));
        }

        // Example: "02" becomes the single byte 0x02 through hexStringToBytes.
        BleManager.getInstance().write(
                deviceInfo.bleDevice,
                writeCharacteristic.getService().getUuid().toString(),
                writeCharacteristic.getUuid().toString(),
                HexUtil.hexStringToBytes(data),
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                    }

                    @Override
                    public void onWriteFailure(final BleException exception) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(DeviceDetailActivity.this, getString(R.string.device_sync_fail));
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Enables notifications on notifyCharacteristic and passes every notified value to
     * initDataSync as hex, which drives the next step. Nothing is null-checked here, so
     * deviceInfo.bleDevice and notifyCharacteristic must already be set.
     */
    private void notifyC() {
        BleManager.getInstance().notify(
                deviceInfo.bleDevice,
                notifyCharacteristic.getService().getUuid().toString(),
                notifyCharacteristic.getUuid().toString(),
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        // 打开通知操作成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.i("notify success");
                            }
                        });
                    }

                    @Override
                    public void onNotifyFailure(final BleException exception) {
                        // 打开通知操作失败
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initDataSync(exception.toString());
                                ToastUtils.show(DeviceDetailActivity.this, getString(R.string.device_sync_fail));
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }

                            }
                        });
                    }

                    @Override
                    public void onCharacteristicChanged(final byte[] data) {
                        // 打开通知后，设备数据发生变化，回调这里
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The notified value is formatted as hex without spaces
                                // before it is parsed as a reply.
                                initDataSync(HexUtil.formatHexString(data, false));
                            }
                        });
                    }
                });
    }

    /**
     * Raw replies, prefix included, saved for the upload. bounce_num starts as "0", while the
     * others stay null until their step replies.
     */
    String time_num, battery_num, bounce_num = "0", explosion_num;

    /**
     * Dispatches on the first two hex digits. Replies 01 (time), 02 (bounce count) and 03
     * (battery) each store the whole reply and write the next command. Reply 04 stores the
     * explosion data and triggers the upload, and 06 ends the round. The converted numbers go only
     * into the logged text.
     */
    private void initDataSync(String Sync) {
        String info = "";
        int length = Sync.length();
        StringBuffer buffer = new StringBuffer();
        if (Sync.startsWith("01")) {
            buffer.append("运动时间-->");
            buffer.append("原始数据：0x");
            buffer.append(Sync);
            String newStr = Sync.substring(2, length);
            // Example: the reply "01003C" gives "003C", which parses as hex to 60 for the log.
            newStr = Integer.valueOf(newStr, 16).toString();

            time_num = Sync;
            writeC("02");
            buffer.append("   转换后：" + newStr + " 秒");
            buffer.append("\n");
        } else if (Sync.startsWith("02")) {
            buffer.append("弹跳次数-->");
            buffer.append("原始数据：0x");
            buffer.append(Sync);
            String newStr = Sync.substring(2, length);
            newStr = Integer.valueOf(newStr, 16).toString();

            bounce_num = Sync;
            writeC("03");
            buffer.append("   转换后：" + newStr + " 次");
            buffer.append("\n");
        } else if (Sync.startsWith("03")) {
            buffer.append("电池电量-->");
            buffer.append("原始数据：0x");
            buffer.append(Sync);
            String newStr = Sync.substring(2, length);
            newStr = Integer.valueOf(newStr, 16).toString();

            battery_num = Sync;
            writeC("04");
            buffer.append("   转换后：" + newStr + " %");
            buffer.append("\n");
        } else if (Sync.startsWith("04")) {
            buffer.append("爆发力-->");
            buffer.append("原始数据：0x");
            buffer.append(Sync);
            // Digits 2 to 6 hold the peak value in hundredths and the rest hold a count. Example:
            // "0401F40005" gives 0x01F4 = 500, logged as 5.0, and a count of 0x0005, logged as
            // 5.0.
            String newStr_max = Sync.substring(2, 6);
            String newStr_0d2 = Sync.substring(6, length);
            float num_max = Integer.valueOf(newStr_max, 16) / 100f;


            explosion_num = Sync;
            // The upload runs before the log text is finished, and it sends the stored raw
            // strings, not the converted numbers.
            doRequestSyncDevice();
            buffer.append("   转换后: 最大加速度：" + num_max + ";");
            buffer.append("   超过0.2G次数：" + (float) Integer.valueOf(newStr_0d2, 16) + ";");
            buffer.append("\n");
        } else if (Sync.startsWith("06")) {
            // Reply to the closing 06 command written after a successful upload. It reopens the
            // guard so a later round can post again.
            isRequestSyncDevice = false;
            buffer.append(Sync);
        } else {
            buffer.append(Sync);
        }

        buffer.append("\n");
        info = buffer.toString();
        LogUtils.i("info==>" + info);
    }

    /**
     * Builds the rename dialog, seeded with the current name. The confirm button dismisses it and
     * then sends the rename. doRequestUpdateDevice and doRequestSyncDevice both read its text
     * field later.
     */
    private void initUpdateNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogAlertTheme);
        View view = LayoutInflater.from(this).inflate(R.layout.device_update_dialog, null);
        updateNameEt = (EditText) view.findViewById(R.id.et);
        updateNameEt.setText(getDeviceName());
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateNameDialog != null) {
                    updateNameDialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateNameDialog != null) {
                    updateNameDialog.dismiss();
                }
                doRequestUpdateDevice();
            }
        });

        builder.setView(view);
        updateNameDialog = builder.create();
    }

    /**
     * Bind posts the MAC in lower case without colons, plus the advertised name trimmed (empty
     * when null). Example: AA:BB:CC:DD:EE:FF becomes aabbccddeeff.
     */
    private void doRequestBind() {
        if (deviceInfo.bleDevice == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("mac", deviceInfo.bleDevice.getMac().replace(":", "").toLowerCase());
        params.put("name", deviceInfo.bleDevice.getName() == null ? "" : deviceInfo.bleDevice.getName().trim());
        sendRequest(getRequestUrl(UrlConstants.DEVICE_ADD), params, Utils.getSafeString(R.string.device_bind_loading));
    }

    private void doRequestGetBymac() {
        if (deviceInfo.bleDevice == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("mac", deviceInfo.bleDevice.getMac().replace(":", "").toLowerCase());
        sendRequest(getRequestUrl(UrlConstants.DEVICE_GETBYMAC), params, Utils.getSafeString(R.string.list_footer_hint_loading));
    }

    /**
     * Uses the same MAC form as bind and lookup, so all three requests name the device the same
     * way.
     */
    private void doRequestUnbind() {
        if (deviceInfo.bleDevice == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("mac", deviceInfo.bleDevice.getMac().replace(":", "").toLowerCase());
        sendRequest(getRequestUrl(UrlConstants.DEVICE_DEL), params, Utils.getSafeString(R.string.device_unbind_loading));
    }

    private void doUpdateDevice() {
        if (deviceInfo == null) {
            ToastUtils.show(this, getString(R.string.get_data_failed));
        } else {
            if (TextUtils.isEmpty(deviceInfo.device_id)) {
                DialogUtils.dialogBuilder(this, getString(R.string.dialog_title_remind),
                        getString(R.string.device_not_bind), getString(R.string.bind),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                doRequestBind();
                            }
                        }, getString(R.string.cancel), null);
            } else {
                // Rebuilt only if missing. initView normally builds it but stops early when the
                // extra is absent.
                if (updateNameDialog == null) {
                    initUpdateNameDialog();
                }
                updateNameDialog.show();
            }
        }
    }

    /**
     * Empty names are rejected locally. The new name is applied to deviceInfo only after the
     * server confirms it in onRequestSuccess.
     */
    private void doRequestUpdateDevice() {
        String nickname = updateNameEt.getText().toString();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.show(this, getString(R.string.input_device_name));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("name", nickname);
        params.put("device_id", deviceInfo.device_id);
        sendRequest(getRequestUrl(UrlConstants.DEVICE_UPDATE), params, getString(R.string.save_loading));
    }

    /**
     * Uploads the four stored replies together with the MAC. If the rename field is empty, the
     * upload is skipped with a prompt and the guard is left unchanged. After the first post the
     * guard stays set, so a repeated 04 reply in the same round posts nothing.
     */
    private synchronized void doRequestSyncDevice() {
        if (TextUtils.isEmpty(updateNameEt.getText().toString())) {
            ToastUtils.show(this, getString(R.string.input_device_name));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("mac", deviceInfo.bleDevice.getMac().replace(":", "").toLowerCase());
        params.put("time_num", time_num);
        params.put("battery_num", battery_num);
        params.put("bounce_num", bounce_num);
        params.put("explosion_num", explosion_num);
        if (!isRequestSyncDevice) {
            sendRequest(getRequestUrl(UrlConstants.DEVICE_SYNC), params, getString(R.string.device_sync_loading));
        }
        isRequestSyncDevice = true;
    }

    /**
     * Posts a group join with a start date. Its reply, success or failure, closes the screen.
     */
    private void requestJoinGroup(String group_id, String startDate) {
        RequestParams params = new RequestParams();
        params.put("group_id", group_id);
        params.put("startdate", startDate);
        sendRequest(getRequestUrl(UrlConstants.GROUP_JOIN), params);
    }

    @Override
    public void onRequestSuccess(String url, String json, Object... objs) {
        super.onRequestSuccess(url, json, objs);
        // Bind success keeps the server id so later renames and syncs can use it. It also records
        // the MAC under device_mac and switches the button to the unbind label.
        if (getRequestUrl(UrlConstants.DEVICE_ADD).equals(url)) {
            AddDeviceInfo info = JsonUtils.toBean(json, AddDeviceInfo.class);
            deviceInfo.device_id = String.valueOf(info.device_id);
            getToolbar().getMenu().findItem(R.id.action_unbind).setVisible(false);
            getToolbar().getMenu().findItem(R.id.action_bind).setVisible(false);
            ToastUtils.show(this, getString(R.string.device_bind_success));
            String mac = deviceInfo.bleDevice.getMac().replace(":", "").toLowerCase();
            PreferencesUtils.putString(App.getContext(), "device_mac", mac);
            btn_syn.setText("解绑");
            btn_syn.setTextColor(getResources().getColor(R.color.red2));
        } else if (getRequestUrl(UrlConstants.DEVICE_DEL).equals(url)) {
            // Unbind success clears the id and name, returning the screen to the unbound state. It
            // drops every BLE connection, destroys the manager and blanks the stored device_mac.
            deviceInfo.device_id = "";
            deviceInfo.name = "";
            String name = getDeviceName();
            nameTv.setText(name);
            updateNameEt.setText(name);
            getToolbar().getMenu().findItem(R.id.action_unbind).setVisible(false);
            getToolbar().getMenu().findItem(R.id.action_bind).setVisible(false);
            ToastUtils.show(this, getString(R.string.device_unbind_success));
            BleManager.getInstance().disconnectAllDevice();
            BleManager.getInstance().destroy();
            btn_syn.setText("绑定");
            btn_syn.setTextColor(getResources().getColor(R.color.white));
            PreferencesUtils.putString(App.getContext(), "device_mac", "");
        } else if (getRequestUrl(UrlConstants.DEVICE_UPDATE).equals(url)) {
            ToastUtils.show(this, getString(R.string.save_success));
            deviceInfo.name = updateNameEt.getText().toString();
            String name = getDeviceName();
            nameTv.setText(name);
            updateNameEt.setText(name);
        } else if (getRequestUrl(UrlConstants.DEVICE_SYNC).equals(url)) {
            // Sync success sends closing command 06 and stores the totals from the reply. It then
            // broadcasts updateTrainData and, after 1000 ms, opens the next screen and finishes
            // this one.
            Synsinfo info = JsonUtils.toBean(json, Synsinfo.class);
            ToastUtils.show(this, getString(R.string.device_sync_success));
            writeC("06");

            PreferencesUtils.putFloat(this, "DATA_NU_TIPS", info.dance_num);
            PreferencesUtils.putLong(this, "DATA_TIME_TIPS", info.sync_time);
            if (deviceInfo.bleDevice != null) {
                PreferencesUtils.putString(this, "device_mac", deviceInfo.bleDevice.getMac().replace(":", "").toLowerCase());
            }
            sendBroadcast(new Intent("updateTrainData"));
            //同步成功以后延时跳转
            if (fromType == 3) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startActivity(WebActivity.actionToView(DeviceDetailActivity.this,"1"));
                        finish();
                    }
                }, 1000);

            } else {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startActivity(MainActivity.actionToView(DeviceDetailActivity.this));
                        finish();
                    }
                }, 1000);
            }

        } else if (getRequestUrl(UrlConstants.DEVICE_GETBYMAC).equals(url)) {
            getToolbar().getMenu().findItem(R.id.action_unbind).setVisible(false);
            getToolbar().getMenu().findItem(R.id.action_bind).setVisible(false);
        } else if (getRequestUrl(UrlConstants.GROUP_JOIN).equals(url)) {
            finish();
        }
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String json, String errorMessage, Object... objs) {
        super.onRequestFailure(url, statusCode, json, errorMessage, objs);
        if (getRequestUrl(UrlConstants.DEVICE_ADD).equals(url)) {
            ToastUtils.show(this, Utils.getRespError(statusCode, json, getString(R.string.device_bind_fail)));
        } else if (getRequestUrl(UrlConstants.DEVICE_DEL).equals(url)) {
            ToastUtils.show(this, Utils.getRespError(statusCode, json, getString(R.string.device_unbind_fail)));
        } else if (getRequestUrl(UrlConstants.DEVICE_UPDATE).equals(url)) {
            ToastUtils.show(this, Utils.getRespError(statusCode, json, getString(R.string.save_failed)));
        } else if (getRequestUrl(UrlConstants.DEVICE_SYNC).equals(url)) {
            ToastUtils.show(this, Utils.getRespError(statusCode, json, getString(R.string.device_sync_fail)));
            // Clearing the guard lets a later run of the chain reach the server again.
            isRequestSyncDevice = false;
        } else if (getRequestUrl(UrlConstants.DEVICE_GETBYMAC).equals(url)) {
            getToolbar().getMenu().findItem(R.id.action_unbind).setVisible(false);
            getToolbar().getMenu().findItem(R.id.action_bind).setVisible(false);
        } else if (getRequestUrl(UrlConstants.GROUP_JOIN).equals(url)) {
            finish();
        }
    }

    @Override
    public int getMenuResId() {
        return R.menu.bind;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_bind:
                doRequestBind();
                break;
            case R.id.action_unbind:
                doRequestUnbind();
                break;
        }
        return super.onMenuItemClick(item);
    }

    /**
     * Builds the launch Intent with the two extras that findViews and initView read back.
     */
    public static Intent actionToView(Context context, DeviceInfo deviceInfo, int fromType) {
        Intent intent = new Intent(context, DeviceDetailActivity.class);
        intent.putExtra("info", deviceInfo);
        intent.putExtra("fromType", fromType);
        return intent;
    }
}
