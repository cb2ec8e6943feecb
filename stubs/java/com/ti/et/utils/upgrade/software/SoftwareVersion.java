/*
 * STAND-IN for TI's web-update client (com.ti.et.utils.upgrade), which is not available
 * outside TI. Written from the calls PXConnect makes; see README.md "Stand-ins".
 */
package com.ti.et.utils.upgrade.software;

/** A dotted version number; missing trailing parts compare as 0. */
public class SoftwareVersion implements Comparable<SoftwareVersion> {
    private final int[] parts;

    public SoftwareVersion(int major, int minor, int build) {
        parts = new int[] {major, minor, build};
    }

    public SoftwareVersion(int major, int minor, int patch, int build) {
        parts = new int[] {major, minor, patch, build};
    }

    /** Returns exactly -1, 0 or 1. */
    @Override
    public int compareTo(SoftwareVersion other) {
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int a = i < parts.length ? parts[i] : 0;
            int b = i < other.parts.length ? other.parts[i] : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int part : parts) {
            sb.append(sb.length() == 0 ? "" : ".").append(part);
        }
        return sb.toString();
    }
}
