/*
 * Runs a task so that a call from the Swing event thread doesn't freeze the screen. On the event
 * thread the task moves to a worker thread while the caller polls for completion; if the task is
 * still running when the delay ends, a progress dialog is shown, and the worker hides it once the
 * task finishes. The dlg and mDoneRunning fields are shared between the two threads and guarded by
 * a lock on this instance. Off the event thread, start simply runs the task inline.
 */
package com.ti.eps.pxconnect.gui.util;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.util.ResourceManagement;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * This class is intended to be used to run a potentially long-running task that
 * might be initiated by the user from the GUI. The advantage to this approach
 * is that the work can be started from the GUI dispatch thread, which
 * simplifies logic, but with no visual impact to the user as long as the work
 * is quick.
 */
public class CouldTakeAwhile {
    /**
     * Delay before the dialog appears, converted into 50 ms polls in start.
     */
    public static final int DEFAULT_DIALOG_DELAY = 2; // seconds

    private String mTitle;
    private String mMessage;
    private ProgressDialog dlg = null;
    private Runnable mRunnable = null;
    private boolean mDoneRunning = false;
    private JFrame mMainFrame = null;
    /**
     * With zero the polling loop runs no times, so the dialog is created at once unless the task
     * has already finished.
     */
    private int mSecondsUntilDialog = 0;


    public CouldTakeAwhile(JFrame mainFrame, String title, String message, int secondsUntilDialog, Runnable runnable) {
        mRunnable = runnable;
        mMainFrame = mainFrame;
        mSecondsUntilDialog = secondsUntilDialog;
        mTitle = title;
        mMessage = message;
    }

    public CouldTakeAwhile(JFrame mainFrame, int secondsUntilDialog, Runnable runnable) {
        this(mainFrame, ResourceManagement.getRes().getString("CouldTakeAwhile.Title"), ResourceManagement.getRes().getString("CouldTakeAwhile.Message"), secondsUntilDialog, runnable);
    }

    public CouldTakeAwhile(Runnable runnable) {
        this(PXConnectApp.getInstance().getUserInfoAndPrompt().getMainFrame(), DEFAULT_DIALOG_DELAY, runnable);
    }

    public void start() {
                    if ( SwingUtilities.isEventDispatchThread() ) {

                        // start background process and wait briefly to see if it finishes or not

                        new Thread(CouldTakeAwhile.class.getSimpleName()) {
                            public void run() {
                                try {
                                    mRunnable.run();
                                }
                                finally {
                                    // The shared lock makes the outcome one of two: the event
                                    // thread creates dlg before this check, so the worker hides
                                    // it, or mDoneRunning is set first, so no dialog is made.
                                    synchronized(CouldTakeAwhile.this) {
                                        if ( dlg != null ) {
                                            // Hiding before the event thread has shown the dialog
                                            // would be overridden by the later show and leave it
                                            // open, so the worker waits until the dialog is
                                            // visible.
                                            while ( dlg.isVisible() == false ) {
                                                try {
                                                    Thread.sleep(50);
                                                }
                                                catch(InterruptedException e) {}
                                            }
                                            SwingUtilities.invokeLater(new Runnable() {
                                                public void run() {
                                                    dlg.setVisible(false);
                                                }
                                            });
                                        }
                                        mDoneRunning = true;
                                    }
                                }
                            }
                        }.start();

                        // For example, 2 seconds gives 40 polls of 50 ms, ending early once
                        // mDoneRunning is set.
                        int waitCount = 20 * mSecondsUntilDialog;
                        for(int i = 0; !mDoneRunning && i < waitCount; i++) {
                            try {
                                Thread.sleep(50);
                            }
                            catch(InterruptedException e) {}
                        }

                        synchronized(CouldTakeAwhile.this) {
                            if ( mDoneRunning == false ) {
                                // The dialog is created under the lock, so the worker's check
                                // either sees it or has already marked the task done.
                                dlg = new ProgressDialog(mMainFrame, true);
                                dlg.setTitle(mTitle);
                                dlg.setMessage(mMessage);
                                dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                            }
                        }
                        if ( mDoneRunning == false ) {
                            // Disposal follows once setVisible returns after the worker hides the
                            // dialog.
                            dlg.setVisible(true);
                            dlg.dispose();
                        }

                    }
                    else {
                        // Off the event thread the task runs on the caller's thread with no
                        // dialog.
                        mRunnable.run();
                    }
    }
}
