// Stand-in for the JavaScript plug-in's PSI: a JSDoc comment (/** ... */).
package com.intellij.lang.javascript.psi.jsdoc;

import com.intellij.psi.PsiComment;

public interface JSDocComment extends PsiComment {
}
