/*
 * One slice of the device type chart: a category name and how many devices it has; count stays 0
 * when the reply omits it.
 */
package com.ericsson.transferline.http.bean;

public class DeviceTypeData {

    private String deviceCategory;
    private int count;

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
