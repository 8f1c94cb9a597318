/*
 * Extends the base CREATE generator for SQL Server. createProducer sends default constraints and
 * indexes to the local producers and leaves every other element to the base. A column with a
 * sequence identity gets an identity clause after its base specification.
 */
package com.intellij.database.scripting.mssql

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.mssql.MsDefaultConstraint
import com.intellij.database.model.mssql.MsIndex
import com.intellij.database.model.mssql.MsTableColumn
import com.intellij.database.scripting.BaseCreatingGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

/**
 * Produces SQL Server CREATE statements: identity columns, index names without their schema, and
 * DEFAULT constraints added to their table.
 */
class MsCreatingGenerator(context: ScriptingContext, task: ScriptingTask) : BaseCreatingGenerator(context, task) {
  override fun createProducer(element: BasicElement): CreateProducer<*> = when (element) {
    is MsDefaultConstraint -> MsCreateDefaultConstraint(element)
    is MsIndex -> MsCreateIndex(element)
    else -> super.createProducer(element)
  }

  override fun generalColumnSpecification(column: BasicLikeColumn): String {
    // Any column that is not an MsTableColumn, or has no identity, keeps the base specification
    // alone.
    val identity = (column as? MsTableColumn)?.sequenceIdentity ?: return super.generalColumnSpecification(column)
    // E.g. start 1 and step 1 append " identity(1, 1)" to the base specification.
    return super.generalColumnSpecification(column) + " identity(${identity.start}, ${identity.step})"
  }

  private inner class MsCreateIndex(element: MsIndex) : CreateIndex<MsIndex>(element) {
    /** An index is named within its table: "create index <name> on <schema>.<table>". */
    override fun qualifyName(): Boolean = false
  }

  /**
   * The default is written as its own ALTER TABLE statement on the constraint's table, naming the
   * constraint and its columns.
   */
  private inner class MsCreateDefaultConstraint(element: MsDefaultConstraint) : CreateProducer<MsDefaultConstraint>(element) {
    override fun produce() {
      coding {
        alterTable(element.likeTable)
        // Each column name is scripted by naming, and the names are joined with ", ".
        builder.phrase(" add", constraintName(element), "default", element.expression, "for", element.colNames.joinToString { naming.nameToScript(it) })
      }
    }
  }
}
