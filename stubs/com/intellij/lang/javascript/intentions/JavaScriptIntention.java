// Stand-in for the JavaScript plug-in's intention base: an intention offered at an element of a file that may be written.
package com.intellij.lang.javascript.intentions;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public abstract class JavaScriptIntention {
  public boolean isAvailable(Project project, Editor editor, PsiElement element) {
    return element.isValid();
  }

  public abstract void invoke(Project project, Editor editor, PsiElement element);

  public abstract String getText();

  public abstract String getFamilyName();
}
