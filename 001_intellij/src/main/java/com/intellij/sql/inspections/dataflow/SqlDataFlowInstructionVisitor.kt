/*
 * visitCondition is the entry point: it gets the value of the whole condition from evaluate, which
 * recurses through binary, unary and compare down to the literals. A decided operator goes into
 * constants, and an operator made NULL by a NULL literal operand goes into problems; otherwise
 * visitCondition descends into the operands and tries again. Both collections only grow across all
 * calls on one instance, and the getters hand them out as they are, so read them after every
 * condition has been visited.
 */
package com.intellij.sql.inspections.dataflow

import com.intellij.psi.PsiElement
import com.intellij.sql.inspections.dataflow.sql.problems.SqlNullabilityProblem
import com.intellij.sql.inspections.dataflow.sql.problems.SqlNullabilityProblemKind
import com.intellij.sql.psi.SqlBinaryExpression
import com.intellij.sql.psi.SqlExpression
import com.intellij.sql.psi.SqlLiteralExpression
import com.intellij.sql.psi.SqlSpecialLiteralExpression
import com.intellij.sql.psi.SqlStringLiteralExpression
import com.intellij.sql.psi.SqlUnaryExpression
import com.intellij.sql.psi.impl.SqlCompositeElementImpl
import java.math.BigDecimal

/**
 * Evaluates conditions over their literals in SQL's three-valued logic: an operator whose value the literals decide is a
 * constant (the outermost such one of a condition is kept); one that is NULL for a NULL operand is a nullability problem.
 * Columns, parameters and calls have no known value.
 */
class SqlDataFlowInstructionVisitor {
  enum class ConstantResult { TRUE, FALSE, NULL, UNKNOWN }

  /**
   * Keeps the order in which conditions were visited; a second visit of the same element replaces
   * its value in place.
   */
  private val constants = LinkedHashMap<PsiElement, ConstantResult>()
  private val problems = ArrayList<SqlNullabilityProblem<*>>()

  fun getConstantExpressions(): Map<PsiElement, ConstantResult> = constants

  fun getNullabilityProblems(): Collection<SqlNullabilityProblem<*>> = problems

  /**
   * Example: for `a = 1 AND 1 = 1` the column makes the left side unknown, so AND is unknown and
   * is not stored; the walk goes on into both operands and stores `1 = 1` as TRUE.
   */
  fun visitCondition(expression: SqlExpression) {
    val value = evaluate(expression)
    val isOperator = expression is SqlBinaryExpression || expression is SqlUnaryExpression
    when {
      isOperator && value is Boolean -> constants[expression] = if (value) ConstantResult.TRUE else ConstantResult.FALSE
      // Only a direct operand counts: in `x + NULL > 1` the comparison is NULL but neither of its
      // operands is the literal, so the walk goes down and reports `x + NULL` instead, as both
      // anchor and source.
      isOperator && value === NULL && operands(expression).any { isNullLiteral(it) } ->
        problems += SqlNullabilityProblem(SqlNullabilityProblemKind.NullExpression.INSTANCE, expression, expression)
      else -> operands(expression).forEach(::visitCondition)
    }
  }

  /** A Boolean, BigDecimal or String value, [NULL], or null when not known. */
  private fun evaluate(expression: SqlExpression): Any? = when {
    expression is SqlSpecialLiteralExpression -> when {
      expression.isNull() -> NULL
      expression.text.equals("TRUE", ignoreCase = true) -> true
      expression.text.equals("FALSE", ignoreCase = true) -> false
      else -> null
    }
    expression is SqlStringLiteralExpression -> expression.getValue()
    // Numeric text becomes a BigDecimal, so `1e3` gives 1E+3; text that does not parse is unknown.
    expression is SqlLiteralExpression -> expression.text.toBigDecimalOrNull()
    expression is SqlBinaryExpression -> binary(expression)
    expression is SqlUnaryExpression -> unary(expression)
    typeName(expression) == "PARENTHESIZED_EXPRESSION" -> (expression.children.singleOrNull() as? SqlExpression)?.let(::evaluate)
    else -> null
  }

  private fun binary(expression: SqlBinaryExpression): Any? {
    val left = evaluate(expression.lOperand)
    val right = expression.rOperand?.let(::evaluate)
    val op = expression.opSign.toString().uppercase()
    return when (op) {
      "AND" -> when {
        left == false || right == false -> false
        left == true && right == true -> true
        // NULL wins only when the other side is known: `NULL AND TRUE` is NULL, but `NULL AND x`
        // with x unknown stays unknown, since x may be FALSE.
        left === NULL && right != null || right === NULL && left != null -> NULL
        else -> null
      }
      "OR" -> when {
        left == true || right == true -> true
        left == false && right == false -> false
        left === NULL && right != null || right === NULL && left != null -> NULL
        else -> null
      }
      "=", "==", "<>", "!=", "<", ">", "<=", ">=" -> when {
        // NULL is checked first, so `NULL = x` is NULL even when x is unknown.
        left === NULL || right === NULL -> NULL
        left == null || right == null -> null
        else -> compare(left, right)?.let { c ->
          when (op) {
            "=", "==" -> c == 0
            "<>", "!=" -> c != 0
            "<" -> c < 0
            ">" -> c > 0
            "<=" -> c <= 0
            else -> c >= 0
          }
        }
      }
      "+", "-", "*", "/", "||" -> when {
        left === NULL || right === NULL -> NULL
        op == "||" && left is String && right is String -> left + right
        // Division by zero is unknown, and so is a quotient with no exact decimal form: divide
        // throws for 1/3 and runCatching turns that into null, while 1/4 gives 0.25.
        left is BigDecimal && right is BigDecimal -> when (op) {
          "+" -> left + right
          "-" -> left - right
          "*" -> left * right
          "/" -> if (right.signum() == 0) null else runCatching { left.divide(right) }.getOrNull()
          else -> null
        }
        else -> null
      }
      else -> null
    }
  }

  private fun unary(expression: SqlUnaryExpression): Any? {
    val operand = operands(expression).singleOrNull()?.let(::evaluate)
    return when (expression.opSign.toString().uppercase()) {
      "NOT" -> if (operand is Boolean) !operand else if (operand === NULL) NULL else null
      "-" -> if (operand is BigDecimal) operand.negate() else if (operand === NULL) NULL else null
      else -> null
    }
  }

  private fun compare(left: Any, right: Any): Int? = when {
    // compareTo ignores scale, so `1.0 = 1` is TRUE; values of different kinds, as in `1 = '1'`,
    // are unknown.
    left is BigDecimal && right is BigDecimal -> left.compareTo(right)
    left is String && right is String -> left.compareTo(right)
    left is Boolean && right is Boolean -> left.compareTo(right)
    else -> null
  }

  private fun operands(expression: SqlExpression): List<SqlExpression> = expression.children.filterIsInstance<SqlExpression>()

  private fun isNullLiteral(expression: SqlExpression) = expression is SqlSpecialLiteralExpression && expression.isNull()

  private fun typeName(expression: SqlExpression) = (expression as? SqlCompositeElementImpl)?.getTypeName()

  /**
   * A single object, compared by identity, that keeps SQL NULL apart from Kotlin null, which here
   * means unknown.
   */
  private companion object {
    /** The value NULL. */
    val NULL = Any()
  }
}
