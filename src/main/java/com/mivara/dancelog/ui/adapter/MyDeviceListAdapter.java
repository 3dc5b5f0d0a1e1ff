/*
 * Lists BLE devices with battery level, signal strength, connection state and a bind or unbind
 * button. Each bind reads one DeviceInfo: battery_num, the BLE device's RSSI and its connection
 * state from BleManager, and whether device_id is set, which marks the device as bound. Taps do
 * something only when the context is a SearchDeviceActivity. A row tap opens DeviceDetailActivity
 * with fromType. The button on an unbound device repeats the row tap, and on a bound device it
 * calls doUnbind on the activity.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.model.DeviceInfo;
import com.mivara.dancelog.ui.device.DeviceDetailActivity;
import com.mivara.dancelog.ui.device.SearchDeviceActivity;
import com.mivara.dancelog.utils.Utils;

public class MyDeviceListAdapter extends BaseRecyclerAdapter<DeviceInfo> {
    /**
     * Passed unchanged to DeviceDetailActivity when a row is tapped; it defaults to 1.
     */
    private int fromType = 1;
    public MyDeviceListAdapter(Context context) {
        super(context);
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.device_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder tempHolder = (ViewHolder) holder;
        DeviceInfo info = datas.get(position);
        int electricValue = 0;
        try{
            // An empty battery_num counts as full (100). A value that does not parse leaves the
            // value at 0, because the exception is caught after the default was set.
            electricValue = TextUtils.isEmpty(info.battery_num)? 100 : Integer.valueOf(info.battery_num);
        }catch (Exception e){
        }
        // Negative readings clamp to 0. The level is ceil(value / 20), so 0 gives 0, 1 to 20 give
        // 1, 45 gives 3 and 100 gives 5. Values above 100 give levels above 5, such as 150 giving
        // 8.
        int electric = electricValue < 0 ? 0 : electricValue;
        tempHolder.electricIv.setImageLevel((int)Math.ceil(electric / 20d));
        String name =  "";
        // The stored name comes first; if it is empty, the advertised BLE name is used, and if
        // that is missing too, the name is blank.
        if(TextUtils.isEmpty(info.name)){
            if(info.bleDevice != null && !TextUtils.isEmpty(info.bleDevice.getName())){
                name = info.bleDevice.getName();
            }
        }else{
           name = info.name;
        }
        tempHolder.nameTv.setText(name);
        if (info.bleDevice != null) {
            int rssi = info.bleDevice.getRssi();
            tempHolder.signalTv.setText(String.valueOf(rssi));
            // RSSI is mapped to levels in 10 dBm steps: -40 or above gives 5, -45 gives 4, -75
            // gives 1, and anything below -80 gives 0. The raw number is also shown as text.
            if (rssi >= -40) {
                tempHolder.signalIv.setImageLevel(5);
            }else if (rssi >= -50) {
                tempHolder.signalIv.setImageLevel(4);
            }else if (rssi >= -60) {
                tempHolder.signalIv.setImageLevel(3);
            }else if (rssi >= -70) {
                tempHolder.signalIv.setImageLevel(2);
            }else if (rssi >= -80) {
                tempHolder.signalIv.setImageLevel(1);
            }else {
                tempHolder.signalIv.setImageLevel(0);
            }

            // The row shows connected only when BleManager reports a connection and device_id is
            // set, so a device that is connected but unbound still shows as unconnected.
            if (BleManager.getInstance().isConnected(info.bleDevice) && !TextUtils.isEmpty(info.device_id)) {
                tempHolder.connectTv.setText(Utils.getSafeString(R.string.connected));
                tempHolder.connectTv.setTextColor(App.getContext().getResources().getColor(R.color.green));
            } else {
                tempHolder.connectTv.setText(Utils.getSafeString(R.string.unconnected));
                tempHolder.connectTv.setTextColor(App.getContext().getResources().getColor(R.color.text_dark_gray));
            }
        } else {
            // With no BLE device, the signal shows "x" at level 0 and the state shows as
            // unconnected.
            tempHolder.signalTv.setText("x");
            tempHolder.signalIv.setImageLevel(0);
            tempHolder.connectTv.setTextColor(App.getContext().getResources().getColor(R.color.text_dark_gray));
            tempHolder.connectTv.setText(Utils.getSafeString(R.string.unconnected));
        }
        // An empty device_id means unbound, so the button offers bind and is selected; otherwise
        // it offers unbind and is not selected.
        if (TextUtils.isEmpty(info.device_id)) {
            tempHolder.bindBtn.setText(Utils.getSafeString(R.string.bind));
            tempHolder.bindBtn.setSelected(true);
        } else {
            tempHolder.bindBtn.setText(Utils.getSafeString(R.string.unbind));
            tempHolder.bindBtn.setSelected(false);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView signalIv;
        ImageView electricIv;
        TextView connectTv;
        TextView nameTv;
        TextView bindBtn;
        TextView signalTv;

        public ViewHolder(View itemView) {
            super(itemView);
            signalIv = (ImageView) itemView.findViewById(R.id.iv_signal);
            electricIv = (ImageView) itemView.findViewById(R.id.iv_electric);
            connectTv = (TextView) itemView.findViewById(R.id.tv_connect);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            bindBtn = (TextView) itemView.findViewById(R.id.btn_bind);
            signalTv = (TextView) itemView.findViewById(R.id.tv_signal);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps do nothing in any other host.
                    if (context instanceof SearchDeviceActivity) {
                        // A holder with no adapter position cannot be matched to an entry, so the
                        // tap is ignored.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        DeviceInfo info = datas.get(getAdapterPosition());
                        // Any entry with a BLE device opens the detail screen, whether it is
                        // connected or not; without one, a long toast is shown.
                        if (info.bleDevice != null) {
                            if (BleManager.getInstance().isConnected(info.bleDevice)) {
                                context.startActivity(DeviceDetailActivity.actionToView(context, info, fromType));
                            }else {
                                context.startActivity(DeviceDetailActivity.actionToView(context, info, fromType));
                            }
                        }else {
                            Toast.makeText(context, Utils.getSafeString(R.string.active_disconnected), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            bindBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (context instanceof SearchDeviceActivity) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        DeviceInfo info = datas.get(getAdapterPosition());
                        if (TextUtils.isEmpty(info.device_id)) {
                            // For an unbound device, the button reuses the row-tap path instead of
                            // having its own bind flow.
                            itemView.performClick();
                            return;
                        } else {
                            ((SearchDeviceActivity) context).doUnbind(info.mac, info.name);
                        }
                    }
                }
            });
        }
    }

}
