/*
 * Lays out the children of a column definition through an ordered list of flow patterns: an
 * identifier or short column reference as the alias, an optional AS, a type or generated-column
 * clause, then default, nullability and named-constraint amendments. As child blocks are passed to
 * considerBlock, constraint blocks record which of the levels 1 to 3 they carry. Those flags, each
 * paired with its CONSTRAINT_WRAP setting, decide both whether constraint wraps are configured and
 * whether the block asks to be expanded.
 */
package com.intellij.sql.formatter.model

import com.intellij.lang.ASTNode
import com.intellij.psi.tree.IElementType
import com.intellij.sql.SqlUtilFun
import com.intellij.sql.formatter.model.BlockRole.ALIAS1
import com.intellij.sql.formatter.model.BlockRole.AMENDMENT
import com.intellij.sql.formatter.model.BlockRole.TYPE
import com.intellij.sql.psi.SqlCommonKeywords.SQL_AS
import com.intellij.sql.psi.SqlCommonKeywords.SQL_CONSTRAINT
import com.intellij.sql.psi.SqlCompositeElementType
import com.intellij.sql.psi.SqlCompositeElementTypes.SQL_COLUMN_GENERATED_CLAUSE
import com.intellij.sql.psi.SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE
import com.intellij.sql.psi.SqlCompositeElementTypes.SQL_DEFAULT_CONSTRAINT_DEFINITION
import com.intellij.sql.psi.SqlCompositeElementTypes.SQL_IDENTIFIER
import com.intellij.sql.psi.SqlCompositeElementTypes.SQL_NOT_NULL_CONSTRAINT_DEFINITION
import com.intellij.sql.psi.SqlCompositeElementTypes.SQL_NULLABLE_CONSTRAINT_DEFINITION
import com.intellij.sql.psi.SqlCompositeElementTypes.SQL_TABLE_TYPE_ELEMENT
import com.intellij.sql.psi.SqlCompositeElementTypes.SQL_TYPE_ELEMENT
import com.intellij.sql.psi.impl.SqlTypeElementBase

internal class SqlColumnBlock : SqlRangeBlock() {

    override fun flowPatterns(): List<FlowPattern> = patterns

    /**
     * These flags are only ever set to true in this class, never cleared, so one constraint of a
     * level is enough to mark it.
     */
    private var hasConstraintLevel1 = false
    private var hasConstraintLevel2 = false
    private var hasConstraintLevel3 = false

    /**
     * A level wraps only when it occurs and its setting is on; for example, a level-2 constraint
     * with CONSTRAINT_WRAP_2 off and no other levels leaves toWrap false.
     */
    private inline val toWrap1: Boolean get() = hasConstraintLevel1 && context.sql.CONSTRAINT_WRAP_1
    private inline val toWrap2: Boolean get() = hasConstraintLevel2 && context.sql.CONSTRAINT_WRAP_2
    private inline val toWrap3: Boolean get() = hasConstraintLevel3 && context.sql.CONSTRAINT_WRAP_3

    private inline val toWrap: Boolean get() = toWrap1 || toWrap2 || toWrap3

    override fun considerBlock(block: SqlBlock) {
        if (block is SqlConstraintElementBlock) {
            // Levels outside 1 to 3 leave every flag unchanged.
            when (block.constraintLevel) {
                1 -> hasConstraintLevel1 = true
                2 -> hasConstraintLevel2 = true
                3 -> hasConstraintLevel3 = true
                else -> {}  // Do nothing
            }
        }
    }

    override fun configureFormattingAttributes() {
        // If considerBlock has seen no constraint block, every flag is false and no wraps are
        // configured.
        if (toWrap) configureConstraintsWraps(this)
    }

    override fun userRequiresExpand(): Boolean {
        // Expansion follows the same condition as wrap configuration, so the two always agree.
        return toWrap
    }

    private companion object {
        val identifierElements: Set<SqlCompositeElementType> = setOf(SQL_IDENTIFIER, SQL_COLUMN_SHORT_REFERENCE)

        /**
         * These are the node types an EpsilonPattern accepts under the same 1, 2 numbers as the
         * type patterns.
         */
        val nextAfterTypeElements: Set<IElementType> =
            setOf(SQL_CONSTRAINT, SQL_DEFAULT_CONSTRAINT_DEFINITION, SQL_NULLABLE_CONSTRAINT_DEFINITION, SQL_NOT_NULL_CONSTRAINT_DEFINITION)

        /**
         * Accepts a node whose element type falls in either the column type set or the table type
         * set.
         */
        @JvmStatic
        private fun nodeIsType(node: ASTNode) =
            SQL_TYPE_ELEMENT.contains(node.elementType) || SQL_TABLE_TYPE_ELEMENT.contains(node.elementType)

        /**
         * Only the first leaf is checked, so a CONSTRAINT keyword that appears later in the node
         * does not count.
         */
        @JvmStatic
        private fun nodeStartsWithConstraint(node: ASTNode) = SqlUtilFun.firstLeaf(node).elementType == SQL_CONSTRAINT

        /**
         * Under 2, 2, each named-constraint pattern for DEFAULT, NOT NULL or NULL comes before the
         * plain pattern that also matches that node type.
         */
        val patterns = listOf(
            SingletonPattern(0, 1, matchType(identifierElements), ALIAS1) { SqlIdentifierBlock() },

            SingletonPattern(1, 1, matchType(SQL_AS)) { SqlAS() },

            SingletonPattern(1, 2, matchNodeClass(SqlTypeElementBase::class.java), TYPE) { SqlSimpleTypeBlock() },
            SingletonPattern(1, 2, matchWhen("Node is a Type", ::nodeIsType), TYPE) { SqlSimpleTypeBlock() },
            SingletonPattern(1, 2, matchType(SQL_COLUMN_GENERATED_CLAUSE), TYPE) { SqlGeneratedColumnDefinitionClauseBlock() },

            EpsilonPattern(1, 2, matchType(nextAfterTypeElements)),

            SingletonPattern(
                2, 2,
                matchTypeWhen(SQL_DEFAULT_CONSTRAINT_DEFINITION, "Named Default") { SqlUtilFun.firstLeaf(it).elementType == SQL_CONSTRAINT },
                AMENDMENT
            ) { SqlNamedConstraintDefinitionBlock() },
            SingletonPattern(2, 2, matchType(SQL_DEFAULT_CONSTRAINT_DEFINITION), AMENDMENT) { SqlColumnDefaultBlock() },
            SingletonPattern(
                2, 2,
                matchTypeWhen(SQL_NOT_NULL_CONSTRAINT_DEFINITION, "Constraint Name", ::nodeStartsWithConstraint),
                AMENDMENT
            ) { SqlNamedConstraintDefinitionBlock() },
            SingletonPattern(
                2, 2,
                matchTypeWhen(SQL_NULLABLE_CONSTRAINT_DEFINITION, "Constraint Name", ::nodeStartsWithConstraint),
                AMENDMENT
            ) { SqlNamedConstraintDefinitionBlock() },
            SingletonPattern(2, 2, matchType(SQL_NOT_NULL_CONSTRAINT_DEFINITION, SQL_NULLABLE_CONSTRAINT_DEFINITION), AMENDMENT) { SqlColumnNullabilityBlock() }
        )
    }
}
