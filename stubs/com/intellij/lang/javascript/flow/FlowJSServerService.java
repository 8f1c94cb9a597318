// Stand-in for the JavaScript plug-in's Flow server service: one running `flow` server (the Flow binary is not here, so
// none is ever made).
package com.intellij.lang.javascript.flow;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public interface FlowJSServerService {
  boolean isAcceptable(VirtualFile file);

  String getTypeOfElement(PsiElement element, VirtualFile file, Document document);

  /** Saves the unsaved documents the server reads; none here. */
  static void saveSyncAllUnsavedFiles(PsiFile file) {}
}
