package com.intellij.sql.slicer

import com.intellij.database.model.DasArgument
import com.intellij.sql.psi.SqlExpression
import com.intellij.sql.psi.impl.SqlCreateFunctionStatementImpl
import com.intellij.sql.psi.impl.SqlFunctionCallExpressionImpl
import com.intellij.sql.psi.impl.SqlImplUtil

/**
 * The parameter that this argument of a call gives its value to: the parameter at its place among the arguments, of the
 * routine the call's name resolves to in the file. When [strict], only a name that resolves to exactly one routine counts.
 */
fun SqlExpression.findParameterDefinition(strict: Boolean): DasArgument? {
  val call = parent as? SqlFunctionCallExpressionImpl ?: return null
  // An expression that is not among the call's own arguments gives index -1 and has no parameter.
  val index = call.getArguments().indexOf(this).takeIf { it >= 0 } ?: return null
  val routines = SqlImplUtil.resolveQualified(call.getNameElement()).filterIsInstance<SqlCreateFunctionStatementImpl>()
  if (strict && routines.size != 1) return null
  // Without strict, the first routine that has a parameter at that place wins; a place past every
  // parameter list gives null.
  return routines.firstNotNullOfOrNull { it.children.filterIsInstance<DasArgument>().getOrNull(index) }
}
