// Stand-in for the JavaScript plug-in's PSI visitor that goes down the tree: each element, then its children.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class JSRecursiveElementVisitor extends JSElementVisitor {
  @Override
  public void visitFile(PsiFile file) {
    for (PsiElement child : file.getChildren()) visitElement(child);
  }

  @Override
  public void visitJSElement(PsiElement node) {
    for (PsiElement child : node.getChildren()) visitElement(child);
  }
}
