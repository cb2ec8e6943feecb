/*
 * STAND-IN for TI's connectivity library (com.ti.et.education.commproxy), which is not
 * available outside TI. Written from the calls PXConnect makes; see README.md "Stand-ins".
 */
package com.ti.et.education.commproxy.info;

public interface INodeMemoryInfo {
    long getRam();
    long getRamAvailable();
    long getStorageAvailable();
    long getStorage();
}
