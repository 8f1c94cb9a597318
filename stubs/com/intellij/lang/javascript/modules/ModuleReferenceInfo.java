// Stand-in for the JavaScript plug-in's module references: the name a reference uses, and its parent reference (a.b) with its name.
package com.intellij.lang.javascript.modules;

import com.intellij.psi.PsiElement;

public final class ModuleReferenceInfo {
  private final String myName;
  private final PsiElement myParentRef;
  private final String myParentName;
  private final boolean myNeedHint;

  public ModuleReferenceInfo(String name, PsiElement parentRef, String parentName, boolean needHint) {
    myName = name;
    myParentRef = parentRef;
    myParentName = parentName;
    myNeedHint = needHint;
  }

  public String getName() { return myName; }

  public PsiElement getParentRef() { return myParentRef; }

  public String getParentName() { return myParentName; }

  /** Whether the one fix is offered as a hint on the fly. */
  public boolean needHint() { return myNeedHint; }
}
