/*
 * STAND-IN for TI's NavNet comm proxy (com.ti.et.navnetcommproxy), which is not available
 * outside TI. Written from the calls PXConnect makes; follows the rules of the project's
 * own (unused) app/PXStatus.java.
 */
package com.ti.et.navnetcommproxy;

import com.ti.et.education.commproxy.IProgressListener;

/**
 * Progress, error and cancel state of one operation; polled from other threads.
 * An operation is in progress until its progress reaches 100 and it is no longer
 * marked in progress; an error or a cancel ends it at once.
 */
public class ProgressStatus implements IProgressListener {
    private static final int MAX_PROGRESS = 100;

    private boolean mErrorOccured = false;
    private String mError = "";
    private Object mErrorDetail = null;
    private int mProgress = 0;
    private boolean mCancelled = false;
    private boolean mOpInProgress = true;

    public synchronized boolean inProgress() {
        return mProgress < MAX_PROGRESS || mOpInProgress;
    }

    /** Ignored once an error or a cancel has ended the operation, so that it stays ended. */
    @Override
    public synchronized void setProgressPercentage(int percentage) {
        if (!mErrorOccured && !mCancelled) {
            mProgress = percentage;
        }
    }

    @Override
    public synchronized void setOpInProgress(boolean inProgress) {
        mOpInProgress = inProgress;
    }

    @Override
    public synchronized void setError(String resourceKey) {
        mError = resourceKey;
        mErrorOccured = true;
        end();
    }

    @Override
    public synchronized String getError() {
        return mError;
    }

    @Override
    public synchronized boolean errorOccured() {
        return mErrorOccured;
    }

    public synchronized void setErrorDetail(Object detail) {
        mErrorDetail = detail;
    }

    public synchronized Object getErrorDetail() {
        return mErrorDetail;
    }

    @Override
    public synchronized void cancel() {
        mCancelled = true;
        end();
    }

    public synchronized boolean hasBeenCancelled() {
        return mCancelled;
    }

    private void end() {
        mProgress = MAX_PROGRESS;
        mOpInProgress = false;
    }
}
