/*
 * Holds a port's id, name and coupled flag as nullable Strings with getters, setters and a
 * toString; it has the same three fields as Port, without Serializable, base device, sort index or
 * memo.
 */
package com.ericsson.transferline.entity;

public class PortParams {
    private String portId;
    private String portName;
    private String isCoupled;

    public PortParams() {
    }

    public String getPortId() {
        return portId;
    }

    public String getPortName() {
        return portName;
    }

    public String getIsCoupled() {
        return isCoupled;
    }

    public void setPortId(String portId) {
        this.portId = portId;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public void setIsCoupled(String isCoupled) {
        this.isCoupled = isCoupled;
    }

    @Override
    public String toString() {
        return "PortParams{" +
                "portId='" + portId + '\'' +
                ", portName='" + portName + '\'' +
                ", isCoupled='" + isCoupled + '\'' +
                '}';
    }
}
