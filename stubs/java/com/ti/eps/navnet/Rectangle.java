/*
 * STAND-IN for TI's NavNet library (com.ti.eps.navnet), which is not available outside TI.
 * Written from the calls PXConnect makes.
 */
package com.ti.eps.navnet;

/**
 * Clip rectangle for a screen capture. PXConnect only ever passes an empty one, which
 * means the whole screen, so the stand-in carries no coordinates.
 */
public class Rectangle {
}
