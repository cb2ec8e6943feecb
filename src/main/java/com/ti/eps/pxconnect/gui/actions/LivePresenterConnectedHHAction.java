/*
 * Starts a live screen view of the connected handheld through a module that is reached only by
 * reflection. action first checks the enabled state, then calls presentStudentFromNodeID. That
 * method asks the application singleton for the connected device and shows an error dialog when
 * there is none. Otherwise it looks up the module's singleton and passes it the device's node ID.
 * Reflection failures are logged at SEVERE, and any other exception escapes to action, which logs
 * it as well.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.et.education.commproxy.INodeID;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * This class is used to start the Live Presenter Module. Using the NodeID of the connected device,
 * we are just launching a window to show the screen of the handheld remotely
 */
public class LivePresenterConnectedHHAction extends ACAction
{
	private static final Logger LOG = Logger.getLogger(LivePresenterConnectedHHAction.class.getName());
	private static final long serialVersionUID = 6722668275071944363L;
    protected static final String ACTIONID = "LivePresenter";
    
	public LivePresenterConnectedHHAction (JFrame frame)
	{
        super(ACTIONID, frame);
		updateEnabledState();
	}

	public void action(ActionEvent pEvent)
	{
		// Returns quietly while the action is disabled, so a trigger from a disabled control does
		// nothing.
		if (!isEnabled())
			return;
        try
        {
        	presentStudentFromNodeID();
        }
        catch (Exception e1)
        {
            LOG.log(Level.SEVERE, "Cannot start livepresenter", e1);
        }
	}

	public void presentStudentFromNodeID()
	{
		try
		{
			PXDevice devToTrack = PXConnectApp.getInstance().connectedDevice();
			if (devToTrack == null)
			{
				JOptionPane.showMessageDialog(null, "Not device detected", "Error!", JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				// Live Presenter is loaded by reflection
				Class livePresenterClass = Class.forName("com.ti.et.livePresenter.LivePresenterApplication");
				Method getInstance = livePresenterClass.getMethod("getInstance");
				// getInstance is called with a null target because it is static, and its result is
				// the object used for the next call.
				Object livePresenter = getInstance.invoke(null);
				// The parameter type must be exactly INodeID, or getMethod throws
				// NoSuchMethodException, which is logged below.
				Method startNodeID = livePresenterClass.getMethod("startNodeIDAsLivePresenter", INodeID.class);
				startNodeID.invoke(livePresenter, devToTrack.getINodeID());
			}
		}
		catch (ClassNotFoundException cnf)
		{
            // Each reflection failure is logged with its own message and then dropped, so the user
            // gets no dialog in these cases.
            LOG.log(Level.SEVERE, cnf.getMessage(), cnf);
		}
		catch (NoSuchMethodException nsm)
		{
            LOG.log(Level.SEVERE, nsm.getMessage(), nsm);
		}
		catch (IllegalAccessException ia)
		{
            LOG.log(Level.SEVERE, ia.getMessage(), ia);
		}
		catch (InvocationTargetException ite)
		{
            LOG.log(Level.SEVERE, ite.getMessage(), ite);
		}
	}
}
