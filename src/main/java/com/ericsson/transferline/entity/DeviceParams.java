/*
 * Carries one device's descriptive data as plain String properties, each with a getter and setter,
 * plus a toString that prints every field as name='value'. No field is parsed, checked or
 * defaulted: dates, port counts, addresses and status stay as whatever text the caller set, and a
 * field never set reads as null. The object keeps no derived state, so setters can be called in
 * any order.
 */
package com.ericsson.transferline.entity;

/**
 * Device requre Bean
 */
public class DeviceParams {
    /**
     * Descriptive fields, in the order toString prints them; deviceVender and portnumber are
     * spelled as shown, and renaming them changes both accessor names and toString labels.
     */
    private String deviceId;
    private String address;
    private String deviceName;
    private String deviceVender;
    private String deviceTypeId;
    /**
     * deviceLayingDate, deviceQualityTime and deviceProductDate are kept as text, so whatever
     * format the caller uses passes through unchanged.
     */
    private String deviceLayingDate;
    private String deviceQualityTime;
    private String deviceModel;
    private String deviceProductDate;
    private String remark;
    private String deviceBrand;
    private String portnumber;
    private String mainParam;

    /**
     * Second group, holding address, project and the up* device and port fields; these are plain
     * text, and nothing ties an id to its matching name.
     */
    private String ipAddress;
    private String projectId;
    private String projectName;
    private String upDeviceId;
    private String upDeviceName;
    private String upPortId;
    private String upPortName;

    /**
     * lang is stored and printed like any other field; nothing here acts on its value.
     */
    private String lang;

    /**
     * deviceStatus, like every other field, has no fixed set of values enforced here.
     */
    private String deviceStatus;

    /**
     * Every field starts null; callers fill the object through the setters.
     */
    public DeviceParams() {
    }

    /**
     * Getters return the stored reference as is, null included.
     */
    public String getDeviceId() {
        return deviceId;
    }

    public String getAddress() {
        return address;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceVender() {
        return deviceVender;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getDeviceLayingDate() {
        return deviceLayingDate;
    }

    public String getDeviceQualityTime() {
        return deviceQualityTime;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceProductDate() {
        return deviceProductDate;
    }

    public String getRemark() {
        return remark;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public String getPortnumber() {
        return portnumber;
    }

    public String getMainParam() {
        return mainParam;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getUpDeviceId() {
        return upDeviceId;
    }

    public String getUpDeviceName() {
        return upDeviceName;
    }

    public String getUpPortId() {
        return upPortId;
    }

    public String getUpPortName() {
        return upPortName;
    }

    public String getLang() {
        return lang;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    /**
     * Setters store the argument unchanged, accepting null and empty strings alike.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceVender(String deviceVender) {
        this.deviceVender = deviceVender;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setDeviceLayingDate(String deviceLayingDate) {
        this.deviceLayingDate = deviceLayingDate;
    }

    public void setDeviceQualityTime(String deviceQualityTime) {
        this.deviceQualityTime = deviceQualityTime;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceProductDate(String deviceProductDate) {
        this.deviceProductDate = deviceProductDate;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setPortnumber(String portnumber) {
        this.portnumber = portnumber;
    }

    public void setMainParam(String mainParam) {
        this.mainParam = mainParam;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setUpDeviceId(String upDeviceId) {
        this.upDeviceId = upDeviceId;
    }

    public void setUpDeviceName(String upDeviceName) {
        this.upDeviceName = upDeviceName;
    }

    public void setUpPortId(String upPortId) {
        this.upPortId = upPortId;
    }

    public void setUpPortName(String upPortName) {
        this.upPortName = upPortName;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    @Override
    public String toString() {
        // Null fields print inside the quotes, so a deviceId never set shows deviceId='null',
        // which looks the same as the four-letter string "null" having been set.
        return "DeviceParams{" +
                "deviceId='" + deviceId + '\'' +
                ", address='" + address + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceVender='" + deviceVender + '\'' +
                ", deviceTypeId='" + deviceTypeId + '\'' +
                ", deviceLayingDate='" + deviceLayingDate + '\'' +
                ", deviceQualityTime='" + deviceQualityTime + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceProductDate='" + deviceProductDate + '\'' +
                ", remark='" + remark + '\'' +
                ", deviceBrand='" + deviceBrand + '\'' +
                ", portnumber='" + portnumber + '\'' +
                ", mainParam='" + mainParam + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", projectId='" + projectId + '\'' +
                ", projectName='" + projectName + '\'' +
                ", upDeviceId='" + upDeviceId + '\'' +
                ", upDeviceName='" + upDeviceName + '\'' +
                ", upPortId='" + upPortId + '\'' +
                ", upPortName='" + upPortName + '\'' +
                ", lang='" + lang + '\'' +
                ", deviceStatus='" + deviceStatus + '\'' +
                '}';
    }
}
