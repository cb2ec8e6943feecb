/*
 * STAND-IN for TI's connectivity library (com.ti.et.education.commproxy), which is not
 * available outside TI. Written from the calls PXConnect makes; see README.md "Stand-ins".
 */
package com.ti.et.education.commproxy;

/** Handle of one handheld; equal handles name the same handheld. */
public interface INodeID {
    byte getNodeTypeCode();
}
