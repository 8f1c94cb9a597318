/*
 * Builds the annotation visitor for a dialect, passing it that dialect's EXISTS built-in function
 * when it applies.
 */
package com.intellij.sql.inspections

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.database.Dbms
import com.intellij.sql.dialects.BuiltinFunction
import com.intellij.sql.dialects.SqlLanguageDialectEx

internal class SqlRedundantLimitInspection : SqlInspectionBase() {
    override fun createAnnotationVisitor(
        dialect: SqlLanguageDialectEx,
        manager: InspectionManager,
        result: List<ProblemDescriptor>,
        onTheFly: Boolean
    ): SqlAnnotationVisitor {
        val dbms = dialect.dbms
        // Cassandra, ClickHouse, Hive and Spark get null. PostgreSQL looks up the lower-case name
        // and other databases the upper-case one, and a missing entry also yields null.
        val functionName = if (!dbms.isCassandra && !dbms.isClickHouse
            && !(dbms.isHive) && !dbms.`is`(Dbms.SPARK)
        ) (if (dbms.isPostgres) "exists" else "EXISTS") else null
        val existsFunction: BuiltinFunction? = if (functionName != null) dialect.getSupportedFunctions().get(functionName) else null
        return SqlRedundantLimitAnnotationVisitor(manager, dialect, result, existsFunction, onTheFly)
    }
}
