// Stand-in for the CSS plug-in's file type: the type of `.css` files.
package com.intellij.psi.css;

import com.intellij.openapi.fileTypes.FileType;

public final class CssFileType implements FileType {
  public static final CssFileType INSTANCE = new CssFileType();

  private CssFileType() {
  }

  @Override
  public String getName() {
    return "CSS";
  }

  @Override
  public String getDefaultExtension() {
    return "css";
  }

  @Override
  public boolean isBinary() {
    return false;
  }
}
