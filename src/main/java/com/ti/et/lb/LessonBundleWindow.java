/*
 * Wraps a GUI lesson bundle window so callers holding an IPXFile can create and show it; only host
 * files get a window.
 */
package com.ti.et.lb;

import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.et.lb.factory.LessonBundlePXFactory;
import com.ti.et.lb.implementation.LessonBundlePXHostFile;

public class LessonBundleWindow {
    
    com.ti.et.lb.gui.LessonBundleWindow lbWindow;
    
    public LessonBundleWindow(com.ti.et.lb.gui.LessonBundleWindow lbWindow){
        this.lbWindow = lbWindow;
    }
    
    public void setVisible(boolean visible){
        this.lbWindow.setVisible(visible);
    }

    public static LessonBundleWindow createLessonBundleWindow(IPXFile file){
        // A null file or any IPXFile that is not a PXHostFile fails this test and yields null, so
        // callers must check the result.
        if (file instanceof PXHostFile) {
            return new LessonBundleWindow(LessonBundlePXFactory.getInstance().createLessonBundleWindow(new LessonBundlePXHostFile((PXHostFile) file)));
        }
        return null;

    }
}
