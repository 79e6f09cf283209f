/*
 * Wraps a single device string with a getter, setter and toString; unlike most sibling beans it
 * does not implement Serializable.
 */
package com.calbedor.bndq.bean;

public class DeviceBean {
    private String device; //设备


    @Override
    public String toString() {
        return "DeviceBean{" +
                "device='" + device + '\'' +
                '}';
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
