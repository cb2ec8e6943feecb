/*
 * STAND-IN for the host application's product configuration (com.ti.et.phoenix.app), which is
 * not in this repo; PXConnect finds it by reflection. Written from the calls PXConnect makes; see
 * README.md "Stand-ins".
 */
package com.ti.et.phoenix.app;

/** The edition of the host: the classroom (teacher) edition when -Dpxconnect.classroomEdition=true. */
public final class ProductConfig {

    private ProductConfig() {
    }

    public static boolean isClassroomEdition() {
        return Boolean.getBoolean("pxconnect.classroomEdition");
    }
}
