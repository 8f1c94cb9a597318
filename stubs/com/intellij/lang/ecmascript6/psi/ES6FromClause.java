// Stand-in for the JavaScript plug-in's PSI: the `from "module"` of an import or export, and what the module resolves to.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.PsiElement;
import java.util.Collection;

public interface ES6FromClause extends JSElement {
  /** The module's text, without quotes. */
  String getReferenceText();

  /** The files or modules the module name resolves to. */
  Collection<? extends PsiElement> resolveReferencedElements();
}
