/*
 * Accepts a virtual file only when the platform file type registry reports it as a CSS file, so
 * every other file type is rejected.
 */
package com.intellij.psi.css.impl;

import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.css.CssFileType;

public final class CssProblemFileHighlightFilter implements Condition<VirtualFile> {
  @Override
  public boolean value(VirtualFile virtualFile) {
    return FileTypeRegistry.getInstance().isFileOfType(virtualFile, CssFileType.INSTANCE);
  }
}
