/*
 * Listener with a bare callback and one that receives device and source-folder strings.
 */
package com.ti.eps.pxconnect.app;

import java.util.EventListener;

public interface ContentChangedListener extends EventListener {

	void contentChanged();

	void contentChanged(String device, String sourceFolder);

}
