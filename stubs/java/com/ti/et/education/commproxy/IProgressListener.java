/*
 * STAND-IN for TI's connectivity library (com.ti.et.education.commproxy), which is not
 * available outside TI. Written from the calls PXConnect makes; see README.md "Stand-ins".
 */
package com.ti.et.education.commproxy;

/** Progress, error and cancel sink of one operation. Errors are resource keys. */
public interface IProgressListener {
    void setError(String resourceKey);
    String getError();
    boolean errorOccured();
    void setOpInProgress(boolean inProgress);
    void setProgressPercentage(int percentage);
    void cancel();
}
