/*
 * Flags SQL conditions that are always true or always false, and `= NULL` or `<> NULL`
 * comparisons, offering a quick fix that rewrites the latter as `IS NULL` or `IS NOT NULL`. The
 * visitor keeps two depth counters, raised by the visit methods and lowered in elementFinished, so
 * the text-based constant check only runs inside WHERE, HAVING and join conditions. For select and
 * DML statements in PostgreSQL, MySQL and Microsoft dialects, a data flow runner also analyses the
 * statement, and its constant conditions and nullability problems are reported. Reported elements
 * go into processedElements, which the text-based checks consult so the same expression is not
 * warned about twice.
 */
package com.intellij.sql.inspections

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.dataFlow.interpreter.RunnerResult
import com.intellij.codeInspection.dataFlow.memory.DfaMemoryState
import com.intellij.codeInspection.util.IntentionFamilyName
import com.intellij.database.model.DasColumn
import com.intellij.database.model.ObjectKind
import com.intellij.database.util.DdlBuilder
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.parents
import com.intellij.sql.SqlBundle
import com.intellij.sql.dialects.SqlLanguageDialectEx
import com.intellij.sql.inspections.dataflow.SqlDataFlowInstructionVisitor
import com.intellij.sql.inspections.dataflow.SqlDataFlowRunner
import com.intellij.sql.inspections.dataflow.sql.problems.SqlNullabilityProblem
import com.intellij.sql.inspections.dataflow.sql.problems.SqlNullabilityProblemKind
import com.intellij.sql.psi.SqlBinaryExpression
import com.intellij.sql.psi.SqlCommonTokens
import com.intellij.sql.psi.SqlDmlStatement
import com.intellij.sql.psi.SqlElement
import com.intellij.sql.psi.SqlExpression
import com.intellij.sql.psi.SqlFunctionCallExpression
import com.intellij.sql.psi.SqlHavingClause
import com.intellij.sql.psi.SqlJoinExpression
import com.intellij.sql.psi.SqlLiteralExpression
import com.intellij.sql.psi.SqlQueryExpression
import com.intellij.sql.psi.SqlReferenceExpression
import com.intellij.sql.psi.SqlSelectStatement
import com.intellij.sql.psi.SqlSpecialLiteralExpression
import com.intellij.sql.psi.SqlStatement
import com.intellij.sql.psi.SqlTokens
import com.intellij.sql.psi.SqlUnaryExpression
import com.intellij.sql.psi.SqlWhereClause
import com.intellij.sql.psi.impl.SqlImplUtil
import com.intellij.sql.psi.impl.SqlPsiElementFactory
import java.util.Collections

internal class SqlConstantExpressionInspection : SqlInspectionBase() {
    override fun createAnnotationVisitor(
        dialect: SqlLanguageDialectEx,
        manager: InspectionManager,
        result: List<ProblemDescriptor>,
        onTheFly: Boolean
    ): SqlAnnotationVisitor {
        return object : SqlAnnotationVisitor(manager, dialect, result) {
            /**
             * Depth of enclosing query expressions; reset to zero at each statement and lowered in
             * elementFinished.
             */
            var inQuery = 0
            /**
             * Depth of enclosing WHERE, HAVING and join clauses; its parity is compared with
             * inQuery before the text-based constant check runs.
             */
            var inConditionClause = 0
            /**
             * Elements already reported by the data flow pass or by nullability reporting; the
             * text-based checks skip these elements and everything nested in them.
             */
            val processedElements = HashSet<PsiElement>()

            /**
             * Runs the data flow analysis from a single fresh memory state; other dialects get
             * only the text-based checks.
             */
            private fun runDFA(statement: SqlStatement) {
                val dbms = dialect.dbms
                // data flow analysis is only run for these databases
                if (dbms.isPostgres || dbms.isMysql || dbms.isMicrosoft) {
                    val project = statement.project
                    val runner = SqlDataFlowRunner(project)
                    val initialStates = Collections.singletonList(runner.createMemoryState())
                    this.analyseStatement(statement, runner, initialStates)
                }
            }

            override fun visitSqlStatement(o: SqlStatement) {
                super.visitSqlStatement(o)
                // Only the query depth restarts per statement; the condition depth relies on
                // elementFinished undoing every increment.
                inQuery = 0
            }

            override fun visitSqlSelectStatement(o: SqlSelectStatement) {
                super.visitSqlSelectStatement(o)
                runDFA(o)
            }

            override fun visitSqlDmlStatement(o: SqlDmlStatement) {
                super.visitSqlDmlStatement(o)
                runDFA(o)
            }

            override fun visitSqlQueryExpression(o: SqlQueryExpression) {
                super.visitSqlQueryExpression(o)
                ++inQuery
            }

            override fun visitSqlWhereClause(o: SqlWhereClause) {
                // All three condition clauses share inConditionClause(), which visits the element
                // and raises the counters.
                inConditionClause(o)
            }

            override fun visitSqlHavingClause(o: SqlHavingClause) {
                inConditionClause(o)
            }

            override fun visitSqlJoinExpression(o: SqlJoinExpression) {
                inConditionClause(o)
            }

            /**
             * Must mirror the increments done on visit, otherwise the depths drift and the parity
             * test misfires for the rest of the statement.
             */
            override fun elementFinished(element: PsiElement) {
                if (element is SqlQueryExpression) {
                    --inQuery
                } else if (element is SqlWhereClause || element is SqlHavingClause || element is SqlJoinExpression) {
                    --inConditionClause
                }
            }

            override fun visitSqlBinaryExpression(o: SqlBinaryExpression) {
                super.visitSqlElement(o)
                this.checkConstantExpression(o)
                this.checkNullComparison(o)
            }

            private fun checkConstantExpression(o: SqlBinaryExpression) {
                // parents(true) includes o itself, so an expression that is already reported, or
                // lies inside a reported element, is not checked again.
                for (e in o.parents(true)) {
                    if (this.processedElements.contains(e)) {
                        return
                    }
                }

                // Example: a top-level SELECT ... WHERE has inQuery 1 and inConditionClause 1, so
                // it is checked. A subquery in that WHERE raises inQuery to 2, so it is skipped.
                // That subquery's own WHERE gives 2 and 2, so it is checked again.
                if (this.inConditionClause != 0) {
                    // only conditions whose nesting parity matches the query nesting are checked
                    if (this.inConditionClause % 2 == this.inQuery % 2) {
                        val left = o.lOperand
                        val right = o.rOperand
                        val sign = o.opSign
                        // NULL and other special literals are left to checkNullComparison.
                        if (!(left is SqlSpecialLiteralExpression) && !(right is SqlSpecialLiteralExpression)) {
                            // Two literals with identical text under a comparison operator, such
                            // as `1 = 1` or `'a' < 'a'`; reportProblem picks true or false from
                            // the operator alone.
                            if (left is SqlLiteralExpression && right is SqlLiteralExpression && isComparisonOperator(sign) && StringUtil.equals(
                                    left.getText(), right.getText()
                                )
                            ) {
                                this.reportProblem(o)
                            } else if (left is SqlReferenceExpression && right is SqlReferenceExpression) {
                                if (left.referenceElementType
                                        .getTargetKind() == ObjectKind.COLUMN && right.referenceElementType
                                        .getTargetKind() == ObjectKind.COLUMN && isComparisonOperator(
                                        sign
                                    )
                                ) {
                                    // Both column references must resolve to exactly one and the
                                    // same target, as in `t.a = t.a`; otherwise nothing is
                                    // reported.
                                    if (!this.sameTargets(left, right)) {
                                        return
                                    }

                                    val leftTarget = left.resolve()
                                    // Comparing a nullable column with itself yields NULL for NULL
                                    // rows, so a self-comparison is only reported when the column
                                    // is declared NOT NULL or the target is not a DasColumn.
                                    if (leftTarget is DasColumn && !leftTarget.isNotNull()) {
                                        return
                                    }

                                    this.reportProblem(o)
                                }
                            }
                        }
                    }
                }
            }

            /**
             * Returns true only when a warning was added. Expressions that are already reported,
             * and expressions inside a function call, are skipped. The NULL operand is tried on
             * the left first and then on the right, so at most one descriptor is added per
             * expression.
             */
            private fun checkNullComparison(o: SqlBinaryExpression): Boolean {
                if (this.processedElements.contains(o)) {
                    return false
                } else if (PsiTreeUtil.getParentOfType(o, SqlFunctionCallExpression::class.java) != null) {
                    return false
                } else {
                    return checkNullComparison(o, true) || checkNullComparison(o, false)
                }
            }

            /**
             * Only =, and the not-equal tokens including the whitespace variants, qualify, and
             * `operand` must be the NULL literal. Example: `x <> NULL` gives the replacement `x IS
             * NOT NULL`, and `NULL = y` gives `y IS NULL`.
             */
            fun checkNullComparison(o: SqlBinaryExpression, left: Boolean): Boolean {
                val sign: IElementType? = o.opSign
                val r: SqlExpression? = o.rOperand
                val l: SqlExpression = o.lOperand
                val operand: SqlExpression? = if (left) l else r
                val opposite: SqlExpression? = if (left) r else l
                val eq: Boolean = sign === SqlCommonTokens.SQL_OP_EQ
                val neq: Boolean =
                    sign === SqlCommonTokens.SQL_OP_NEQ || sign === SqlCommonTokens.SQL_OP_NEQ2 || sign === SqlCommonTokens.SQL_OP_NEQ3 || sign === SqlCommonTokens.SQL_OP_NEQ_WS || sign === SqlCommonTokens.SQL_OP_NEQ2_WS || sign === SqlCommonTokens.SQL_OP_NEQ3_WS
                if (!(eq || neq) || opposite == null || operand !is SqlSpecialLiteralExpression || !operand.isNull()) {
                    return false
                } else {
                    // In Transact-SQL, `SELECT @v = NULL` inside a select clause is a variable
                    // assignment rather than a comparison, so it is left alone.
                    if (dialect.getDbms().isTransactSql() && opposite is SqlReferenceExpression
                        && opposite.referenceElementType.getTargetKind() == ObjectKind.VARIABLE
                    ) {
                        val query: SqlQueryExpression? =
                            PsiTreeUtil.getParentOfType(o, SqlQueryExpression::class.java)
                        val selectClause = if (query != null) query.getSelectClause() else null
                        if (PsiTreeUtil.isAncestor(selectClause, o, true)) {
                            return false
                        }
                    }

                    // Keywords are produced through the builder with the project code style of the
                    // element's dialect applied.
                    val builder = DdlBuilder()
                        .applyCodeStyle(o.getProject(), SqlImplUtil.getSqlDialectSafe(o))
                        .keyword("IS")
                    if (neq) {
                        builder.space().keyword("NOT")
                    }

                    val what = builder.space().keyword("NULL").statement
                    val text = SqlBundle.message(
                        "inspection.message.suspicious.comparison.with.null.probably.operator.should.be.used",
                        what
                    )
                    // The title uses the upper-cased keyword text, while the message and the
                    // replacement keep the styled form.
                    val title = SqlBundle.message("intention.family.name.use.operator", StringUtil.toUpperCase(what))
                    // The other operand keeps its source text verbatim; MyConvertFix parses this
                    // string back into an expression.
                    val replacement = opposite.getText() + " " + what
                    addDescriptor(
                        myManager.createProblemDescriptor(
                            o, text, MyConvertFix(title, replacement), ProblemHighlightType.GENERIC_ERROR_OR_WARNING, onTheFly
                        )
                    )
                    return true
                }
            }

            private fun reportProblem(expression: SqlBinaryExpression) {
                val sign = expression.opSign
                // Both operands are known to be equal here, so the operator alone decides the
                // result. =, <= and >= are always true, while <, > and <> are always false; for
                // example, `a < a` is reported as always false.
                val messageTrue = sign === SqlTokens.SQL_OP_EQ || sign === SqlTokens.SQL_OP_LE || sign === SqlTokens.SQL_OP_GE
                val message = SqlBundle.message(if (messageTrue) "condition.always.true" else "condition.always.false", expression.getText())

                addDescriptor(
                    myManager.createProblemDescriptor(
                        expression, message, null as LocalQuickFix?, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, onTheFly
                    )
                )
            }

            private fun inConditionClause(o: SqlElement) {
                super.visitSqlElement(o)
                // A condition outside any query expression, such as the WHERE of a DELETE, raises
                // inQuery to 1 so that the parity check in checkConstantExpression passes.
                if (this.inQuery == 0) {
                    ++this.inQuery
                }

                ++this.inConditionClause
            }

            private fun sameTargets(left: PsiElement, right: PsiElement): Boolean {
                val leftResolve =
                    SqlImplUtil.resolveQualified(if (left is SqlReferenceExpression) left else null)
                val rightResolve =
                    SqlImplUtil.resolveQualified(if (right is SqlReferenceExpression) right else null)
                // Unresolved or ambiguous references, where the result size is not 1, count as
                // different targets.
                return leftResolve.size == 1 && rightResolve.size == 1 && leftResolve[0] == rightResolve[0]
            }

            private fun isComparisonOperator(sign: IElementType?): Boolean {
                return sign === SqlTokens.SQL_OP_EQ || sign === SqlTokens.SQL_OP_LE || sign === SqlTokens.SQL_OP_GE || sign === SqlTokens.SQL_OP_LT || sign === SqlTokens.SQL_OP_GT || sign === SqlTokens.SQL_OP_NEQ || sign === SqlTokens.SQL_OP_NEQ2
            }

            private fun analyseStatement(
                statement: SqlStatement,
                runner: SqlDataFlowRunner,
                initialStates: List<DfaMemoryState>
            ) {
                // When no flow can be built for the statement, the data flow pass reports nothing.
                val flow = runner.buildFlow(statement, dialect)
                if (flow != null) {
                    val listener = SqlDataFlowInstructionVisitor()
                    // Results are used only when the analysis finishes with OK.
                    if (runner.analyzeFlow(listener, initialStates, flow) == RunnerResult.OK) {
                        val entryIterator: Iterator<*> =
                            (listener.getConstantExpressions() as MutableMap<*, *>).entries.iterator()

                        // Walks the constant expressions and reports those keyed by binary or
                        // unary expressions, skipping other keys. Once that iterator is exhausted,
                        // it reports the nullability problems and returns, so constant conditions
                        // are always reported first.
                        while (true) {
                            var e: Map.Entry<*, *>
                            do {
                                if (!entryIterator.hasNext()) {
                                    val problemIterator: Iterator<*> = listener.getNullabilityProblems().iterator()

                                    while (problemIterator.hasNext()) {
                                        val problem: SqlNullabilityProblem<*> =
                                            problemIterator.next() as SqlNullabilityProblem<*>
                                        // A NULL literal itself is not reported as a null
                                        // expression.
                                        if (problem.getAnchor() !is SqlLiteralExpression) {
                                            this.reportNullabilityProblem(problem)
                                        }
                                    }

                                    return
                                }

                                e = entryIterator.next() as Map.Entry<*, *>
                            } while (e.key !is SqlBinaryExpression && e.key !is SqlUnaryExpression)

                            this.reportConstantCondition(
                                e.key as PsiElement,
                                e.value as SqlDataFlowInstructionVisitor.ConstantResult
                            )
                        }
                    }
                }
            }

            fun reportConstantCondition(element: PsiElement, cResult: SqlDataFlowInstructionVisitor.ConstantResult) {
                // Results other than TRUE or FALSE are ignored. add() returns false for an element
                // already present, so each element is reported at most once.
                if (cResult === SqlDataFlowInstructionVisitor.ConstantResult.TRUE || cResult === SqlDataFlowInstructionVisitor.ConstantResult.FALSE) {
                    if (!this.processedElements.add(element)) {
                        return
                    }

                    val isTrue: Boolean = cResult === SqlDataFlowInstructionVisitor.ConstantResult.TRUE
                    val message: String =
                        SqlBundle.message(if (isTrue) "condition.always.true" else "condition.always.false", element.getText())
                    addDescriptor(
                        manager.createProblemDescriptor(
                            element, message, null as LocalQuickFix?, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, onTheFly
                        )
                    )
                }
            }

            fun reportNullabilityProblem(problem: SqlNullabilityProblem<*>) {
                // Only NullExpression problems are handled. For a binary anchor, the `= NULL`
                // quick-fix warning is tried first, and the generic message appears only if that
                // added nothing. The message says "null reference" when the dereferenced
                // expression differs from the anchor, and "always null" otherwise.
                if (problem.getKind() == SqlNullabilityProblemKind.NullExpression.INSTANCE) {
                    val expression = problem.getAnchor()
                    if (expression !is SqlBinaryExpression || !this.checkNullComparison(expression)) {
                        val dereferencedExpr: PsiElement? = problem.getDereferencedExpression()
                        val message: String = if (dereferencedExpr != expression) {
                            SqlBundle.message("inspection.message.null.reference", expression.getText())
                        } else {
                            SqlBundle.message("inspection.message.expression.always.null", expression.getText())
                        }
                        addDescriptor(
                            manager.createProblemDescriptor(
                                expression, message, null as LocalQuickFix?, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, onTheFly
                            )
                        )
                    }

                    // The anchor is marked even when no new warning was added here, so the
                    // text-based checks skip it and its subexpressions.
                    this.processedElements.add(expression)
                }
            }
        }
    }


    /**
     * Replaces the flagged element with an expression parsed from the stored text in the element's
     * dialect. If parsing returns null, the document is left unchanged.
     */
    private class MyConvertFix(
        @IntentionFamilyName
        private val title: String,
        private val myReplacement: String
    ) : LocalQuickFix {
        override fun getFamilyName(): String {
            return title
        }

        override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
            val element = descriptor.getPsiElement()
            val expression = SqlPsiElementFactory.createExpressionFromText(
                this.myReplacement,
                SqlImplUtil.getSqlDialectSafe(element),
                element.getProject(),
                null
            )
            if (expression != null) {
                element.replace(expression)
            }
        }
    }
}
