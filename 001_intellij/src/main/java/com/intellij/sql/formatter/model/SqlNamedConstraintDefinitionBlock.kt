/*
 * Formats a constraint definition as a level-1 constraint block. Its flow patterns wrap each part
 * in a SqlConstraintDetailBlock: the constraint reference, a body opened by PRIMARY, UNIQUE,
 * FOREIGN or CHECK, and ON rules. Counting a BODY role also marks the block as having a second
 * level.
 */
package com.intellij.sql.formatter.model

import com.intellij.sql.formatter.model.BlockRole.*
import com.intellij.sql.psi.SqlCommonKeywords.*
import com.intellij.sql.psi.SqlCompositeElementTypes.SQL_CONSTRAINT_REFERENCE
import com.intellij.sql.psi.SqlTokenType

class SqlNamedConstraintDefinitionBlock : SqlConstraintElementBlock(null) {
  override fun getConstraintLevel(): Int {
    return 1
  }

  override fun flowPatterns(): List<FlowPattern> {
    return patterns
  }

  override fun countRole(role: BlockRole) {
    super.countRole(role)
    // BODY roles come only from the keyword patterns below, and base counting still happens first.
    if (role === BlockRole.BODY) {
      hasLevel2 = true
    }
  }

  private companion object {
    /**
     * ON followed by one of these words, as in ON DELETE CASCADE, becomes an AMENDMENT detail.
     */
    val cascadeRuleWords: Set<SqlTokenType> = setOf(
      SQL_INSERT,
      SQL_UPDATE,
      SQL_DELETE,
      SQL_CASCADE,
      SQL_RESTRICT,
      SQL_SET,
      SQL_DEFAULT
    )

    /**
     * The patterns are built once in the companion and shared by every instance.
     */
    val patterns: List<FlowPattern> = listOf<FlowPattern>(
      SingletonPattern(
        matchType(
          SQL_CONSTRAINT_REFERENCE),
        ALIAS1
      ) { SqlConstraintDetailBlock() },

      matchType(SQL_PRIMARY).followedBy(
        EndExcElementContinuePattern(setOf(), setOf(), BODY) {
          SqlConstraintDetailBlock()
        }
      ),
      matchType(SQL_UNIQUE).followedBy(
        EndExcElementContinuePattern(setOf(), setOf(), BODY) { SqlConstraintDetailBlock() }
      ),
      matchType(SQL_FOREIGN).followedBy(
        EndExcElementContinuePattern(setOf(), setOf(), BODY) { SqlConstraintDetailBlock() }
      ),
      matchType(SQL_CHECK).followedBy(
        EndExcElementContinuePattern(setOf(), setOf(), BODY) { SqlConstraintDetailBlock() }
      ),

      SimplePattern(2, 2, matchType(SQL_ON), matchType(cascadeRuleWords), false, AMENDMENT,
        ::SqlConstraintDetailBlock))
  }
}
