// Stand-in for the XML plug-in's declaration of a namespace prefix: the prefix's text range in its declaring element.
package com.intellij.psi.impl.source.xml

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

class SchemaPrefix(val declaration: PsiElement?, val rangeInDeclaration: TextRange, val name: String)
