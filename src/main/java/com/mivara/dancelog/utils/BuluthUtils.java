/*
 * Keeps a Bluetooth LE device in sync with the server. A timer posts a tick to a main-thread
 * handler every four minutes. Each tick either asks the connected device for fresh data or
 * restarts discovery. Discovery fetches the bound-device list, checks the adapter, location
 * permission and GPS, then scans and connects to the device whose MAC matches the stored
 * "device_mac". Once connected, the code finds the GATT characteristics, subscribes to
 * notifications and walks the device through commands 01 to 04, then posts the four replies to the
 * sync endpoint. The flags isOnlienSucc, isconnectting and finishCheckDevice gate each stage, and
 * removetimer nulls the context so the context-checking methods stop working.
 */
package com.mivara.dancelog.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.mivara.dancelog.App;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.DeviceInfo;
import com.mivara.dancelog.model.DeviceList;
import com.mivara.dancelog.model.Synsinfo;
import com.mivara.dancelog.ui.views.ExitLiveDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BuluthUtils extends RequestNetWorkUtils {

    /**
     * Request code passed to ActivityCompat.requestPermissions, so the hosting activity's
     * permission result for the location request arrives under this value.
     */
    private static final int TUILS_REQUEST_CODE_PERMISSION_LOCATION = 2;
    /**
     * Set when a matched device is handed to connect. While it is true, onScanFinished discards
     * its results, so a finished scan cannot clear scanDevices or start another scan. Only start()
     * resets it.
     */
    private boolean finishCheckDevice = false;
    /**
     * Scanned devices keyed by MAC, so repeated advertisements from one device overwrite its entry
     * instead of adding duplicates.
     */
    private HashMap<String, BleDevice> scanDevices = new HashMap<>();

    /**
     * True from onConnectSuccess until a connect failure, a write failure or destoryBlue. Each
     * timer tick uses it to choose between writing "01" to the device and scanning again.
     */
    private boolean isOnlienSucc = false;
    /**
     * Records whether the last check found Bluetooth enabled and, on M and above, GPS on: it is
     * false when either is off and true once a scan has been started.
     */
    private boolean isblueopen = true;

    private Context context;
    private ExitLiveDialog exitLiveDialog;
    /**
     * Each holds the full formatted hex reply to commands 01 to 04, including its leading command
     * byte. They are kept until the 04 reply arrives, and doRequestSyncDevice then posts all four
     * together.
     */
    String bounce_num;
    String explosion_num;
    String battery_num;
    String time_num;
    /**
     * Sent with a sync only when it is non-empty and a first sync reply has already been handled.
     */
    private String room_id = "";
    /**
     * Stays true until the first DEVICE_SYNC reply is handled. It is passed to the listener and
     * keeps room_id out of the first sync request.
     */
    private boolean isFisrtEnter = true;
    private boolean isShowDialog = true;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    /**
     * Starts the periodic timer. The two-argument constructor skips it, so an instance built that
     * way acts only when start() or startSyn() is called.
     */
    public BuluthUtils(Context context){
        super(context);
        this.context = context;
        starttimealrm();
    }

    public BuluthUtils(Context context,int type){
        super(context);
        this.context =  context;
    }

    /**
     * GATT endpoints filled in by doSync. writeC returns without writing until writeCharacteristic
     * is set.
     */
    private BleDevice currentBleDevice;
    private BluetoothGattService service;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;

    public void setOnSynDataLister(OnSynDataLister onSynDataLister) {
        this.onSynDataLister = onSynDataLister;
    }

    private OnSynDataLister onSynDataLister;


    public boolean getIsOnline(){
        return isOnlienSucc;
    }

    public List<DeviceInfo> getDeviceList() {
        return deviceList;
    }

    public void setOnStartSynDataLister(OnSynStartDataLister onSynStartDataLister) {
        this.onSynStartDataLister = onSynStartDataLister;
    }

    private OnSynStartDataLister onSynStartDataLister;

    private Handler handler;
    private Timer timer;

    /**
     * Requests the bound-device list with no parameters. The reply is handled in onRequestSuccess
     * under the DEVICE_GET_LIST URL.
     */
    private void doRequestDevice() {
        RequestParams params = new RequestParams();
        sendRequest(getRequestUrl(UrlConstants.DEVICE_GET_LIST), params);
    }

    private void starttimealrm() {

        // The handler runs on the main looper, so the BLE calls made on each tick run on the main
        // thread even though the Timer fires on its own thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {

                switch (msg.what) {
                    case 1:
                        LogUtils.E("234", "isOnlienSucc===" + isOnlienSucc);
                        if (onSynStartDataLister != null) {
                            onSynStartDataLister.startData(isOnlienSucc);
                        }
                        // A known device that is not online, with the dialog flag set, reaches
                        // only a check of isConnect here, so this branch changes no state.
                        if(currentBleDevice != null && !isOnlienSucc && isShowDialog){//不在线
                            if(!isConnect){
                            }
                        }
                        // Online with a device: restart the 01 to 04 data chain. Offline with a
                        // device list already loaded: rescan without calling the server. Offline
                        // with no list: refetch it, which happens only if device display is
                        // enabled.
                        if(currentBleDevice != null && isOnlienSucc){//在线
                            writeC(currentBleDevice, "01");
                        } else if (deviceList != null && deviceList.size() != 0 ) {
                            startScan();
                        } else {
                            startScanBlue();
                        }
                        break;
                }
                super.handleMessage(msg);
            }

        };

        timer = new Timer();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The timer thread only posts message 1. All of the work is done in handleMessage
                // above.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };

        // The first tick fires after 200 ms, then every 60 * 4 * 1000 = 240000 ms, which is four
        // minutes.
        timer.schedule(task, 200, 60 * 4 * 1000);

    }

   public void startScanBlue(){
       // Runs only when the "device_show_status" preference is exactly "1". BLE is torn down
       // before the list is requested, so a fresh scan and connection follow the reply.
       if(isShowDevice()){
            destoryBlue();
            doRequestDevice();
       }
    }

    public void start(){
        // Clears the flag so the next scan result can again select and connect a device.
        finishCheckDevice = false;
        startScanBlue();
    }

    public void startSyn(){
        // Does nothing until a DEVICE_SYNC reply has set currentBleDevice. writeC also does
        // nothing until writeCharacteristic is set.
        if(currentBleDevice != null){
            writeC(currentBleDevice, "01");
        }
    }

    public boolean isShowDevice(){
        // Returns false for a null context and for any stored value other than "1", including no
        // value at all.
        if(context == null){
            return false;
        }
        String swich = PreferencesUtils.getString(context, "device_show_status");
        if("1".equals(swich)){
            return true;
        }else{
            return false;
        }
    }

    private void destoryBlue() {
        // Acts only when BleManager has a scanner. close() must run before currentBleDevice is
        // nulled, because close() looks up the GATT by that field.
        if (BleManager.getInstance().getBleScanner() != null) {
            BleManager.getInstance().cancelScan();
            close();
            currentBleDevice = null;
            isOnlienSucc = false;
            BleManager.getInstance().disconnectAllDevice();
            BleManager.getInstance().destroy();
        }
    }

    @Override
    public void onRequestSuccess(String url, String result, Object... params) {
        super.onRequestSuccess(url, result, params);
        // initDevice runs before the first entry's MAC is stored. Its permission check therefore
        // reads a MAC saved by an earlier reply. The MAC is stored without colons and in lower
        // case, so "AA:BB:CC:11:22:33" becomes "aabbcc112233", matching the form used in
        // updateDevices.
        if (getRequestUrl(UrlConstants.DEVICE_GET_LIST).equals(url)) {
            LogUtils.E("234", "result====" + result);
            DeviceList deviceList = (DeviceList) JsonUtils.toBean(result, DeviceList.class);
            if (deviceList != null) {
                initDevice(deviceList.list);
                if(deviceList != null && deviceList.list != null && deviceList.list.size() > 0 && deviceList.list.get(0) != null && !TextUtils.isEmpty(deviceList.list.get(0).mac)) {
                    String mac_address = deviceList.list.get(0).mac.replace(":", "").toLowerCase();
                    PreferencesUtils.putString(App.getContext(), "device_mac", mac_address);
                }
            }
        } else if (getRequestUrl(UrlConstants.DEVICE_SYNC).equals(url)) {//同步数据
            LogUtils.E("234", "DEVICE_SYNCresult====" + result);
            // params[0] is the BleDevice that doRequestSyncDevice passed as the extra request
            // argument.
            BleDevice bleDevice = (BleDevice) params[0];
            currentBleDevice = bleDevice;
            // Writes command 06 after the server accepted the sync. initDataSync ignores the
            // device's reply to 06.
            writeC(bleDevice, "06");
            Synsinfo synsinfo = (Synsinfo) JsonUtils.toBean(result, Synsinfo.class);
            if(onSynDataLister != null && context != null){
                onSynDataLister.synData(synsinfo.dance_num, isFisrtEnter);
            }
            String mac_address = bleDevice.getMac().replace(":", "").toLowerCase();
            PreferencesUtils.putString(App.getContext(), "device_mac", mac_address);
            PreferencesUtils.putFloat(App.getContext(), "DATA_NU_TIPS",synsinfo.dance_num);
            PreferencesUtils.putLong(App.getContext(), "DATA_TIME_TIPS",synsinfo.sync_time);
            // After this, later syncs include room_id when one is set.
            isFisrtEnter = false;
        }
    }

    @Override
    public void onRequestFailure(String url, int errcode, String errmsg, String result, Object... params) {
        super.onRequestFailure(url, errcode, errmsg, result, params);
    }

    private List<DeviceInfo> deviceList;

    private void initDevice(List<DeviceInfo> list) {
        // Returns early once removetimer has nulled the context.
        if (context == null) {
            return;
        }
        // 设备列表为空且绑定弹窗标记仍为开启时，只关闭该标记
        if ((list == null || list.size() <= 0) && PreferencesUtils.getBoolean(context, "show_device_dialog", true)) {
            PreferencesUtils.putBoolean(context, "show_device_dialog", false);
            return;
        }
        this.deviceList = list;
        String deviceMac = PreferencesUtils.getString(context,  "device_mac");
        // Scanning starts only when a MAC has already been stored; otherwise the list is kept and
        // nothing connects.
        if(!TextUtils.isEmpty(deviceMac)){
            checkDevicePermissions();
        }
    }

    /**
     * 检查设备权限
     */
    private void checkDevicePermissions() {
        if (context == null) {
            return;
        }
        // A disabled adapter stops discovery here without any prompt. The next timer tick tries
        // again.
        if(!BluetoothAdapter.getDefaultAdapter().isEnabled()){
            isblueopen = false;
            return;
        }
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> mPermissionList = new ArrayList<>();

        // A granted permission goes straight to onPermissionGranted, which may start scanning.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                mPermissionList.add(permission);
            }
        }
        if (!mPermissionList.isEmpty()) //仍有未授予的权限时发起申请
        {

            // The cast requires the context to be an AppCompatActivity. This class has no
            // permission-result handler, so scanning resumes only on a later call such as the next
            // timer tick.
            ActivityCompat.requestPermissions((AppCompatActivity) context, mPermissionList.toArray(new String[mPermissionList.size()]),
                    TUILS_REQUEST_CODE_PERMISSION_LOCATION);
        }
    }

    private void onPermissionGranted(String permission) {
        if (context == null) {
            return;
        }
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:

                // On M and above, scanning also needs the GPS provider enabled. Below M, the scan
                // starts whether or not GPS is on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkGPSIsOpen()) {
                    isblueopen = false;
                } else {
                    setScanRule();
                    startScan();
                    isblueopen = true;
                }

                break;
        }
    }

    /**
     * 检查GPS是否打开
     *
     * @return true 表示开启
     */
    private boolean checkGPSIsOpen() {
        if (context == null) {
            return false;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // A missing location service counts as GPS off.
        if (locationManager == null)
            return false;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void setScanRule() {

    }

    /**
     * Counts scan starts since the last successful connection, and onScanFinished rescans only
     * while it is at most 3. Starting from 0, scans 1 to 3 each trigger another scan and the
     * fourth stops. Because only onConnectSuccess resets it, later timer-driven scans then run
     * once without chaining.
     */
    private int connectTimes = 0;

    public synchronized void startScan() {
        if (context == null) {
            return;
        }
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                LogUtils.i("onScanStarted===>");
                connectTimes++;
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }

            @Override
            public void onScanning(BleDevice result) {
                Log.e("234", "onScanningname===>" + result.getName());
                // A device qualifies only with a non-empty name that starts, case-insensitively,
                // with the expected prefix. Each match calls updateDevices right away, so a
                // connection can start before the scan finishes.
                if (result != null && !TextUtils.isEmpty(result.getName()) && result.getName().toLowerCase().startsWith("dancelog")) {
                    scanDevices.put(result.getMac(), result);
                    updateDevices();
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                LogUtils.E("234", "onScanFinished===>");
                // A connection is already under way, so scanDevices is kept as it is.
                if (finishCheckDevice) {
                    return;
                }
                // The map is rebuilt from the full result list, which drops devices seen only in
                // earlier scans.
                scanDevices.clear();
                if (scanResultList != null) {
                    for (int i = 0; i < scanResultList.size(); i++) {
                        BleDevice bleDevice = scanResultList.get(i);
                        if (bleDevice != null && !TextUtils.isEmpty(bleDevice.getName())) {
                            if(bleDevice.getName().toLowerCase().startsWith("dancelog")){
                                scanDevices.put(bleDevice.getMac(), bleDevice);
                            }
                        }
                    }

                }

                updateDevices();
                // Keeps scanning until a device is online or the retry count passes 3.
                if (!isOnlienSucc && connectTimes <= 3) {
                    startScan();
                }
            }
        });
    }

    private synchronized void updateDevices() {
        if (context == null) {
            return;
        }
        // A scanned device is chosen only if its normalised MAC matches an entry in deviceList
        // exactly and also equals the stored "device_mac". The server's mac values must therefore
        // already be lower case without colons.
        if (!isOnlienSucc) {
            DeviceInfo connectedDevice = null;
            for (BleDevice bleDevice : scanDevices.values()) {
                String mac_address = bleDevice.getMac().replace(":","").toLowerCase();
                DeviceInfo deviceInfo = new DeviceInfo();
                boolean bind = false;
                if (deviceList != null) {
                    for (int i = 0; i < deviceList.size(); i++) {
                        DeviceInfo info = deviceList.get(i);
                        if (mac_address.equals(info.mac)) {
                            deviceInfo = info;
                            bind = true;
                            break;
                        }
                    }
                }
                LogUtils.i("mac==>" + mac_address);
                LogUtils.i("bind==>" + bind);
                String deviceMacAddress = PreferencesUtils.getString(context, "device_mac");
                if (!StringUtils.isEmpty(deviceMacAddress) && bind && deviceMacAddress.equals(mac_address)) {
                    deviceInfo.bleDevice = bleDevice;
                    connectedDevice = deviceInfo;
                    // Only the first device that meets all three conditions is taken.
                    break;
                }
            }
            LogUtils.i("connectedDevice==>" + connectedDevice);
            if (!isOnlienSucc) {
                // Skips connecting while an earlier attempt is still pending, because onScanning
                // may call this several times during one scan.
                if (!isconnectting) {
                    if (connectedDevice != null && connectedDevice.bleDevice != null) {
                        finishCheckDevice = true;
                        connect(connectedDevice.bleDevice);
                    }
                }
            }
        }
    }

    /**
     * True from onStartConnect until the connection fails or succeeds.
     */
    private boolean isconnectting;

    private synchronized void connect(final BleDevice bleDevice) {
        LogUtils.E("234", "connectconnectconnectconnect===>");
        if (context == null) {
            return;
        }
        if (!isOnlienSucc) {
            // Closes any GATT BleManager still holds for this device before opening a new
            // connection.
            if (BleManager.getInstance().getBluetoothGatt(bleDevice) != null) {
                BleManager.getInstance().getBluetoothGatt(bleDevice).close();
            }
            BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
                @Override
                public void onStartConnect() {
                    isconnectting = true;
                    LogUtils.E("234", "onStartConnect==>");
                }

                @Override
                public void onConnectFail(BleException exception) {
                    isconnectting = false;
                    isOnlienSucc = false;
                    LogUtils.E("234", "onConnectFail==>");
                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    LogUtils.i("isconnected==>" + BleManager.getInstance().isConnected(bleDevice));
                    isOnlienSucc = true;
                    isConnect = true;
                    isconnectting = false;
                    // Stops scanning and resets the retry counter, then sets up GATT. The 01 to 04
                    // chain starts from notifyC.
                    connectTimes = 0;
                    BleManager.getInstance().cancelScan();
                    if (bleDevice != null) {
                        doSync(bleDevice);
                    }
                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                }
            });
        }
    }

    /**
     * Set on the first successful connection and cleared by no path in this class.
     */
    private boolean isConnect = false;
    public void close() {
        // Closes the GATT that BleManager holds for currentBleDevice, if there is one.
        if (BleManager.getInstance().getBluetoothGatt(currentBleDevice) != null) {
            BleManager.getInstance().getBluetoothGatt(currentBleDevice).close();
        }
    }

    private void doSync(final BleDevice bleDevice) {
        if (context == null) {
            return;
        }
        BluetoothGatt gatt = BleManager.getInstance().getBluetoothGatt(bleDevice);
        if (gatt == null || gatt.getServices() == null) {
            return;
        }

        // Uses the first service whose lower-cased UUID starts with the given prefix. Because
        // service is a field, a value from an earlier connection remains if no service matches
        // now.
        for (BluetoothGattService targetService : gatt.getServices()) {
            if (targetService.getUuid().toString().toLowerCase().startsWith("88990001-e966")) {
                service = targetService;
                break;
            }
        }
        if (service == null || service.getUuid() == null) {
            return;
        }
        LogUtils.i("服务UUID：" + service.getUuid().toString());
        // The notify and write characteristics are chosen by their UUID prefixes. If several
        // match, the last one in the service's list wins.
        for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
            if (characteristic != null && characteristic.getUuid() != null && characteristic.getUuid().toString().startsWith("88990003")) {
                notifyCharacteristic = characteristic;
            }
            if (characteristic != null && characteristic.getUuid() != null && characteristic.getUuid().toString().startsWith("88990002")) {
                writeCharacteristic = characteristic;
            }
        }
        notifyC(bleDevice);
    }

    private void notifyC(final BleDevice bleDevice) {
        if (context == null) {
            return;
        }
        // The cast requires an AppCompatActivity. notifyCharacteristic is dereferenced on the next
        // line, so doSync must have found it.
        final AppCompatActivity appCompatActivity = (AppCompatActivity) context;
        LogUtils.i("notifyc======》");
        BleManager.getInstance().notify(bleDevice, notifyCharacteristic.getService().getUuid().toString(), notifyCharacteristic.getUuid().toString(), new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                // Every callback hops to the UI thread, so the data chain runs on the same thread
                // as the timer handler. Once notifications are on, command 01 starts the chain.
                appCompatActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.E("234", "notify success==>");
                        LogUtils.i(" ==>");
                        writeC(bleDevice, "01");
                    }
                });
            }

            @Override
            public void onNotifyFailure(final BleException exception) {
                appCompatActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.E("234", "notify fail==>" + exception.toString());
                    }
                });
            }

            @Override
            public void onCharacteristicChanged(final byte[] data) {

                appCompatActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The notified value is formatted as spaced hex, so the first byte
                        // appears as the two leading characters checked in initDataSync.
                        initDataSync(bleDevice, HexUtil.formatHexString(data, true));
                    }
                });
            }
        });
    }

    private void writeC(BleDevice bleDevice, String s) {
        if (context == null) {
            return;
        }
        LogUtils.i("writeC11111======》");
        if (bleDevice == null || writeCharacteristic == null) {
            return;
        }
        LogUtils.i("writeC======》");
        // Commands are hex strings turned into bytes, so "01" becomes the single byte 0x01. For a
        // 05 command, the text after "05" is first passed through Utils.convertStringToHex.
        if (s.startsWith("05")) {
            s = "05" + Utils.convertStringToHex(s.substring(2, s.length()));
        }
        BleManager.getInstance().write(bleDevice, writeCharacteristic.getService().getUuid().toString(), writeCharacteristic.getUuid().toString(), HexUtil.hexStringToBytes(s), new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
            }

            @Override
            public void onWriteFailure(BleException exception) {

                {
                    // A failed write marks the device offline, so the next tick scans again
                    // instead of writing.
                    isOnlienSucc = false;
                    LogUtils.E("234", " onWriteFailure==>" + exception.toString());
                }
            }
        });
    }

    /**
     * 解析设备通知返回的数据
     */
    private void initDataSync(BleDevice bleDevice, String content) {
        // The chain runs 01→02→03→04. A reply starting with "02", for example, is stored in
        // bounce_num and "03" is written next. The 04 reply triggers the server post, and a reply
        // to 06 is ignored.
        if (context == null) {
            return;
        }
        LogUtils.i("content===>" + content);
        if (bleDevice == null) {
            return;
        }
        if (content.startsWith("01")) {
            time_num = content;
            writeC(bleDevice, "02");
        } else if (content.startsWith("02")) {
            bounce_num = content;
            int length = content.length();
            writeC(bleDevice, "03");
        } else if (content.startsWith("03")) {
            battery_num = content;
            writeC(bleDevice, "04");
        } else if (content.startsWith("04")) {
            explosion_num = content;
            if (bleDevice == null) {
                return;
            }
            doRequestSyncDevice(bleDevice.getMac().replaceAll(":", "").toLowerCase(), bleDevice);
        } else if (content.startsWith("06")) {
        }
    }

    private void doRequestSyncDevice(String mac, BleDevice bleDevice) {
        if (context == null) {
            return;
        }
        // The MAC arrives already lower-cased without colons. The BleDevice goes along as an extra
        // argument and comes back as params[0] in onRequestSuccess.
        RequestParams rp = new RequestParams();
        rp.put("mac", mac);
        rp.put("time_num", time_num);
        rp.put("battery_num", battery_num);
        rp.put("bounce_num", bounce_num);
        rp.put("explosion_num", explosion_num);
        if (!TextUtils.isEmpty(room_id) && !isFisrtEnter) {
            rp.put("room_id", room_id);
        }
        sendRequest(getRequestUrl(UrlConstants.DEVICE_SYNC), rp, bleDevice);
    }

    private String message = "";
    public void removetimer() {
        // BLE is torn down first, even when the context is already null. With a null context, the
        // method returns before cancelling the timer or clearing the listeners.
        destoryBlue();
        LogUtils.E("234", "removetimer");
        if (context == null) {
            return;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        onSynDataLister = null;

        onSynStartDataLister = null;

        // Removes any tick already posted but not yet handled, so no BLE call runs after teardown.
        if (handler != null) {
            handler.removeMessages(1);
        }
        // Nulling the context makes every callback that checks it return early from now on.
        context = null;
    }

    public interface OnSynDataLister {
        /**
         * Receives the server's dance_num, and whether this was the first sync handled by this
         * instance.
         */
        void synData(float sumData, boolean isFirstEnter);
    }

    public interface OnSynStartDataLister {
        /**
         * Called on every timer tick with the current online state, before the tick acts.
         */
        void startData(boolean isOnline);
    }
}
