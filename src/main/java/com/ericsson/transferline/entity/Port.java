/*
 * Describes one port by String fields with getters and setters, and implements Serializable so an
 * instance can go through Java object serialization; since every field is a String, all of its
 * state serializes. Nothing is validated or converted.
 */
package com.ericsson.transferline.entity;

import java.io.Serializable;

public class Port implements Serializable {
    private String baseDeviceId;
    private String isCoupled;
    private String portId;
    private String portName;
    /**
     * isCoupled and sortIndex are text, not a boolean and a number, so callers must convert them
     * themselves.
     */
    private String sortIndex;
    private String memo;

    public String getBaseDeviceId() {
        return baseDeviceId;
    }

    public String getIsCoupled() {
        return isCoupled;
    }

    public String getPortId() {
        return portId;
    }

    public String getPortName() {
        return portName;
    }

    public String getSortIndex() {
        return sortIndex;
    }

    public void setBaseDeviceId(String baseDeviceId) {
        this.baseDeviceId = baseDeviceId;
    }

    public void setIsCoupled(String isCoupled) {
        this.isCoupled = isCoupled;
    }

    public void setPortId(String portId) {
        this.portId = portId;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public void setSortIndex(String sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    @Override
    public String toString() {
        return "Port{" +
                "baseDeviceId='" + baseDeviceId + '\'' +
                ", isCoupled='" + isCoupled + '\'' +
                ", portId='" + portId + '\'' +
                ", portName='" + portName + '\'' +
                ", sortIndex='" + sortIndex + '\'' +
                '}';
    }
}
