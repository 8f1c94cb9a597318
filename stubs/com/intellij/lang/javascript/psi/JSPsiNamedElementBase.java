// Stand-in for the JavaScript plug-in's PSI: a named declaration that has an icon.
package com.intellij.lang.javascript.psi;

import javax.swing.Icon;

public interface JSPsiNamedElementBase extends JSNamedElement {
  default Icon getIcon(int flags) { return null; }
}
