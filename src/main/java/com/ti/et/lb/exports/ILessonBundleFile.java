package com.ti.et.lb.exports;

/**
 * A lesson bundle: a computer folder named *.tilb, or, packaged, a single .tilb zip file.
 */
public interface ILessonBundleFile {

    String getFullPath();

    String getName();

    boolean isFolder();

    boolean isFile();

    boolean doesExist();
}
