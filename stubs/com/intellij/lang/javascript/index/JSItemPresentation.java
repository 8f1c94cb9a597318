// Stand-in for the JavaScript plug-in's presentation of a declaration in lists: its name, where it is declared, its icon.
package com.intellij.lang.javascript.index;

import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiFile;
import javax.swing.Icon;

public class JSItemPresentation implements ItemPresentation {
  private final JSNamedElement myElement;

  public JSItemPresentation(JSNamedElement element) {
    myElement = element;
  }

  @Override
  public String getPresentableText() {
    return myElement.getName();
  }

  @Override
  public String getLocationString() {
    return getLocationString(false);
  }

  /** The name of the declaring file, in parentheses when asked. */
  public String getLocationString(boolean inParentheses) {
    String name = getFileName(myElement.getContainingFile());
    return name == null || !inParentheses ? name : "(" + name + ")";
  }

  @Override
  public Icon getIcon(boolean unused) {
    return myElement.getIcon(0);
  }

  public static String getFileName(PsiFile file) {
    return file == null ? null : file.getName();
  }
}
