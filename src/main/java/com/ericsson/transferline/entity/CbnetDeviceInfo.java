/*
 * Write-only data holder: the caller fills a device log entry through setters and the object is
 * then serialized, with no getters, checks or derived values. Every field is a String, so dates,
 * the port number and the IP address reach the server exactly as the caller formatted them.
 */
package com.ericsson.transferline.entity;

/**
 * The modification log of a device, sent to the server as Gson JSON: the field names are the
 * JSON keys. parentDevice holds the upstream device's id.
 */
public class CbnetDeviceInfo {

    /**
     * Renaming any field here changes its JSON key and so what the server receives.
     */
    private String id;
    private String deviceName;
    private String deviceAddress;
    private String deviceModel;
    private String deviceTypeId;
    /**
     * productDate, qualityTime and layingDate are free text; no format is applied or checked here.
     */
    private String productDate;
    private String qualityTime;
    private String layingDate;
    /**
     * Kept as text, so a value such as "24" is sent as the JSON string "24", not as a number.
     */
    private String portNumber;
    private String deviceBrand;
    private String deviceVender;
    private String creatorId;
    private String projectId;
    private String remark;
    private String deviceStatus;
    /**
     * Stays null until setParentDevice is called; under Gson's default settings a null field is
     * left out of the JSON.
     */
    private String parentDevice;
    private String mainParam;
    private String ipAddress;

    public void setId(String id) {
        this.id = id;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setProductDate(String productDate) {
        this.productDate = productDate;
    }

    public void setQualityTime(String qualityTime) {
        this.qualityTime = qualityTime;
    }

    public void setLayingDate(String layingDate) {
        this.layingDate = layingDate;
    }

    public void setPortNumber(String portNumber) {
        this.portNumber = portNumber;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceVender(String deviceVender) {
        this.deviceVender = deviceVender;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setParentDevice(String parentDevice) {
        this.parentDevice = parentDevice;
    }

    public void setMainParam(String mainParam) {
        this.mainParam = mainParam;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
