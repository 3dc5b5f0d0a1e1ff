/*
 * Holds one device record as six strings plus a BleDevice, and flattens itself into an Android
 * Parcel and back: writeToParcel writes the fields, and the Parcel constructor, reached through
 * CREATOR, reads them in the same order.
 */
package com.mivara.dancelog.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.clj.fastble.data.BleDevice;

public class DeviceInfo implements Parcelable {

    public String device_id;
    public String mac;
    public String battery_num;
    public String createdate;
    public String status;
    public String name;

    /**
     * 自定义
     */
    public BleDevice bleDevice;


    @Override
    public String toString() {
        return "DeviceInfo{" +
                "device_id='" + device_id + '\'' +
                ", mac='" + mac + '\'' +
                ", battery_num='" + battery_num + '\'' +
                ", createdate='" + createdate + '\'' +
                ", status='" + status + '\'' +
                ", name='" + name + '\'' +
                ", bleDevice=" + bleDevice +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in DeviceInfo(Parcel): bleDevice first, then
        // device_id, mac, battery_num, createdate, status, name; swapping two writes would put one
        // string into the other's field.
        dest.writeParcelable(this.bleDevice, flags);
        dest.writeString(this.device_id);
        dest.writeString(this.mac);
        dest.writeString(this.battery_num);
        dest.writeString(this.createdate);
        dest.writeString(this.status);
        dest.writeString(this.name);
    }

    protected DeviceInfo(Parcel in) {
        // Uses the BleDevice class loader so the nested object can be rebuilt; a null bleDevice
        // written by writeParcelable comes back as null.
        this.bleDevice = in.readParcelable(BleDevice.class.getClassLoader());
        this.device_id = in.readString();
        this.mac = in.readString();
        this.battery_num = in.readString();
        this.createdate = in.readString();
        this.status = in.readString();
        this.name = in.readString();
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            return new DeviceInfo(source);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    public DeviceInfo() {
    }
}
