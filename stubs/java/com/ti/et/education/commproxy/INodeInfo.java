/*
 * STAND-IN for TI's connectivity library (com.ti.et.education.commproxy), which is not
 * available outside TI. Written from the calls PXConnect makes; see README.md "Stand-ins".
 */
package com.ti.et.education.commproxy;

import com.ti.et.education.commproxy.info.INodeBatteryInfo;
import com.ti.et.education.commproxy.info.INodeFilesInfo;
import com.ti.et.education.commproxy.info.INodeMemoryInfo;
import com.ti.et.education.commproxy.info.INodeSWVersionsInfo;
import com.ti.et.education.commproxy.info.INodeScreenInfo;

/** What a handheld reports about itself. */
public interface INodeInfo {
    String getElectronicId();
    String getName();
    byte getNodeTypeCode();
    int getRunLevel();
    String getSerialNumber();
    int getClockSpeed();
    long getHardwareVersion();
    int getKeypadType();
    INodeScreenInfo getNodeScreenInfo();
    INodeSWVersionsInfo getNodeSWVersionsInfo();
    INodeBatteryInfo getBatteryInfo();
    INodeFilesInfo getNodeFilesInfo();
    INodeMemoryInfo getINodeMemoryInfo();
}
