// Stand-in for the JavaScript plug-in's module fixes: the module to import a name from (its path and name as imported), and the
// reference after which an imported member's name goes.
package com.intellij.lang.javascript.modules;

import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPsiElementPointer;

public final class JSModuleFixDescriptor {
  private final String myFromPath;
  private final String myModuleName;
  private final String myImportedName;
  private SmartPsiElementPointer<PsiElement> myTail;
  private String myTailName;

  public JSModuleFixDescriptor(String fromPath, String moduleName, String importedName) {
    myFromPath = fromPath;
    myModuleName = moduleName;
    myImportedName = importedName;
  }

  public JSModuleFixDescriptor(JSModuleFixDescriptor other) {
    this(other.myFromPath, other.myModuleName, other.myImportedName);
    myTail = other.myTail;
    myTailName = other.myTailName;
  }

  public JSModuleFixDescriptor withTail(SmartPsiElementPointer<PsiElement> tail, String tailName) {
    myTail = tail;
    myTailName = tailName;
    return this;
  }

  /** Where the module lies. */
  public String getFromPath() { return myFromPath; }

  /** The module's name as an import names it. */
  public String getModuleName() { return myModuleName; }

  public String getImportedName() { return myTailName != null ? myTailName : myImportedName; }
}
