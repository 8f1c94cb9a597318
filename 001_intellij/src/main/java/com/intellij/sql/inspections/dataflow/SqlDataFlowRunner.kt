package com.intellij.sql.inspections.dataflow

import com.intellij.codeInspection.dataFlow.interpreter.RunnerResult
import com.intellij.codeInspection.dataFlow.memory.DfaMemoryState
import com.intellij.openapi.project.Project
import com.intellij.psi.util.descendants
import com.intellij.sql.dialects.SqlLanguageDialectEx
import com.intellij.sql.psi.SqlExpression
import com.intellij.sql.psi.SqlStatement
import com.intellij.sql.psi.impl.SqlCompositeElementImpl

/** The conditions of a statement, in the order they are written: what a run evaluates. */
class SqlControlFlow(val conditions: List<SqlExpression>)

/** Runs the conditions of a statement (WHERE, HAVING and ON, those of its subqueries too) through a visitor that evaluates them. */
class SqlDataFlowRunner(private val project: Project) {
  /** Nothing is known of the rows before a run. */
  fun createMemoryState(): DfaMemoryState = object : DfaMemoryState {}

  /** The statement's conditions; null when it has none. */
  fun buildFlow(statement: SqlStatement, dialect: SqlLanguageDialectEx): SqlControlFlow? {
    // descendants reaches into subqueries, so their conditions come too; only the first expression
    // child of each clause is taken.
    val conditions = statement.descendants()
      .filter { (it as? SqlCompositeElementImpl)?.getTypeName() in CONDITION_CLAUSES }
      .mapNotNull { clause -> clause.children.firstOrNull { it is SqlExpression } as SqlExpression? }
      .toList()
    // Null lets a caller skip a statement without conditions.
    return if (conditions.isEmpty()) null else SqlControlFlow(conditions)
  }

  fun analyzeFlow(visitor: SqlDataFlowInstructionVisitor, initialStates: List<DfaMemoryState>, flow: SqlControlFlow): RunnerResult {
    // Each condition is evaluated on its own; nothing learned from one carries to the next.
    flow.conditions.forEach(visitor::visitCondition)
    return RunnerResult.OK
  }

  private companion object {
    /**
     * Matched exactly against getTypeName.
     */
    val CONDITION_CLAUSES = setOf("WHERE_CLAUSE", "HAVING_CLAUSE", "JOIN_CONDITION_CLAUSE")
  }
}
