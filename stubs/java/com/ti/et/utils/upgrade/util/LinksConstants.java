/*
 * STAND-IN for TI's web-update client (com.ti.et.utils.upgrade), which is not available
 * outside TI. Written from the calls PXConnect makes; see README.md "Stand-ins".
 */
package com.ti.et.utils.upgrade.util;

/** TI web addresses opened from the Help menu. */
public final class LinksConstants {
    public static final String TI_EDUCATION_HOME = "https://education.ti.com";
    public static final String TI_KNOWLEDGE_BASE_ALL_APPS = "https://education.ti.com/en/customer-support/knowledge-base";
    public static final String TI_ACTIVITIES_EXCHANGE_ALL_APPS = "https://education.ti.com/en/activities";
    public static final String TI_REGISTER_ALL_APPS = "https://education.ti.com/en/customer-support/product-registration";
    /** The caller appends "_EN" or "_" + a Chinese locale. */
    public static final String TI_COMPUTERLINK_GUIDEBOOKS = "https://education.ti.com/go/COMPUTERLINK_GUIDEBOOKS";

    private LinksConstants() {
    }
}
