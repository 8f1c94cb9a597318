// Stand-in for the JavaScript plug-in's PSI: an `as` expression over its node.
package com.intellij.lang.javascript.psi.ecma6.impl

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.psi.ecma6.TypeScriptAsExpression
import com.intellij.lang.javascript.psi.impl.JSNodePsiElement

class TypeScriptAsExpressionImpl(node: ASTNode) : JSNodePsiElement(node), TypeScriptAsExpression
