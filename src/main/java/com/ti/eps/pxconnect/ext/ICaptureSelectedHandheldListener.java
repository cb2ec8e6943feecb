/*
 * Event listener with one no-argument callback for capture-selected-handheld changes.
 */
package com.ti.eps.pxconnect.ext;

import java.util.EventListener;

public interface ICaptureSelectedHandheldListener extends EventListener
{

	public void captureSelectedHanheldChanged();
}
