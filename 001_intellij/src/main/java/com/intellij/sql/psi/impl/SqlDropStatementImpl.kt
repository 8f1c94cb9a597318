package com.intellij.sql.psi.impl

import com.intellij.database.model.ObjectKind
import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.sql.psi.SqlNameElement

/** A DROP statement: the kind its keyword names (null when the model has no such kind) and the first object it drops. */
class SqlDropStatementImpl(node: ASTNode, parent: PsiElement?, val targetType: ObjectKind?) : SqlDdlStatementImpl(node, parent) {
  /**
   * Only the first name child is given; any further names in the statement are not.
   */
  val targetExpression: SqlNameElement? get() = childOfType<SqlNameElement>()
}
