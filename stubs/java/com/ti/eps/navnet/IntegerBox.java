/*
 * STAND-IN for TI's NavNet library (com.ti.eps.navnet), which is not available outside TI.
 * Written from the calls PXConnect makes.
 */
package com.ti.eps.navnet;

/** An int filled in by a NavNet call. */
public class IntegerBox {
    int value;

    public IntegerBox(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
