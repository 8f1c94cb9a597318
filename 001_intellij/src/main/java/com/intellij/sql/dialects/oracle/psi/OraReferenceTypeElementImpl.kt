package com.intellij.sql.dialects.oracle.psi

import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import com.intellij.sql.psi.SqlReferenceExpression
import com.intellij.sql.psi.impl.SqlLeafElementImpl
import com.intellij.sql.psi.impl.SqlTypeElementBase

/** An Oracle type written as the type of an object: `name%TYPE` or `name%ROWTYPE`. No Oracle parser here makes one. */
class OraReferenceTypeElementImpl(node: ASTNode, parent: PsiElement?) : SqlTypeElementBase(node, parent) {
  /**
   * The first child that is a reference expression, or null when there is none.
   */
  val referenceExpression: SqlReferenceExpression? get() = children.firstOrNull { it is SqlReferenceExpression } as SqlReferenceExpression?

  /** The word after %. */
  val suffixToken: PsiElement? get() = getTokens().dropWhile { it.getText() != "%" }.drop(1).firstOrNull()?.let { SqlLeafElementImpl(it, this) }

  /**
   * Null when there is no % or nothing follows it. The cast holds because suffixToken is only ever
   * built as a SqlLeafElementImpl.
   */
  val suffixTokenType: IElementType? get() = (suffixToken as SqlLeafElementImpl?)?.getElementType()
}
