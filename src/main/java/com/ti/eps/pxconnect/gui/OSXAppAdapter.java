/*
 * Declares an empty public class with no fields or methods.
 */
package com.ti.eps.pxconnect.gui;

public class OSXAppAdapter {
}
