package com.ti.et.lb;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.gui.deviceExplorer.FileTable;
import com.ti.et.lb.factory.ILessonBundleFactory;
import com.ti.et.lb.factory.LessonBundlePXFactory;
import com.ti.et.lb.gui.ILessonBundleUI;
import com.ti.et.lb.implementation.LessonBundlePXHostFile;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class LessonBundleAPI {
    private static final ILessonBundleFactory LBFACTORY;
    private static final LessonBundleUtil LBUTILS;
    private static final ILessonBundleUI LBUI;
    public static final String LESSON_BUNDLE_EXT = ".tilb";
    static public JDialog flyoutDialog;
    private final static Logger LOG;
    
    static {
        // The factory must be set first, because the utility and UI fields below come from it.
        LBFACTORY = LessonBundlePXFactory.getInstance();
        LBUTILS = LBFACTORY.getLessonBundleUtil();
        LBUI = LBFACTORY.getLessonBundleUI();
        LOG = Logger.getLogger(LessonBundleAPI.class.getName());
    }
    
    /**
     * Extracts all lesson bundles from the given folder path.
     *
     * @param folderPath the path of the folder containing lesson bundles
     * @throws IOException if an I/O error occurs while extracting
     * the bundles
     */
    public static void extractLessonBundlesFromFolder(String folderPath) throws IOException {
        LBUTILS.extractLessonBundlesFromFolder(folderPath);
    }
    
    
    /**
     * Extracts the packaged lesson bundle at the given path into a folder
     * of the same name, replacing the packaged file.
     *
     * @param filesPath the path of the packaged lesson bundle
     * @throws FileNotFoundException if the given file path does not exist
     * @throws IOException if any I/O error occurs while extracting the given bundle
     */
    public static void extractLessonBundle(String filesPath) throws FileNotFoundException, IOException {
        LBUTILS.extractLessonBundle(filesPath);
    }
    
   
    /**
     * This also requires the path to be a folder, unlike the String overload, which only checks
     * the name.
     */
    public static boolean isLessonBundle(IPXFile file) {
        return LBUTILS.isLessonBundle(new LessonBundlePXHostFile(file.getFullPath()));
    }
    
    /**
     * Check given file path is Lesson bundle or not
     * 
     * @param filePath file path
     * @return true if given file path is Lesson Bundle, otherwise false
     */
    public static boolean isLessonBundle(String filePath) {
        return LBUTILS.isLessonBundle(filePath);
    }
    
    /**
     * Removes the extension {@code LESSON_BUNDLE_EXT} from the given file path.
     * 
     * @param filePath Path of a file
     * @return the path without the lesson bundle extension
     */
    public static String makeBundleAFolder(String filePath) {
        return LBUTILS.makeBundleAFolder(filePath);
    }
    
   public static boolean packageBundle(IPXFile bundle) {
       return LBUTILS.packageBundle(new LessonBundlePXHostFile(bundle.getFullPath()));
   }
   
   public static void showPackageMessage(IPXFile bundle){
       LBUI.showPackageMessage(new LessonBundlePXHostFile(bundle.getFullPath()));

   }   

    /**
     * Any open flyout is hidden first, so at most one is shown. If the existence check itself
     * fails, the table is refreshed, because its listing may no longer match the device.
     */
    public static void showFlyout(FileTable table, IPXFile bundle) {
        hideFlyout();
        try {
            if (!bundle.doesExist()) {
                return;
            }
        } catch (DeviceException e) {
            table.refresh();
            LOG.log(Level.SEVERE, "Bundle does not exist.", e);
            return;
        }
        JDialog flyout = LBUI.getFlyout(table.getTable(), new LessonBundlePXHostFile(bundle.getFullPath()));
        
        // The cell rectangle is in table coordinates. Converting it through the viewport and then
        // subtracting the scroll offset gives the row's position on screen.
        Rectangle cellRect = table.getCellRect(table.getSelectedRow(), 0, true);
        Point location = new Point(cellRect.x, cellRect.y);
        SwingUtilities.convertPointToScreen(location, table.getScrollPane().getViewport());
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        
        int y = location.y - table.getScrollPane().getViewport().getViewPosition().y;
        // The flyout's left edge starts at the table's right edge.
        int x = location.x + table.getWidth();
        
        int width = flyout.getPreferredSize().width;
        int height = flyout.getPreferredSize().height;
        
        //Do we have space to display popup window to the right?
        if ((x + width) > screenSize.getWidth()) {
            // For example, with a screen 1920 wide, x 1700 and width 400, the right edge would be
            // 2100, so x becomes 1300. It is clamped to 0 if the flyout is wider than the space to
            // the left.
            x -= width; //If not place it to the left
            if (x < 0) {
                x = 0;
            }
        }
        
        //Is the popup windows it bottom part off screen?
        if ((y + height) > screenSize.getHeight()) {
            // This lines the flyout's bottom up with the row's bottom. For example, with y 1000,
            // height 300, cell height 20 and screen height 1080, y becomes 720.
            y = y + cellRect.height - height; //Move it up a bit
        }
        
        flyout.setBounds(x, y, width, height);
        flyout.pack();
        
        flyout.toFront();
        flyout.setVisible(true);
    }
    
    public static void openFile(File file) {
        hideFlyout();
        LBUTILS.openFile(file);
    }
    
    public static File[] getBundleFileList(IPXFile bundle) {
        return LBUTILS.getBundleFileList(bundle.getFullPath());
    }
    
    public static int addFileToBundle(IPXFile bundle, File file, boolean overwrite) {
        return LBUTILS.addFileToBundle(bundle.getFullPath(), file, overwrite);
    }
    
    public static void deleteFilesFromBundle(IPXFile bundle, File[] list) {
        LBUTILS.deleteFilesFromBundle(list);
    }
    
    public static void copyFileFromBundleToClipboard(IPXFile bundle, File file) {}
    
    /** Flyout Dialog management */
    public static void hideFlyout() {
        LBUI.hideFlyout();
    }
    
    public static boolean isFlyoutVisible() {
        return LBUI.isFlyoutVisible();
    }
    
    public static boolean isFlyoutHasFocus() {
        return LBUI.isFlyoutFocused();
    }
    
    public static void hideFlyoutRegardless(String reason) {
        LBUI.hideFlyoutRegardlessFocus();
    }
    
    public static void bringToFrontFlyout(String reason) {
        LBUI.bringToFrontFlyout();
    }
    
}
