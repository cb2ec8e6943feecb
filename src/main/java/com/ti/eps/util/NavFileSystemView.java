/*
 * Wraps the platform's default file system view so a Swing file chooser can browse into archive
 * files and follow shortcuts that point at directories. Most queries go straight to the shared
 * default view. Path-building methods instead turn archive paths into ArchiveFile objects and mark
 * directory shortcuts with ShortcutDirectory; unless inline extraction is on, they also rewrap the
 * result as NonExtractingArchiveFile. Icons and type descriptions come from static caches that
 * every instance shares. getSettings fills these caches, and for archive entries it asks the
 * platform about an empty file of the same name in the temp folder.
 */
package com.ti.eps.util;

import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;
import javax.swing.plaf.metal.MetalIconFactory;

public class NavFileSystemView extends FileSystemView {
  private static final Logger                  LOG              = Logger
                                                                    .getLogger(NavFileSystemView.class
                                                                        .getName());
  /**
   * Platform default view that the delegating methods forward to; it is fetched once and shared by
   * all instances.
   */
  private static final FileSystemView          mView            = FileSystemView
                                                                    .getFileSystemView();
  /**
   * Icons for drives, roots and other special nodes, keyed by File. getSystemIcon also treats a
   * directory found here as special.
   */
  private static final HashMap<File, Icon>     mSpecialIconCache     = new HashMap<File, Icon>();
  /**
   * Icons for names with no extension or with an exe, bat or lnk extension, keyed by the full file
   * name because such files can carry their own icon.
   */
  private static final HashMap<String, Object> mFileIconCache        = new HashMap<String, Object>();
  /**
   * Icons keyed by lower-case extension and shared by every file with that extension.
   */
  private static final HashMap<String, Object> mExtensionIconCache   = new HashMap<String, Object>();
  /**
   * Type descriptions keyed by full name, matching the per-file icon cache; the next map keys them
   * by extension.
   */
  private static final HashMap<String, Object> mFileTypeCache        = new HashMap<String, Object>();
  private static final HashMap<String, Object> mExtensionTypeCache   = new HashMap<String, Object>();

  /**
   * Read on every call, so changing it affects only file objects created afterwards.
   */
  private boolean              mExtractInline   = false;



  public void setExtractInline(boolean pExtract) {
    mExtractInline = pExtract;
  }

  public boolean getExtractInline() {
    return mExtractInline;
  }

  @Override
  public boolean isRoot(File pFile) {
    return mView.isRoot(pFile);
  }

  @Override
  public Boolean isTraversable(File pFile) {
    File traversableFile = pFile;
    // Archive paths become ArchiveFile objects first. A shortcut whose target is a directory is
    // then replaced by a ShortcutDirectory, whose isDirectory is what the delegate view then sees.
    traversableFile = ShortcutParser.augmentLnkFile(ArchiveFile.createFile(traversableFile));
    if(!mExtractInline)
      traversableFile = NonExtractingArchiveFile.createFile(traversableFile);

    return mView.isTraversable(traversableFile);
  }

  @Override
  public String getSystemDisplayName(File f) {
    // The archive itself and anything inside it show their plain name; every other path gets the
    // platform's display name.
    if (isInArchiveFile(f))
      return f.getName();
    return mView.getSystemDisplayName(f);
  }

  @Override
  public String getSystemTypeDescription(File f) {
    String result = null;
    if (isInArchiveFile(f)) {
      // Archive paths use the cached lookup, which may query a temp placeholder. Either source can
      // return null, and null falls back to a generic folder or file label from the resource
      // bundle.
      result = getTypeDescription(f);
    } else {
      result = mView.getSystemTypeDescription(f);
    }
    if (null == result) {
      if (f.isDirectory()) {
        result = ResourceManagement.getRes().getString(
            "FileChooser.viewTypeFolder");
      } else {
        result = ResourceManagement.getRes().getString(
            "FileChooser.viewTypeFile");
      }
    }
    return result;
  }

  @Override
  public Icon getSystemIcon(File f) {
    Icon result = null;
    // The order of checks matters. Special nodes come first so drives and roots get their cached
    // platform icon. Regular files and archive files come next and go by name or extension.
    // Remaining directories get the look-and-feel folder icon unless they were cached as special
    // earlier.
    if (mView.isComputerNode(f) || mView.isDrive(f) || mView.isRoot(f) || mView.isFileSystemRoot(f) || mView.isFloppyDrive(f)) {
      result = getSpecialIcon(f);
    } else if (f.isFile()) {
      result = getFileIcon(f);
    } else if (ArchiveFileUtilities.isArchiveFile(f.getAbsolutePath())) {
      result = getFileIcon(f);
    } else {
      if (mSpecialIconCache.containsKey(f)) {
        result = getSpecialIcon(f);
      } else {
        result = UIManager.getIcon("FileView.directoryIcon");

      }
    }

    return result;
  }

  @Override
  public boolean isParent(File pFolder, File pFile) {
    return mView.isParent(pFolder, pFile);
  }

  @Override
  public File getChild(File pParent, String pFileName) {
      // Routed through createFileObject(String) so a child inside an archive gets the same archive
      // and shortcut wrapping. For example, parent C:\data\a.zip and name x.txt give
      // C:\data\a.zip\x.txt with a backslash separator.
      return createFileObject(pParent.getAbsolutePath() + File.separator + pFileName);
  }

  @Override
  public boolean isFileSystem(File pFile) {
    return mView.isFileSystem(pFile);
  }

  @Override
  public File createNewFolder(File containingDir) throws IOException {
    return mView.createNewFolder(containingDir);
  }

  @Override
  public boolean isHiddenFile(File pFile) {
    return mView.isHiddenFile(pFile);
  }


  @Override
  public boolean isFileSystemRoot(File pDir) {
    return mView.isFileSystemRoot(pDir);
  }


  @Override
  public boolean isDrive(File dir) {
    return mView.isDrive(dir);
  }

  @Override
  public boolean isFloppyDrive(File dir) {
    return mView.isFloppyDrive(dir);
  }

  @Override
  public boolean isComputerNode(File pDir) {
    return mView.isComputerNode(pDir);
  }

  @Override
  public File[] getRoots() {
    return mView.getRoots();
  }
  
  @Override
  public File getHomeDirectory() {
    return mView.getHomeDirectory();
  }

  @Override
  public File getDefaultDirectory() {
    return mView.getDefaultDirectory();
  }
  
  @Override
  public File createFileObject(File dir, String filename) {
    // Passed straight to the default view without the archive wrapping that the String overload
    // below applies.
    return mView.createFileObject(dir, filename);
  }
  
  @Override
  public File createFileObject(String path) {
    File result = null;
    // Both an archive and a path inside one are wrapped; any other path goes to the default view
    // unchanged.
    if (ArchiveFileUtilities.isArchiveFile(path) || ArchiveFileUtilities.isArchiveChild(path)) {
      result = ArchiveFile.createFile(path);
      result = ShortcutParser.augmentLnkFile(result);
      if(!mExtractInline)
        result = NonExtractingArchiveFile.createFile(result);
    } else {
      result = mView.createFileObject(path);
    }
    
    return result;
  }

  @Override
  public File[] getFiles(File dir, boolean useFileHiding) {
    return mView.getFiles(dir, useFileHiding);
  }

  @Override
  public File getParentDirectory(File dir) {
    // Inside an archive, the parent is taken from the path alone and rewrapped, so browsing upward
    // stays within archive handling.
    if (isInArchiveFile(dir)) {
      File result = ArchiveFile.createFile(dir.getParentFile());
      if(!mExtractInline)
        result = NonExtractingArchiveFile.createFile(result);
      result = ShortcutParser.augmentLnkFile(result);
      return result;
    } else {
      return mView.getParentDirectory(dir);
    }
  }

  private boolean isArchiveFile(File pFile) {
    return ArchiveFileUtilities.isArchiveFile(pFile.getName());
  }

  private boolean isInArchiveFile(File pFile) {
    return ArchiveFileUtilities.isArchiveFileOrChild(pFile.getAbsolutePath());
  }

  /**
   * Asks the platform on a cache miss and stores the result, so later calls for the same File
   * reuse it. Storing the File also makes getSystemIcon treat that directory as special from then
   * on.
   */
  private static Icon getSpecialIcon(File pFile) {
    Icon result = mSpecialIconCache.get(pFile);
    if (result == null) {
      result = mView.getSystemIcon(pFile);
      mSpecialIconCache.put(pFile, result);
    }
    return result;
  }

  private String getTypeDescription(File pFile) {
    String name = pFile.getName();
    String ext = "";
    String result = null;
    if (name != null) {
      int extIndex = name.lastIndexOf('.');
      // An extension needs a dot that is neither first nor last. Report.PDF gives pdf, while
      // .profile and name. have none and use the per-name cache below.
      if ((extIndex > 0) && (extIndex < name.length() - 1)) {
        ext = name.toLowerCase().substring(extIndex + 1);

        // Executables, batch files and shortcuts can each have their own icon, so they are cached
        // by full name rather than by extension.
        if (ext.equals("exe") || ext.equals("bat") || ext.equals("lnk")) {
          if (mFileTypeCache.containsKey(name))
            result = (String) mFileTypeCache.get(name);
          else {
            // A miss fills both per-name caches in one platform query, and the description is then
            // read back. It is null if the query failed.
            getSettings(pFile, name, mFileIconCache, mFileTypeCache);
            result = (String) mFileTypeCache.get(name);
          }
        } else {
          if (mExtensionTypeCache.containsKey(ext)) {
            result = (String) mExtensionTypeCache.get(ext);
          } else {
            getSettings(pFile, ext, mExtensionTypeCache, mExtensionTypeCache);
            result = (String) mExtensionTypeCache.get(ext);
          }
        }
      } else {
        if (mFileTypeCache.containsKey(name)) {
          result = (String) mFileTypeCache.get(name);
        } else {
          getSettings(pFile, name, mFileIconCache, mFileTypeCache);
          result = (String) mFileTypeCache.get(name);
        }

      }
    }

    return result;
  }

  /**
   * Returns the lower-case text after the last dot, or an empty string when there is no dot or the
   * dot is first or last; archive.tar.GZ gives gz.
   */
  private static String getExtension(String pFileName) {
    String ext = "";
    int extIndex = pFileName.lastIndexOf('.');
    if ((extIndex > 0) && (extIndex < pFileName.length() - 1)) {
      ext = pFileName.toLowerCase().substring(extIndex + 1);
    }
    return ext;
  }

  private Icon getFileIcon(File pFile) {
    String name = pFile.getName();
    // Uses the same keying as getTypeDescription: the full name for exe, bat, lnk and
    // extensionless files, and the extension otherwise. A miss fills the matching icon and type
    // caches together.
    String ext = getExtension(pFile.getName());
    Icon result = null;
    if (name != null) {
      if (!ext.equals("")) {
        if (ext.equals("exe") || ext.equals("bat") || ext.equals("lnk")) {
          if (mFileIconCache.containsKey(name)) {
            result = (Icon) mFileIconCache.get(name);
          } else {
            getSettings(pFile, name, mFileIconCache, mFileTypeCache);
            result = (Icon) mFileIconCache.get(name);
          }
        } else {
          ext = ext.toLowerCase();
          if (mExtensionIconCache.containsKey(ext)) {
            result = (Icon) mExtensionIconCache.get(ext);
          } else {
            getSettings(pFile, ext, mExtensionIconCache, mExtensionTypeCache);
            result = (Icon) mExtensionIconCache.get(ext);
          }
        }
      } else {
        if (mFileIconCache.containsKey(name)) {
          result = (Icon) mFileIconCache.get(name);
        } else {
          getSettings(pFile, name, mFileIconCache, mFileTypeCache);
          result = (Icon) mFileIconCache.get(name);
        }

      }
    } else {
      result = MetalIconFactory.getTreeLeafIcon();
    }

    return result;
  }

  /**
   * Queries the platform once and stores the icon and the description under the same key in the
   * two given maps. Any exception is logged at FINE and swallowed. If it happens before the puts,
   * nothing is stored, so the caller's lookup gets null and the next call tries again.
   */
  void getSettings(File pFile, String pExtension, Map<String, Object> pIcon, Map<String, Object> pType) {
    try {
      // Don't use the actual file if the file is stored somewhere in an archive
      File originalFile = pFile;
      // For archive entries, the platform is shown an empty file with the same name in the temp
      // folder, so only the name decides the icon and description. The file is overwritten if it
      // already exists.
      if (isInArchiveFile(pFile)) {
        originalFile = new File(PlatformManagement.getTempFolder(), new File(
            pFile.getAbsolutePath()).getName());
        try (FileOutputStream out = new FileOutputStream(originalFile)) {
          //Create the file temporarily to get the icon for that particular file type.
          //Make sure that no application locks on to this file
          out.flush();
        }
        
      }
      pIcon.put(pExtension, mView.getSystemIcon(originalFile));
      pType.put(pExtension, mView.getSystemTypeDescription(originalFile));
    } catch (Exception e) {
      // Only interested in swallowing...
      LOG.log(Level.FINE, e.getMessage(), e);
    }

  }

  // For testing...
  public static void main(String[] args) {
    // Manual check that lists the roots, then replaces the first root with a fixed desktop path
    // and logs each file in it. Output appears only when FINER logging is enabled, and the loop
    // bound limits it to that one root.
    NavFileSystemView sysview1 = new NavFileSystemView();
    File[] roots = sysview1.getRoots();
    LOG.log(Level.FINER, "Roots length: " + roots.length);
    roots[0] = new File("c:\\Documents and Settings\\user01\\Desktop");
    
    for (int root = 0; root < 1; root++) {
      LOG.log(Level.FINER, "Path from root: " + roots[root].getAbsolutePath());
      File[] files = sysview1.getFiles(roots[root], false);
      for (int i = 0; i < files.length; i++) {
        LOG.log(Level.FINER, "  " + files[i].getName() + "|" + files[i].getAbsolutePath());

      }
    }
  }
  private static Icon defaultFileIcon = null;
  private static Icon defaultDirectoryIcon = null;

  /**
   * Loaded lazily from the look-and-feel defaults. This static synchronized method and the block
   * in getDefaultFileIcon lock on the same class object.
   */
  public static synchronized Icon getDefaultDirectoryIcon() {
    if (null == defaultDirectoryIcon) {
      defaultDirectoryIcon = UIManager.getDefaults().getIcon("FileView.directoryIcon");
    }
    return defaultDirectoryIcon;
  }

  public static Icon getDefaultFileIcon() {
    synchronized (NavFileSystemView.class) {
      if (null == defaultFileIcon) {
        defaultFileIcon = UIManager.getDefaults().getIcon("FileView.fileIcon");

      }
    }
    return defaultFileIcon;
  }

}
