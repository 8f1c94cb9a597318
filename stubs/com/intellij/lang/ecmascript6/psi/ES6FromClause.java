// Stand-in for the JavaScript plug-in's PSI: the `from "module"` of an import or export, and what the module resolves to.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.PsiElement;
import java.util.Collection;
import java.util.List;

public interface ES6FromClause extends JSElement {
  /** The module's text, without quotes. */
  default String getReferenceText() { return null; }

  /** The files or modules the module name resolves to; none resolve here without a module resolver. */
  default Collection<? extends PsiElement> resolveReferencedElements() { return List.of(); }
}
