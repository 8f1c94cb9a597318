package com.intellij.sql.psi.impl

import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.sql.psi.SqlIdentifier
import com.intellij.sql.psi.SqlReferenceExpression
import com.intellij.sql.psi.SqlRenameToClause

/** RENAME [old] TO new: the old name is a reference in the clause (or the statement's target), the new one its identifier. */
class SqlRenameToClauseImpl(node: ASTNode, parent: PsiElement?) : SqlCompositeElementImpl(node, parent), SqlRenameToClause {
  /**
   * This is null when the clause holds no reference, as when the old name is the statement's
   * target.
   */
  override fun getTargetReference(): SqlReferenceExpression? = childOfType<SqlReferenceExpression>()

  /**
   * The last identifier child is the new name; null when there is none.
   */
  val nameElement: SqlIdentifier? get() = children.lastOrNull { it is SqlIdentifier } as SqlIdentifier?
}
