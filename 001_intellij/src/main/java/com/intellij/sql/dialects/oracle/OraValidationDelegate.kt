/*
 * Adds Oracle-specific checks on top of the base SQL validation visitor. Each override first runs
 * the inherited visit and then reports through the base class's reportError or reportWarning. The
 * checks cover an INTO clause inside a nested query, a reference type element with an ORA_TYPE
 * suffix naming the wrong kind of object, and a SET or CARDINALITY call whose single argument is
 * not a nested table type.
 */
package com.intellij.sql.dialects.oracle

import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder
import com.intellij.database.dialects.oracle.types.OraNestedTableType
import com.intellij.database.model.ObjectKind
import com.intellij.database.types.DasTypeSystemBase
import com.intellij.database.types.unwrap
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.sql.SqlBundle
import com.intellij.sql.dialects.SqlLanguageDialectEx
import com.intellij.sql.dialects.oracle.psi.OraReferenceTypeElementImpl
import com.intellij.sql.editor.SqlBaseValidationDelegate
import com.intellij.sql.psi.SqlDbElementType
import com.intellij.sql.psi.SqlExpression
import com.intellij.sql.psi.SqlFunctionCallExpression
import com.intellij.sql.psi.SqlQueryExpression
import com.intellij.sql.psi.SqlSelectIntoClause
import com.intellij.sql.psi.SqlTypeElement

class OraValidationDelegate(dialect: SqlLanguageDialectEx, holder: HighlightInfoHolder) : SqlBaseValidationDelegate(dialect, holder) {
  override fun visitSqlSelectIntoClause(o: SqlSelectIntoClause) {
    super.visitSqlSelectIntoClause(o)
    // Reports only when the clause's direct parent is a query expression that itself has another
    // query expression strictly above it. A SELECT ... INTO inside a subquery fails this check,
    // while a top-level one passes.
    if ((o.parent as? SqlQueryExpression)?.let { PsiTreeUtil.getParentOfType(it, SqlQueryExpression::class.java, true) } != null) {
      reportError(o, SqlBundle.message("inspection.into.is.not.allowed.in.nested.query"))
    }
  }

  override fun visitSqlTypeElement(o: SqlTypeElement) {
    super.visitSqlTypeElement(o)

    if (o !is OraReferenceTypeElementImpl) return
    if (o.suffixTokenType != OraTypes.ORA_TYPE) return

    // An unresolved reference gives no warning; the check returns silently.
    val ref = o.referenceExpression ?: return
    val symbol = ref.resolveSymbol() ?: return

    // Only these kinds are accepted after the suffix. Any other resolved kind falls through to the
    // warning on the suffix token.
    when (symbol.kind) {
      ObjectKind.COLUMN,
      ObjectKind.VARIABLE,
      ObjectKind.ARGUMENT,
      ObjectKind.OBJECT_ATTRIBUTE,
      SqlDbElementType.LOCAL_ALIAS,
      -> return
    }

    reportWarning(o.suffixToken!!, SqlBundle.message("inspection.ora.wrong.percent.type"))
  }

  override fun visitSqlFunctionCallExpression(o: SqlFunctionCallExpression) {
    super.visitSqlFunctionCallExpression(o)

    val name = o.functionDefinition?.name
    // The name must match exactly, including case, so any other function is skipped.
    if (name != "SET" && name != "CARDINALITY") return

    // Only calls with exactly one argument are checked; a call with none or several returns
    // without a report.
    val arg = (o.parameterList?.expressionList?.singleOrNull() ?: return) as SqlExpression
    val type = arg.dasType.unwrap()

    // An unknown type cannot be judged, so only a known type that is not a nested table gets the
    // error.
    if (type == DasTypeSystemBase.UNKNOWN) return
    if (type !is OraNestedTableType) reportError(arg, SqlBundle.message("inspection.ora.nested.table.expected"))
  }
}
