/*
 * Adjusts the base create-script generator for Sybase. Procedure groups are expanded into their
 * procedures, indexes are written with unqualified names, and auto-increment table columns get an
 * identity suffix. Other elements use the base behaviour.
 */
package com.intellij.database.scripting.sybase

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.sybase.SybaseIndex
import com.intellij.database.model.sybase.SybaseProcedureGroup
import com.intellij.database.model.sybase.SybaseTableColumn
import com.intellij.database.scripting.BaseCreatingGenerator
import com.intellij.database.scripting.Operation
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

class SybaseCreatingGenerator(
  context: ScriptingContext,
  task: ScriptingTask,
) : BaseCreatingGenerator(context, task) {
  override fun createProducer(element: BasicElement) = when {
    element is SybaseProcedureGroup -> SybaseCreateProcedureGroup(element)
    element is SybaseIndex -> SybaseCreateIndex(element)
    else -> super.createProducer(element)
  }

  override fun generalColumnSpecification(column: BasicLikeColumn): String {
    var res = super.generalColumnSpecification(column)
    // Only table columns flagged auto-increment get " identity" appended after the base
    // specification.
    if (column is SybaseTableColumn && column.isAutoInc) {
      res += " identity"
    }
    return res
  }

  private inner class SybaseCreateProcedureGroup(element: SybaseProcedureGroup) : CreateProducer<SybaseProcedureGroup>(element) {
    override fun register(root: Operation): Operation {
      // omit group - write procedures separately
      var r: Operation? = null
      // Each procedure is registered against the same root, and only the last procedure's
      // operation is kept.
      for (procedure in element.procedures) {
        r = prepareElement(procedure, root)
      }
      // The group must contain at least one procedure; with none, r stays null and !! throws.
      return r!!
    }
  }

  private inner class SybaseCreateIndex(element: SybaseIndex) : CreateIndex<SybaseIndex>(element) {
    /**
     * Index names are written without qualification.
     */
    override fun qualifyName(): Boolean = false
  }
}
