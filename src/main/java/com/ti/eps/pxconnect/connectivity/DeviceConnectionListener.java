package com.ti.eps.pxconnect.connectivity;

import com.ti.et.education.commproxy.INodeID;

/**
 * Interface used to describe listeners for device connection events.
 */
public interface DeviceConnectionListener
{

	/**
	 * connected is true when the device appears and false when it goes away.
	 */
	public void deviceConnectionEvent(INodeID deviceID, boolean connected);

}
