/*
 * Event listener with a single no-argument callback, updateStatus, for status refreshes.
 */
package com.ti.eps.pxconnect.app;

import java.util.EventListener;

public interface UpdateStatusListener extends EventListener
{

    public abstract void updateStatus();

}
