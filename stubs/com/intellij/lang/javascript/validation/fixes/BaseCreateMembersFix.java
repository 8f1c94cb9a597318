// Stand-in for the JavaScript plug-in's base of the fixes that add members to a class: the class, the place the members go
// (after the caret's member) and the members to add (those the subclass collects).
package com.intellij.lang.javascript.validation.fixes;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class BaseCreateMembersFix<T extends PsiElement> {
  protected final PsiElement myJsClass;
  protected PsiElement anchor;
  private final Set<T> myElementsToProcess = new LinkedHashSet<>();

  protected BaseCreateMembersFix(PsiElement jsClass) {
    myJsClass = jsClass;
  }

  /** The member of the class the caret is in, after which the new members go; none puts them at the class's end. */
  protected void evalAnchor(Editor editor, PsiFile file) {
    anchor = null;
    if (editor == null) return;
    PsiElement at = file.findElementAt(editor.getCaretModel().getOffset());
    while (at != null && at.getParent() != myJsClass) at = at.getParent();
    anchor = at;
  }

  protected Set<T> getElementsToProcess() {
    return myElementsToProcess;
  }
}
