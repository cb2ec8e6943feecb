/*
 * Singleton factory that connects the shared lesson bundle utilities, flyout and UI to PXConnect's
 * resources, main frame and prompts, and builds bundle windows. Its constructor configures
 * LessonBundleUtil, LessonBundleFlyout and LessonBundleUI with this factory, so those singletons
 * are configured only after getInstance has first been called. Each window it builds gets a drop
 * target listener that uses the shared drag-and-drop helper. That helper accepts handheld or
 * computer files but no folders, and nothing while the window is read-only.
 */
package com.ti.et.lb.factory;

import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceFileList;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.et.lb.LessonBundleUtil;
import com.ti.et.lb.exports.ILBDragAndDropHelper;
import com.ti.et.lb.exports.ILBResourceManagement;
import com.ti.et.lb.exports.ILessonBundleFile;
import com.ti.et.lb.gui.ILessonBundleUI;
import com.ti.et.lb.gui.LBContainer;
import com.ti.et.lb.gui.LessonBundleFlyout;
import com.ti.et.lb.gui.LessonBundleUI;
import com.ti.et.lb.gui.LessonBundleWindow;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.List;

import javax.swing.JFrame;

/**
 * The lesson bundle factory of PXConnect: bundles are computer folders
 * ({@link com.ti.et.lb.implementation.LessonBundlePXHostFile}).
 */
public class LessonBundlePXFactory implements ILessonBundleFactory {

    /**
     * Created on first use inside getInstance, under the class lock.
     */
    private static LessonBundlePXFactory sInstance;

    private final ILBResourceManagement resourceManagement = new ResourceManagementPXImp();

    /** Accepts computer files and handheld files, no folders, and nothing in read-only mode. */
    private final ILBDragAndDropHelper dragAndDropHelper = new ILBDragAndDropHelper() {
        @Override
        public boolean isTransferableValid(Transferable transferable, LBContainer lbContainer) throws Exception {
            // Read-only windows reject every drop before its data is read.
            if (lbContainer.isReadOnlyMode()) {
                return false;
            }
            // Handheld file lists are checked first, so a transferable offering both flavors is
            // judged by its handheld list alone.
            if (transferable.isDataFlavorSupported(DeviceFileList.DEVICEFILELISTFLAVOR)) {
                // A single folder anywhere in the list rejects the whole drop; an empty list is
                // accepted.
                for (Object file : (List<?>) transferable.getTransferData(DeviceFileList.DEVICEFILELISTFLAVOR)) {
                    if (((IPXFile) file).isFolder()) {
                        return false;
                    }
                }
                return true;
            }
            if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                for (Object file : (List<?>) transferable.getTransferData(DataFlavor.javaFileListFlavor)) {
                    if (((File) file).isDirectory()) {
                        return false;
                    }
                }
                return true;
            }
            // Any other data flavor is rejected.
            return false;
        }
    };

    private LessonBundlePXFactory() {
        // The util and flyout are configured with this factory before they are passed to
        // LessonBundleUI.
        LessonBundleUtil.getInstance().configure(this);
        LessonBundleFlyout.getInstance().configure(this);
        LessonBundleUI.getInstance().configure(LessonBundleFlyout.getInstance(), LessonBundleUtil.getInstance(),
                this, resourceManagement);
    }

    public static synchronized LessonBundlePXFactory getInstance() {
        // Synchronization stops two threads from each building a factory and configuring the
        // shared singletons twice.
        if (sInstance == null) {
            sInstance = new LessonBundlePXFactory();
        }
        return sInstance;
    }

    @Override
    public LessonBundleWindow createLessonBundleWindow(ILessonBundleFile lbFile) {
        // Defaults to an editable window.
        return createLessonBundleWindow(lbFile, false);
    }

    @Override
    public LessonBundleWindow createLessonBundleWindow(ILessonBundleFile lbFile, boolean readOnlyMode) {
        LessonBundleWindow window = new LessonBundleWindow(lbFile, readOnlyMode, getLessonBundleUtil(),
                resourceManagement);
        // Each window gets its own drop listener, but all of them share the one helper.
        window.setDropTargetListener(new PXLessonBundleDropTargetAdapter(window, dragAndDropHelper));
        return window;
    }

    @Override
    public ILessonBundleUI getLessonBundleUI() {
        return LessonBundleUI.getInstance();
    }

    @Override
    public LessonBundleUtil getLessonBundleUtil() {
        return LessonBundleUtil.getInstance();
    }

    @Override
    public ILBResourceManagement getResourceManagement() {
        return resourceManagement;
    }

    @Override
    public JFrame getMainAppFrame() {
        return MainFrame.getJFrame();
    }

    @Override
    public IUserInfoAndPrompt getUserInfoAndPromt() {
        return PXConnectApp.getInstance().getUserInfoAndPrompt();
    }
}
