/*
 * STAND-IN for TI's NavNet comm proxy (com.ti.et.navnetcommproxy), which is not available
 * outside TI. Written from the calls PXConnect makes.
 */
package com.ti.et.navnetcommproxy;

/**
 * A test proxy that reports no device information; PXConnectApp then uses dummy
 * screen values for it. Otherwise it behaves like the null proxy.
 */
public class MockNavNetCommProxy extends NullNavNetCommProxy {
}
