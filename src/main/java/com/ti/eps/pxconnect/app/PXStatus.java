package com.ti.eps.pxconnect.app;

import com.ti.eps.navnet.IntegerBox;
import com.ti.eps.navnet.NavNet;
import com.ti.eps.navnet.OpHandle;

/**
 * "Status" of an operation performed by a {@link IPXDevice}.
 * <p>
 * Lets devices report the progress, error state and cancellation of their
 * operations, optionally backed by a NavNet operation handle.
 */
public class PXStatus implements IPXStatus
{
	
	/**
	 * Starts true, so a new status counts as in progress until cancel(), an error or
	 * setOpInProgress(false) clears it.
	 */
	private boolean mErrorOccured = false;
	private String mErrorString = "";
	private int mProgressPercentage = 0;
	private boolean mHasBeenCancelled = false;
	private OpHandle opHandle = null;
	private Object mErrorDetail = null;
	private boolean mOperationInProgress = true;
	public static final int MAX_OPERATION_PROGRESS = 100;
	
	/**
	 * Create a status object to represent the state of an operation
	 */
	public PXStatus()
	{
		
	}
	
	/**
	 * Create an error status with the given message.
	 * 
	 * @param errorMsg The error message
	 */
	public PXStatus(String errorMsg)
	{
		// An error status is finished from the start: setError() sets progress to 100 and clears
		// the in-progress flag.
		setError(errorMsg);
	}

	public synchronized Object getErrorDetail()
	{
		return mErrorDetail;
	}
	
	public synchronized void setErrorDetail(Object errorDetail)
	{
		mErrorDetail=errorDetail;
	}
	
	/**
	 * Signal that an error has occured for this operation.
	 */
	public synchronized void setErrorOccured()
	{
		mErrorOccured = true;
		// Progress must reach 100 here, or inProgress() would still report true for a failed
		// operation.
		setProgressPercentage(MAX_OPERATION_PROGRESS);
		mOperationInProgress=false;
	}
	
	/* (non-Javadoc)
	 * @see com.ti.eps.pxconnect.app.IPXStatus#errorOccured()
	 */
	public synchronized boolean errorOccured()
	{
		return mErrorOccured;
	}
	
	/**
	 * Set an error description and mark the operation as failed
	 * via {@link #setErrorOccured() }.
	 * @param errorString The error message
	 */
	public synchronized void setError(String errorString)
	{
		mErrorString = errorString;
		setErrorOccured();
	}

	/* (non-Javadoc)
	 * @see com.ti.eps.pxconnect.app.IPXStatus#getError()
	 */
	public synchronized String getError()
	{
		return mErrorString;
	}
	
    /**
     * Reached only from synchronized methods, so it runs under this object's lock.
     */
    protected void updateProgressFromOpHandle()
    {
    	if(mHasBeenCancelled || mErrorOccured)
    		return; // cancel() and setErrorOccured() have already ended the operation at 100
    	IntegerBox box=new IntegerBox(0);
    	NavNet.getOperationProgress(opHandle, box);
    	// NavNet reports progress on a 0 to 10000 scale, so 2500 becomes 25. Integer division
    	// truncates, so 9999 gives 99.
    	setProgressPercentage(box.getValue()*MAX_OPERATION_PROGRESS/10000);
    }
	
	/* (non-Javadoc)
	 * @see com.ti.eps.pxconnect.app.IPXStatus#inProgress()
	 */
	public synchronized boolean inProgress()
	{
        if(opHandle!=null)
        	updateProgressFromOpHandle();
        
		// Returns false only when progress is at least 100 and the flag has been cleared. Reaching
		// 100 alone does not end the operation.
		return progressPercentage()<MAX_OPERATION_PROGRESS || mOperationInProgress;
	}
	
	/**
	 * Set the current progress percentage.  This is used by
	 * the operation to describe how far it has come.
	 * @param percentComplete The progress percentage (0 to 100)
	 */
	public synchronized void setProgressPercentage(int percentComplete)
	{
		mProgressPercentage = percentComplete;
	}
	
	/* (non-Javadoc)
	 * @see com.ti.eps.pxconnect.app.IPXStatus#progressPercentage()
	 */
	public synchronized int progressPercentage()
	{
		if(opHandle!=null)
        	updateProgressFromOpHandle();
		
		return mProgressPercentage;
	}
	
	/* (non-Javadoc)
	 * @see com.ti.eps.pxconnect.app.IPXStatus#cancel()
	 */
	public synchronized void cancel()
	{
		mHasBeenCancelled = true;
		// Progress is set before the handle is cancelled. mHasBeenCancelled then stops later
		// handle reads from overwriting it.
		setProgressPercentage(MAX_OPERATION_PROGRESS);
		
        if(opHandle!=null)
        	NavNet.cancelOperation(opHandle);
		
		mOperationInProgress=false;
	}
	
	/* (non-Javadoc)
	 * @see com.ti.eps.pxconnect.app.IPXStatus#hasBeenCancelled()
	 */
	public synchronized boolean hasBeenCancelled()
	{
		return mHasBeenCancelled;
	}

	/**
	 * Set the opHandle to be used for this status object
	 * @param opHandle
	 */
	public synchronized void setOpHandle(OpHandle opHandle)
	{
		this.opHandle=opHandle;
	}
	
	/**
	 * Get the NavNet operation handle for the status
	 * @return operation handle
	 */
	public synchronized OpHandle getOpHandle()
	{
		return opHandle;
	}

	public synchronized void setOpInProgress(boolean operationInProgress)
	{
		mOperationInProgress=operationInProgress;
	}

}
