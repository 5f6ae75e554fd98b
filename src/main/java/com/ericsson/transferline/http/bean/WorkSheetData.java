/*
 * Read-mostly mirror of a server work sheet: getters expose the fields the screens show, and
 * setStatus is the only way to change one, after which the whole object is sent back through
 * receiveWorkSheet. All values, times and coordinates included, stay as the server's strings.
 */
package com.ericsson.transferline.http.bean;

/**
 * One work sheet as the server sends it. The whole object is posted back when its status
 * changes, so every field the server sends is kept, id and projectId included, although the
 * app reads neither.
 */
public class WorkSheetData {

    private String id;
    private String workNo;
    private String workName;
    /**
     * assignTime, createTime and the other time fields are not parsed here, so their format is
     * whatever the server sent.
     */
    private String assignTime;
    private String assignUser;
    private String createTime;
    private String deviceLocation;
    private String deviceName;
    private String deviceId;
    private String faultDesc;
    private String faultEndTime;
    private String faultResult;
    private String faultTime;
    private String getTime;
    private String maintainer;
    private String restoreTime;
    private String confirmTime;
    /**
     * The only mutable field; no check is made on the value, so any string given to setStatus is
     * posted as it is.
     */
    private String status;
    /**
     * Kept as text; a caller placing the sheet on a map must parse longitude and latitude and
     * handle empty or null values.
     */
    private String longitude;
    private String latitude;
    private String projectId;

    public String getWorkNo() {
        return workNo;
    }

    public String getWorkName() {
        return workName;
    }

    public String getAssignTime() {
        return assignTime;
    }

    public String getAssignUser() {
        return assignUser;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDeviceLocation() {
        return deviceLocation;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFaultDesc() {
        return faultDesc;
    }

    public String getFaultEndTime() {
        return faultEndTime;
    }

    public String getFaultResult() {
        return faultResult;
    }

    public String getFaultTime() {
        return faultTime;
    }

    public String getGetTime() {
        return getTime;
    }

    public String getMaintainer() {
        return maintainer;
    }

    public String getRestoreTime() {
        return restoreTime;
    }

    public String getConfirmTime() {
        return confirmTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
