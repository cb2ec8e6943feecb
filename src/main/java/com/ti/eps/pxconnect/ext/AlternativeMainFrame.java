package com.ti.eps.pxconnect.ext;

import com.ti.eps.pxconnect.gui.IMainFrame;
import com.ti.eps.pxconnect.gui.actions.CheckOSUpdateAction;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Implement {@link IMainFrame} for external API
 * 
 */
class AlternativeMainFrame implements IMainFrame
{

	private boolean mBusy = false;
	private CheckOSUpdateAction mCheckOSUpdateAction = null;
	
	/**
	 * The update action is created once here and is never reassigned.
	 */
	public AlternativeMainFrame(JFrame mainFrame) {

		mCheckOSUpdateAction = new CheckOSUpdateAction(mainFrame);
		
	}
	
	
	/**
	 * Off the event thread, the change is queued, so the enabled state may not have changed when
	 * this returns.
	 */
	public void enableUpgradeMenuItems(final boolean enable)
	{
		if (null != mCheckOSUpdateAction)
		{
			// Make sure we perform any UI operations on the Swing Thread
			if (SwingUtilities.isEventDispatchThread())
			{
				mCheckOSUpdateAction.setEnabled(enable);
			}
			else
			{
				SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                    	// enable is final so that this anonymous Runnable can capture it.
                    	mCheckOSUpdateAction.setEnabled(enable);
                    }
                });
			}
		}

		
	}

	/*
	 * Returns true if PX Connect is marked as busy.
	 * @see com.ti.eps.pxconnect.gui.IMainFrame#getBusyState()
	 */
	
	public boolean getBusyState()
	{
		return mBusy;
	}

	
	
	/*
	 * Sets the busy state of PX Connect.
	 * @see com.ti.eps.pxconnect.gui.IMainFrame#setBusyState(boolean)
	 */
	public void setBusyState(boolean newState) {
		// This only records the flag and changes nothing in the UI.
		mBusy = newState;
	}

	public CheckOSUpdateAction getCheckOSUpdateAction()
	{
		return mCheckOSUpdateAction;
	}
}
