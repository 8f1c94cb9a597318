package com.intellij.database.dialects.base

import com.intellij.psi.PsiElement
import com.intellij.sql.psi.SqlTokenType
import com.intellij.sql.psi.impl.SqlCompositeElementImpl

/** Helpers of the affected-object analyzers. */
object BaseAffectAnalysisFun {
  /** The first of the statement's own tokens (not those of its parts) that is one of [types]; null if none is. */
  @JvmStatic
  fun findChild(statement: PsiElement, types: Set<SqlTokenType>): SqlTokenType? =
    (statement as? SqlCompositeElementImpl)?.getASTNode()?.getChildren()?.firstNotNullOfOrNull { node ->
      (node.getElementType() as? SqlTokenType)?.takeIf { it in types }
    }
}
