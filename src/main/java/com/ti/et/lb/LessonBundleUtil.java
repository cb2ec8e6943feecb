package com.ti.et.lb;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.MkDirException;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.util.FilePathValidator;
import com.ti.et.lb.actions.OpenFileInWS1Action;
import com.ti.et.lb.exports.ILBResourceManagement;
import com.ti.et.lb.exports.ILessonBundleFile;
import com.ti.et.lb.factory.ILessonBundleFactory;
import com.ti.et.lb.gui.ILessonBundleUI;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * LessonBundleUtil provides utility methods for management of Lesson Bundles.
 */
public final class LessonBundleUtil {
    
    private static LessonBundleUtil sLessonBundleUtil;
    
    private ILBResourceManagement resourceManagement;
    private ILessonBundleFactory lbFactory;    
    private OpenFileInWS1Action openFileOperation;
    private ILessonBundleUI lessonBundleUI;
    
    private final static Logger LOGGER;
    private static final int BUFFER;

    static {
        LOGGER = Logger.getLogger(LessonBundleUtil.class.getSimpleName());
        BUFFER = 2048;
    }
    
    private LessonBundleUtil() {
    }
    
    /**
     * @return instance of Lesson Bundle Utility
     */
    public static LessonBundleUtil getInstance() {
        // The check and the creation both happen under the class lock, so only one instance is
        // ever created.
        synchronized (LessonBundleUtil.class) {
            if (sLessonBundleUtil == null) {
                synchronized (LessonBundleUtil.class) {
                    sLessonBundleUtil = new LessonBundleUtil();
                }
            }
        }

        return sLessonBundleUtil;
    }

    /**
     * Configure the Lesson Bundle Utility
     * @param lbFactory the instance of {@link ILessonBundleFactory} 
     *                  implementation
     */
    public void configure(ILessonBundleFactory lbFactory) {
        // Until this runs, the UI, resource and factory fields are null, so message lookups,
        // dialogs and packaging depend on it having been called.
        openFileOperation = new OpenFileInWS1Action();
        this.lessonBundleUI = lbFactory.getLessonBundleUI();
        this.resourceManagement = lbFactory.getResourceManagement();
        this.lbFactory = lbFactory;
    }
    
    
    public void emailFile() {
        //TODO: Implementation needed.
    }
    
    /**
     * Check this bundle file is a folder whose name ends with
     * the lesson bundle extension
     * 
     * @param bundleFile
     * @return return whether file type is Lesson Bundle or not
     */
    public boolean isLessonBundle(ILessonBundleFile bundleFile) {
        try {
            return bundleFile.isFolder() && bundleFile.getName().toLowerCase().endsWith(LessonBundleAPI.LESSON_BUNDLE_EXT);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.getMessage());
        }
        return false;
    }
    
    /**
     * Check given file path is Lesson bundle or not
     * 
     * @param filePath file path
     * @return true if given file path is Lesson Bundle, otherwise false 
     */
    public boolean isLessonBundle(String filePath) {
        // The match ignores case, so "x.TILB" counts, but only the name is checked; the path need
        // not exist.
        return (filePath.toLowerCase().endsWith(LessonBundleAPI.LESSON_BUNDLE_EXT));
    }
    
    /**
     * Removes the extension {@code LESSON_BUNDLE_EXT} from the given file path.
     * 
     * @param filePath Path of a file
     * @return the path without the lesson bundle extension
     */
    public String makeBundleAFolder(String filePath) {
        // For example, "Lesson.TILB" becomes "Lesson". A path without the extension is returned
        // unchanged.
        return isLessonBundle(filePath) ? filePath.substring(0, filePath.length() - LessonBundleAPI.LESSON_BUNDLE_EXT.length()) : filePath;
    }
    
    /**
    * @return the bundle prefix for new file
    */
   public String getNewLessonBundlePrefix() {
       return resourceManagement.lookupMessage("LessonBundle.NewBundleName");
   }

   /**
    * @param destDir the location to place the new file
    * @return the new Dir
    * @throws DeviceException
    */
   public File mkUniqueLessonBundle(File destDir) throws DeviceException {
       return this.mkUniqueLessonBundle(destDir, getNewLessonBundlePrefix());
   }

   /**
    * @param destDir the location to place the new file
    * @param prefix append to the lesson bundle name
    * @return the new Dir
    * @throws DeviceException
    */
   public File mkUniqueLessonBundle(File destDir, String prefix) throws DeviceException {
       int index = 1;
       final int LIMIT = 999;
       File newLessonBundle = null;
       // Indexes 1 to 998 are tried, giving names such as destDir/<prefix>1.tilb. The first name
       // not already on disk wins.
       while (null == newLessonBundle && index < LIMIT) {
           newLessonBundle = new File(destDir.getPath() + File.separator + prefix + index + LessonBundleAPI.LESSON_BUNDLE_EXT);
           if (newLessonBundle.exists()) {
               index++;
               newLessonBundle = null;
           }
       }
       if (null == newLessonBundle) {
           // This is thrown when all 998 names are taken.
           throw new MkDirException();
       }
       newLessonBundle.mkdir();
       return newLessonBundle;
   }
    
    /**
     * Convert a Folder into a bundle by adding extension {@code LESSON_BUNDLE_EXT}
     * @param folder
     * @param fileName
     * @return the bundle, or the folder if it could not be renamed
     */
    public File convertIntoLessonBundle(File folder, String fileName) {
        // fileName is a full path without the extension. The folder is returned unchanged when the
        // rename fails.
        File bundle = new File(fileName + LessonBundleAPI.LESSON_BUNDLE_EXT);
        return folder.renameTo(bundle) ? bundle : folder;
    }
    
    
    
    /**
     * This method packages the files of the bundle folder
     * into a zip file placed in the bundle's package folder.
     *
     * @return true if bundle is created otherwise false
     */
    public boolean packageBundle(ILessonBundleFile bundleFile) {
        boolean bundleCreated = true;
        try {
            //First make a Dir to hold files
            File packageDir = new File(getPackageFolderPath(bundleFile.getFullPath()));
            // The package folder lives inside the bundle folder. It is skipped by the directory
            // check below, so a package never contains earlier packages.
            packageDir.mkdirs();
            //Then make a zip output stream to bundle it all up
            try (FileOutputStream fileOutputStream = new FileOutputStream(packageDir.getAbsolutePath() + File.separator + bundleFile.getName())) {
                try (ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(fileOutputStream))) {
                    byte[] buffer = new byte[BUFFER];
                    File sourceFolder = new File(bundleFile.getFullPath());
                    //For each file in the bundle folder
                    for (File file : sourceFolder.listFiles()) {
                        if (file.isDirectory() == false) {
                            //Create a buffer stream of its content
                            try (FileInputStream fileInputStream = new FileInputStream(file);
                                    BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream, BUFFER)) {
                                //Create an entry for it in the zip stream
                                ZipEntry entry = new ZipEntry(file.getName());
                                //Put the zip stream onto it
                                zipOutputStream.putNextEntry(entry);
                                //Copy the file from the buffer to the zip stream
                                int count;
                                count = bufferedInputStream.read(buffer, 0, BUFFER);
                                while (count != -1) {
                                    zipOutputStream.write(buffer, 0, count);
                                    count = bufferedInputStream.read(buffer, 0, BUFFER);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Every failure, including a missing resource or an I/O error, ends with the user
            // seeing the message and false being returned. The success message is shown only when
            // nothing was thrown.
            String errString = resourceManagement.lookupMessage("LessonBundle.Package.ErrorMsg");
            LOGGER.log(Level.SEVERE, errString, e);
            JOptionPane.showMessageDialog(null, errString);
            bundleCreated = false;
        }
        
        if (bundleCreated) {
            lessonBundleUI.showPackageMessage(bundleFile);
        }
        
        return bundleCreated;
    }
    
    File getTempDir(final String fileName) throws IOException {
        // For example, "a.tilb" gets a sibling folder such as "a.tilb12345". mkdir fails if that
        // name already exists or the parent folder is missing.
        File tempDir = new File(fileName + System.currentTimeMillis());
        if (tempDir.mkdir() == false) {
            throw new IOException("Temp folder could not be created.");
        }
        return tempDir;
    }
    
    /**
     * @param sourceFilePath the path of the bundle
     * @return the path of the package folder inside the bundle
     */
    public String getPackageFolderPath(String sourceFilePath) {
        return sourceFilePath + File.separator + resourceManagement.lookupMessage("LessonBundle.PackageFolderName");
    }
    
    
    /**
     * Opens the given file, through PXConnect when it was initialized,
     * otherwise as a host file.
     *
     * @param file
     */
    public void openFile(File file) {
        try {
            if (PXConnectExternalAPI.getInstance().wasInitialized()) {
                //In PXConnect Environment:
                openFileOperation.doOpenProcessing(file);
            } else {
                //In Stand-alone Environment:
                PXHostFile pxHostFile = new PXHostFile(file);
                pxHostFile.open();
                
            }
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, e.getMessage(), e);
        }
    }
    
    /**
     * Extracts the packaged lesson bundle at the given path into a folder
     * of the same name, replacing the packaged file.
     *      
     * @param filesPath the path of the packaged lesson bundle
     * @throws FileNotFoundException if the given file path does not exist
     * @throws IOException if any I/O error occurs while extracting the given bundle
     */
    public void extractLessonBundle(final String filesPath) throws FileNotFoundException, IOException {
        File tempDir = null;
        try (FileInputStream fileInputStream = new FileInputStream(filesPath)) {
            try (ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream))) {
                int count;
                // Extraction goes into a temp folder, so the packaged file stays intact until
                // every entry has been read.
                tempDir = getTempDir(filesPath);
                ZipEntry zipEntry = zipInputStream.getNextEntry();
                File file;
                while (zipEntry != null) {
                    file = new File(tempDir, zipEntry.getName());
                    File parentDir = file.getParentFile();
                    // Skip folders, entries in missing subfolders and entries pointing outside the temp folder
                    if (!zipEntry.isDirectory() && parentDir.exists()
                            && file.getCanonicalPath().startsWith(tempDir.getCanonicalPath() + File.separator)) {
                        byte[] data = new byte[BUFFER];
                        try (FileOutputStream fileOutputStream = new FileOutputStream(tempDir.toString() + File.separatorChar + zipEntry.getName())) {
                            try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, BUFFER)) {
                                count = zipInputStream.read(data, 0, BUFFER);
                                while (count != -1) {
                                    bufferedOutputStream.write(data, 0, count);
                                    count = zipInputStream.read(data, 0, BUFFER);
                                }
                                bufferedOutputStream.flush();
                            }
                        }
                    }
                    zipEntry = zipInputStream.getNextEntry();
                }
                
                File bundleToDelete = new File(filesPath);
                // The stream is closed before the delete, because an open package can't be deleted
                // on systems that lock open files.
                zipInputStream.close(); // where open files are locked, an open package can't be deleted
                if (!bundleToDelete.delete()) {
                    throw new IOException("The packaged bundle could not be replaced.");
                }
                tempDir.renameTo(bundleToDelete);
            }
        } catch (IOException e) {
            // a corrupt or undeletable package keeps its file and leaves no half-extracted folder behind
            if (tempDir != null && tempDir.isDirectory()) {
                // Only the top-level files are removed, which is enough because extraction never
                // creates subfolders.
                for (File extracted : tempDir.listFiles()) {
                    extracted.delete();
                }
                tempDir.delete();
            }
            throw e;
        }
    }
    
    /**
     * Extracts all bundles from given folder 
     * 
     * @param folderPath file path of the folder containing bundles
     * @throws IOException
     */
    public void extractLessonBundlesFromFolder(String folderPath) throws IOException {
        File[] directoryContents = new File(folderPath).listFiles();
        if (directoryContents != null) {
            for (File fileTemp : directoryContents) {
                // Unlike isLessonBundle, this name match is case-sensitive. The first bundle that
                // fails stops the rest and propagates the exception.
                if (fileTemp.isFile() && fileTemp.getName().endsWith(LessonBundleAPI.LESSON_BUNDLE_EXT)) {
                    extractLessonBundle(fileTemp.getAbsolutePath());
                }
            }
        }
    }
    
    /**
     * Check if given bundleFile is a packaged bundle, i.e. a file whose
     * name ends with the lesson bundle extension
     * 
     * @param bundleFile bundle to be checked
     * @return true if bundle is packaged, otherwise false
     */
    public boolean isPackaged(ILessonBundleFile bundleFile) {
        try {
            // Here too the extension match is case-sensitive.
            return bundleFile.isFile() && bundleFile.getName().endsWith(LessonBundleAPI.LESSON_BUNDLE_EXT);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Unable to read Lesson BundleFile ", e);
        }
        return false;
    }
    
    /**
     * Get the File list from the bundle folder excluding the hidden files.
     *
     * @param folderPath of bundle which files getting listed
     * @return the visible files of the bundle folder
     */
    public File[] getBundleFileList(String folderPath) {
        File dir = new File(folderPath);
        // Subfolders, including the package folder, are excluded. The result is null when the path
        // is not a readable folder.
        return dir.listFiles(new FileFilter() {
            
            @Override
            public boolean accept(File pathname) {
                return pathname.isFile() && !pathname.isHidden();
            }
        });
    }
    
    /**
     * Adds a file to bundle , if file already exist confirm with user to replace
     * {@code file}.
     * 
     * @param bundlePath the location of the target bundle
     * @param addedFile the file to be added to bundle
     * @param parent which called this
     */
    public void addFileToBundle(final String bundlePath, final File addedFile, Component parent) {
        // Code 1 means the name is already taken. The copy is retried with overwrite only after
        // the user answers yes.
        if (addFileToBundle(bundlePath, addedFile, false) == 1) {
            if (JOptionPane.showConfirmDialog(parent, this.lbFactory.getResourceManagement().getFormattedString("Error.FileAlreadyExists", new Object[]{addedFile.getName()}))==JOptionPane.YES_OPTION) {
                addFileToBundle(bundlePath, addedFile, true);
            }
        }
    }
    
    /**
     * Adds a file to bundle,  and returns error code if the file already exists.
     * the overwrite parameter allows overwriting.
     * 
     * @param bundlePath the location of the target bundle
     * @param addedFile the file to be added to bundle
     * @param overwrite If true overwrites file in bundle, otherwise not
     * @return 0 on success, 1 if the file already exists in bundle, 2 if a file
     *         could not be found, 3 on other I/O errors or a too long path
     */
    public int addFileToBundle(final String bundlePath, final File addedFile, boolean overwrite) {
        int errorCode = 0;
        
        FilePathValidator filePathValidator = new FilePathValidator(new File(bundlePath + File.separator + addedFile.getName()));
        if (filePathValidator.isFileNameLengthValid() && filePathValidator.isPathLengthValid()) {
           try {
                File outputFile = new File(bundlePath + File.separator + addedFile.getName());
                //If file already exists, and not overwrite, return as not completed.
                if(outputFile.exists() && !(outputFile.exists() && overwrite)){
                    errorCode = 1;
                }else{
                    //Copy the file
                    try (InputStream in = new FileInputStream(addedFile)) {
                        //For Overwriting the file.
                        try (OutputStream out = new FileOutputStream(outputFile)) {
                            byte[] buf = new byte[BUFFER];
                            int len = in.read(buf);
                            while (len > 0) {
                                out.write(buf, 0, len);
                                len = in.read(buf);
                            }
                        }
                    }
                    errorCode = 0;
                }
            } catch (FileNotFoundException ex) {
                 LOGGER.log(Level.SEVERE, (ex.getMessage() + " in the specified directory."));
                // The bundle windows are lowered while the message shows and raised again
                // afterwards.
                com.ti.et.lb.gui.LessonBundleWindow.setBundleWindowsOnTop(false);
                JOptionPane.showMessageDialog(null, this.resourceManagement.lookupMessage("Error.BadSendDestination"));
                com.ti.et.lb.gui.LessonBundleWindow.setBundleWindowsOnTop(true);
                errorCode = 2;
            } catch (IOException e) {
                LOGGER.log(Level.SEVERE, e.getMessage());
                com.ti.et.lb.gui.LessonBundleWindow.setBundleWindowsOnTop(false);
                JOptionPane.showMessageDialog(null, this.resourceManagement.lookupMessage("Error.BadSendDestination"));
                com.ti.et.lb.gui.LessonBundleWindow.setBundleWindowsOnTop(true);
                errorCode = 3;
            }
        } else {
            lbFactory.getUserInfoAndPromt().displayError(this.resourceManagement.lookupMessage("Error.SavePathTooLong"));
            // A name or path that is too long shares code 3 with I/O errors.
            errorCode = 3;
        }
        return errorCode;
        
    }
    
    /**
     * Asks the user for confirmation and deletes the given files
     * from the local file system.
     *
     * @param filesToDelete the files selected for deletion
     */
    public void deleteFilesFromBundle(File[] filesToDelete) {
        // Index 0 is "No" and index 1 is "Yes"; "Yes" is the preselected option.
        final Object[] options = {resourceManagement.lookupMessage("LessonBundle.LessonBundleWindow.DeleteDialog.NoOption"), resourceManagement.lookupMessage("LessonBundle.LessonBundleWindow.DeleteDialog.YesOption")};
        final JOptionPane jOptionPane = new JOptionPane(
        		resourceManagement.lookupMessage("LessonBundle.LessonBundleWindow.DeleteDialog.bodyText"),
        		JOptionPane.QUESTION_MESSAGE,
        		JOptionPane.YES_NO_OPTION,
                null,
        		options,
        		options[1]);
        JDialog jdialog = jOptionPane.createDialog(null,
        		resourceManagement.lookupMessage("LessonBundle.LessonBundleWindow.DeleteDialog.title"));
        jdialog.setAlwaysOnTop(true);
        jdialog.setVisible(true);
        jdialog.dispose();
        
        // Closing the dialog without choosing leaves the value as something other than "Yes", so
        // nothing is deleted.
        if (options[1].equals(jOptionPane.getValue())) {
            for (File deletedFile : filesToDelete) {
                deletedFile.delete();
            }
        }
    }

    /**
     *  This method is used to get the lesson bundle 
     *  size.
     * 
     *  @param bundleFile Lesson bundle 
     * 
     *  @return Lesson bundle file size.
     * 
     */
    public long getLessonBundleSize(ILessonBundleFile bundleFile) {
        if(bundleFile != null && bundleFile.doesExist()){
            long tempSize = 0;
            // Only visible files directly in the folder are counted, so the package folder and
            // hidden files add nothing. A missing or null bundle gives 0.
            File[] bundleFileList = getBundleFileList(bundleFile.getFullPath());
            if (bundleFileList != null) {
                for (File file : bundleFileList) {
                    tempSize += file.length();
                }
            }
            return tempSize;
        }
        return 0;
    }
}
