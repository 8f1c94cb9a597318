// Stand-in for the CSS plug-in's PSI: a class selector (`.name`).
package com.intellij.psi.css

import com.intellij.psi.PsiNamedElement

interface CssClass : PsiNamedElement
