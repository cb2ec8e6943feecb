/*
 * Plain File whose isDirectory is always true, so a shortcut to a folder can be browsed.
 */
package com.ti.eps.util;

import java.io.File;

public class ShortcutDirectory extends File {

  public ShortcutDirectory(String pathname) {
    super(pathname);
  }

  @Override
  public boolean isDirectory() {
    return true;
  }
}
