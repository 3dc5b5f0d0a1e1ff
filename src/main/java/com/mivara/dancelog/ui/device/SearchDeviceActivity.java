/*
 * Scans over Bluetooth LE for devices whose name starts with "dancelog" and merges them with the
 * devices bound to the account on the server. It then connects to them, opens their details or
 * unbinds them. One second after start, checkPermissions checks that Bluetooth is on, that
 * location permission is granted and, on Android M and later, that GPS is on, then starts a scan;
 * each finished scan starts the next. Every onResume fetches the server list, and initData pairs
 * it with the last paired MAC from preferences before calling updateDevices. updateDevices orders
 * the rows and auto-connects to that MAC. The flags discount, isPaused, scanOnResume,
 * isconnectting and isgotoactivity are shared by the lifecycle methods and the BLE callbacks to
 * stop or defer scans and connections.
 */
package com.mivara.dancelog.ui.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.DeviceInfo;
import com.mivara.dancelog.model.DeviceList;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.WebActivity;
import com.mivara.dancelog.ui.adapter.MyDeviceListAdapter;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchDeviceActivity extends BaseRecyclerListActivity {


    private MyDeviceListAdapter adapter;
    /**
     * Set by each connect call; while true, updateDevices does not start an auto-connect.
     */
    private boolean isgotoactivity;
    /**
     * The device last passed to connect; its GATT is closed in onPause, in onDestroy and after an
     * unbind.
     */
    private BleDevice currentBleDevice;
    /**
     * Read from the "fromType" extra, default 1: only 0 shows the skip menu item, 2 selects the
     * my_device title, and 3 opens WebActivity on back.
     */
    private int fromType;
    /**
     * Set true once the server list request has finished, whether it succeeded or failed.
     */
    private boolean isRequest = false;
    private SimpleDraweeView iv;
    private View scanLayout;
    /**
     * Keyed by MAC, so repeated reports of the same device replace one entry instead of adding
     * rows.
     */
    private HashMap<String, BleDevice> scanDevices = new HashMap<>();
    /**
     * True from onStartConnect until the connection succeeds or fails; blocks auto-connect, and
     * onPause resets it.
     */
    private boolean isconnectting;
    /**
     * Server list of bound devices; becomes null when initData receives null.
     */
    private List<DeviceInfo> deviceList = new ArrayList<>();
    /**
     * MAC of the last paired device, loaded from the "device_mac" preference and compared with
     * DeviceInfo.mac.
     */
    private String connectedDeviceMac;
    /**
     * Set in onDestroy; stops the delayed start and ends the chain of scans.
     */
    private boolean discount=false;
    /**
     * isPaused defers the next chained scan; scanOnResume records that one is waiting for
     * onResume.
     */
    private boolean isPaused;
    private boolean scanOnResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_search_layout);
        findViews();
        initView();
    }

    public void findViews() {
        iv = (SimpleDraweeView) findViewById(R.id.iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissions();
            }
        });
        scanLayout = findViewById(R.id.layout_scan);


    }

    @Override
    public int getMenuResId() {
        return R.menu.skip;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the base back handling, so the WebActivity starts as this screen closes.
        if (3 == fromType) {
            startActivity(WebActivity.actionToView(this, "0"));
        }
    }

    private void initView() {
        fromType = getIntent().getIntExtra("fromType", 1);
        setTitle(getString(fromType == 2 ? R.string.my_device : R.string.device_link));

        ((TextView) findViewById(R.id.tv_tips)).setText(getString(R.string.device_scan_tip));

        if (fromType != 0) {//只有fromType为0时才能跳过
            getToolbar().getMenu().findItem(R.id.action_skip).setVisible(false);
        } else {
            getToolbar().getMenu().findItem(R.id.action_skip).setVisible(true);
        }

        // Builds a controller that plays the search_rotate drawable as an animation, reusing the
        // view's old controller.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setOldController(iv.getController())
                .setUri(Uri.parse("res://" + getPackageName() + "/" + R.drawable.search_rotate)).build();
        iv.setController(controller);

        adapter = new MyDeviceListAdapter(this);
        adapter.setFromType(fromType);
        setListAdapter(adapter);

        // Delays the first check by 1000 ms; the run is skipped if onDestroy has already set
        // discount.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (discount) {
                    return;
                }
                checkPermissions();
                IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
                // The receiver is registered only here, so if the screen is destroyed within the
                // first second, unregistering it in onDestroy throws; that is why it is wrapped in
                // try/catch.
                registerReceiver(mStatusReceive, filter);
            }
        }, 1000);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from location settings: scans only if GPS is now on; otherwise nothing happens
        // until another check.
        if (requestCode == REQUEST_CODE_OPEN_GPS) {
            if (checkGPSIsOpen()) {
                setScanRule();
                startScan();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION) {
            // Bounding by both arrays avoids an index error if they differ in length.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(permissions[i]);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Set first so the pending delayed start and any scan callbacks stop before BLE is torn
        // down.
        discount=true;
        if (BleManager.getInstance() != null) {
            BleManager.getInstance().cancelScan();
            if (BleManager.getInstance().getBluetoothGatt(currentBleDevice) != null) {
                BleManager.getInstance().getBluetoothGatt(currentBleDevice).close();
            }
            BleManager.getInstance().disconnectAllDevice();
            BleManager.getInstance().destroy();
        }
        try {
            unregisterReceiver(mStatusReceive);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the server list on every resume, which also reruns updateDevices and the
        // auto-connect.
        doRequestList();
        isPaused = false;
        // Restarts a scan chain that was deferred while paused; the flag is cleared first so it
        // resumes only once.
        if (scanOnResume) {
            scanOnResume = false;
            startScan();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Connections are dropped below, so this is cleared to let auto-connect run again after
        // resume.
        isconnectting = false;
        isPaused = true;
        if (BleManager.getInstance() != null) {
            BleManager.getInstance().cancelScan();
            if (BleManager.getInstance().getBluetoothGatt(currentBleDevice) != null) {
                BleManager.getInstance().getBluetoothGatt(currentBleDevice).close();
            }
            BleManager.getInstance().disconnectAllDevice();
            BleManager.getInstance().destroy();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_skip) {
            startActivity(MainActivity.actionToView(this));
        }
        return super.onMenuItemClick(item);
    }


    /**
     * Request codes used to match onActivityResult (GPS settings) and onRequestPermissionsResult
     * (location).
     */
    private static final int REQUEST_CODE_OPEN_GPS = 1;
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 2;

    /**
     * If Bluetooth is off, shows a reminder and stops; the STATE_ON broadcast calls this again. A
     * null adapter skips the check and continues to the permission step.
     */
    private void checkPermissions() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if ((adapter != null) && (!adapter.isEnabled())) {
            DialogUtils.dialogBuilder(this, getString(R.string.dialog_title_remind), getString(R.string.please_open_blue),
                    getString(R.string.sure), null, "", null);
            return;
        }
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> permissionDeniedList = new ArrayList<>();
        for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                permissionDeniedList.add(permission);
            }
        }
        // Only the denied permissions are requested; grants come back through
        // onRequestPermissionsResult to onPermissionGranted.
        if (!permissionDeniedList.isEmpty()) {
            String[] deniedPermissions = permissionDeniedList.toArray(new String[permissionDeniedList.size()]);
            ActivityCompat.requestPermissions(this, deniedPermissions, REQUEST_CODE_PERMISSION_LOCATION);
        }
    }

    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                // On Android M and later with GPS off, the dialog cannot be dismissed: cancel
                // closes the screen, and settings returns through onActivityResult with
                // REQUEST_CODE_OPEN_GPS.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkGPSIsOpen()) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.dialog_title_remind)
                            .setMessage(R.string.gpsNotifyMsg)
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                            .setPositiveButton(R.string.setting,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
                                        }
                                    })

                            .setCancelable(false)
                            .show();
                } else {
                    setScanRule();
                    startScan();
                }
                break;
        }
    }

    private void setScanRule() {

    }

    private void startScan() {
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                LogUtils.i("onScanStarted===>");
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                LogUtils.i("onScanning===>");
                Log.e("234", "onScanning====" + bleDevice.getName());
                // Case-insensitive prefix filter: for example "DanceLog-01" becomes "dancelog-01"
                // and passes, while unnamed devices are skipped.
                if (bleDevice != null && !TextUtils.isEmpty(bleDevice.getName()) && bleDevice.getName().toLowerCase().startsWith("dancelog")) {
                    scanDevices.put(bleDevice.getMac(), bleDevice);
                    // Updates the list live for each match, not only when the scan ends.
                    updateDevices();
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                LogUtils.i("onScanFinished===>");
                if (discount) {//页面已销毁，不再处理扫描结果
                    return;
                }
                // Rebuilds from the final result list, so a device that stopped advertising drops
                // out.
                scanDevices.clear();
                if (scanResultList != null) {
                    for (int i = 0; i < scanResultList.size(); i++) {
                        BleDevice bleDevice = scanResultList.get(i);
                        if (bleDevice != null && !TextUtils.isEmpty(bleDevice.getName()) && bleDevice.getName().toLowerCase().startsWith("dancelog")) {
                            scanDevices.put(bleDevice.getMac(), bleDevice);
                        }
                    }
                }
                updateDevices();

                // Scans are chained: each finished scan starts the next until discount is set.
                // While paused, the next scan waits for onResume.
                if (!discount) {
                    if (isPaused) {
                        scanOnResume = true;
                    } else {
                        startScan();
                    }
                }
            }
        });
    }

    /**
     * Builds the displayed order: bound devices seen in the scan, then bound devices not seen,
     * then seen devices not bound. For example, with server devices A and B and a scan finding A
     * and C, the rows are A, B, C.
     */
    private void updateDevices() {
        List<DeviceInfo> datas = new ArrayList<>();
        List<DeviceInfo> paired = new ArrayList<>();
        List<DeviceInfo> notPaired = new ArrayList<>();
        // Starts as all server devices; those found in the scan are removed below.
        List<DeviceInfo> netplus = new ArrayList<>();//网络已配对，蓝芽未找到
        if (deviceList != null && deviceList.size() > 0)
            netplus.addAll(deviceList);
        LogUtils.i("deviceList==>" + deviceList);
        for (BleDevice mBleDevice : scanDevices.values()) {
            // Stays a new entry with no server data if no server device matches.
            DeviceInfo bleInfo = new DeviceInfo();
            boolean ispaired = false;
            if (deviceList != null)
                for (int i = 0; i < deviceList.size(); i++) {
                    DeviceInfo devinfo = deviceList.get(i);
                    // Server MACs are stored without colons in lowercase, so "AA:BB:CC:DD:EE:FF"
                    // is compared as "aabbccddeeff"; an already attached bleDevice also matches by
                    // raw MAC.
                    if (mBleDevice.getMac().replace(":", "").toLowerCase().equals(devinfo.mac) ||
                            (devinfo.bleDevice != null && devinfo.bleDevice.getMac().equals(mBleDevice.getMac()))) {
                        ispaired = true;
                        // Reuses the server object, so attaching bleDevice below updates that
                        // entry and the remove from netplus drops the same object.
                        bleInfo = devinfo;
                        break;
                    }
                }
            if (ispaired) {
                netplus.remove(bleInfo);
            }

            bleInfo.bleDevice = mBleDevice;
            if (ispaired) {
                paired.add(bleInfo);
            } else {
                notPaired.add(bleInfo);
            }
        }

        datas.addAll(paired);
        datas.addAll(netplus);
        datas.addAll(notPaired);
        //已经绑定的先显示出来，并尝试连接上次配对的设备
        adapter.replaceAll(datas);

        for (int i = 0; i < datas.size(); i++) {
            DeviceInfo deviceInfo = datas.get(i);
            // Auto-connects at most one device per call, and only to the saved MAC when it is
            // seen, not already connected, no connection is in progress and no detail screen is
            // pending.
            if (!isconnectting && !StringUtils.isEmpty(connectedDeviceMac) && connectedDeviceMac.equals(deviceInfo.mac) && deviceInfo.bleDevice != null && !BleManager.getInstance().isConnected(deviceInfo.bleDevice) && !isgotoactivity) {
                // Passes false so an auto-connect never opens the detail screen by itself.
                connect(deviceInfo.bleDevice, i, false);
                break;
            }
        }
    }


    /**
     * position is the adapter index at call time. Callbacks look the entry up by MAC because
     * later scans replace the list. isgotoactvity true opens DeviceDetailActivity after connecting.
     */
    public synchronized void connect(final BleDevice bleDevice, final int position, final boolean isgotoactvity) {
        isgotoactivity = isgotoactvity;
        currentBleDevice = bleDevice;
        if (BleManager.getInstance().getBluetoothGatt(bleDevice) != null) {
            BleManager.getInstance().getBluetoothGatt(bleDevice).close();
        }
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                // The progress dialog stays open until a later callback dismisses it.
                progressDialog = DialogUtils.progress(SearchDeviceActivity.this, getString(R.string.start_scan));
                isconnectting = true;
            }

            @Override
            public void onConnectFail(BleException exception) {
                progressDialog.dismiss();
                Toast.makeText(SearchDeviceActivity.this, getString(R.string.connect_fail), Toast.LENGTH_LONG).show();
                isconnectting = false;
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                LogUtils.i("isconnected==>" + BleManager.getInstance().isConnected(bleDevice));
                progressDialog.dismiss();
                isconnectting = false;
                // Looks the entry up by MAC because scans may have replaced the list since connect
                // was called; if the device is gone, nothing is updated.
                int index = indexOfDevice(bleDevice);
                if (index < 0) {
                    return;
                }
                adapter.getDatas().get(index).bleDevice = bleDevice;
                adapter.notifyItemChanged(index);

                if (isgotoactvity) {
                    // Opens the detail screen with the refreshed entry and passes fromType on.
                    startActivity(DeviceDetailActivity.actionToView(SearchDeviceActivity.this, adapter.getDatas().get(index), fromType));
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                progressDialog.dismiss();
                int index = indexOfDevice(bleDevice);
                // Entries with no device_id, meaning not bound on the server, are removed when
                // they disconnect; bound ones stay listed.
                if (index >= 0 && TextUtils.isEmpty(adapter.getDatas().get(index).device_id)) {
                    adapter.remove(adapter.getDatas().get(index));
                }
            }
        });
    }


    /**
     * Matches either the attached BLE MAC exactly or the server MAC in colonless lowercase;
     * returns -1 when no row matches.
     */
    private int indexOfDevice(BleDevice device) {
        List<DeviceInfo> datas = adapter.getDatas();
        for (int i = 0; i < datas.size(); i++) {
            DeviceInfo info = datas.get(i);
            if ((info.bleDevice != null && info.bleDevice.getMac().equals(device.getMac()))
                    || device.getMac().replace(":", "").toLowerCase().equals(info.mac)) {
                return i;
            }
        }
        return -1;
    }

    private BroadcastReceiver mStatusReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // Defaults to 0 when the extra is missing, which matches no case below.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_TURNING_ON:
                            break;
                        case BluetoothAdapter.STATE_ON:
                            // Bluetooth being off is what stops checkPermissions, so the check is
                            // repeated once it turns on.
                            checkPermissions();
                            break;
                    }
                    break;
            }
        }
    };


    /**
     * 请求设备详细信息列表
     */
    private void doRequestList() {
        RequestParams params = new RequestParams();
        sendRequest(getRequestUrl(UrlConstants.DEVICE_GET_LIST), params);
    }

    private void initData(List<DeviceInfo> data) {
        deviceList = data;
        connectedDeviceMac = PreferencesUtils.getString(SearchDeviceActivity.this, "device_mac");//获取已配对的设备mac地址,即上一个配对成功设备的mac地址
        updateDevices();

        // Counts scanned devices as well as server ones, so a scan alone can avoid the no-data
        // state.
        if (adapter.getItemCount() > 0) {
            completeLoad(adapter.getItemCount(), LIST_SUCCESS, "");
        } else {
            completeLoad(LIST_NO_DATA, getString(R.string.no_data));
        }
    }

    private void doRequestUnbind(String mac) {
        if (TextUtils.isEmpty(mac)) {
            ToastUtils.show(SearchDeviceActivity.this, getString(R.string.device_unbind_fail));
            return;
        }

        RequestParams params = new RequestParams();
        // Sends the MAC in the same colonless lowercase form the server list uses.
        params.put("mac", mac.replace(":", "").toLowerCase());
        sendRequest(getRequestUrl(UrlConstants.DEVICE_DEL), params, Utils.getSafeString(R.string.device_unbind_loading));
    }

    @Override
    public void onRequestSuccess(String url, String response, Object... objs) {
        super.onRequestSuccess(url, response, objs);
        if (getRequestUrl(UrlConstants.DEVICE_GET_LIST).equals(url)) {
            DeviceList data = JsonUtils.toBean(response, DeviceList.class);
            initData(data == null ? null : data.list);
            isRequest = true;
        } else if (getRequestUrl(UrlConstants.DEVICE_DEL).equals(url)) {
            ToastUtils.show(SearchDeviceActivity.this, getString(R.string.device_unbind_success));
            // After an unbind the BLE state is torn down and the list reloads from page 1.
            if (BleManager.getInstance().getBluetoothGatt(currentBleDevice) != null) {
                BleManager.getInstance().getBluetoothGatt(currentBleDevice).close();
            }
            BleManager.getInstance().disconnectAllDevice();
            BleManager.getInstance().destroy();
            currentPage = 1;
            doRequestList();

        }
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String response, String errorMsg, Object... objs) {
        super.onRequestFailure(url, statusCode, response, errorMsg, objs);
        if (getRequestUrl(UrlConstants.DEVICE_GET_LIST).equals(url)) {
            // Treats a failed request as an empty server list, so scanned devices still show.
            initData(null);
            isRequest = true;
        } else if (getRequestUrl(UrlConstants.DEVICE_DEL).equals(url)) {
            ToastUtils.show(SearchDeviceActivity.this, getString(R.string.device_unbind_fail));
        }
    }


    /**
     * 判断是否开启了GPS
     *
     * @return true:表示开启
     */
    private boolean checkGPSIsOpen() {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        // Only the GPS provider counts; no LocationManager is treated as off.
        return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    /**
     * Asks for confirmation first; the unbind request is sent only when the user presses sure.
     */
    public void doUnbind(final String deviceMac, String deviceName) {
        DialogUtils.dialogBuilder(this, getString(R.string.dialog_title_remind), getString(R.string.device_unbind_dialog, deviceName),
                getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventUtil.onEvent("解绑设备");
                        doRequestUnbind(deviceMac);
                    }
                }, getString(R.string.cancel), null);


    }


    /**
     * Builds the launch intent; fromType controls the title, the skip item and the back behaviour.
     */
    public static Intent actionToView(Context context, int fromType) {
        Intent intent = new Intent(context, SearchDeviceActivity.class);
        intent.putExtra("fromType", fromType);
        return intent;
    }


}
