/*
 * Produces H2 CREATE statements, giving routines an H2-specific producer and leaving every other
 * element to the base generator. Its column specification adds auto_increment, which the alter
 * generator also relies on when restating a column.
 */
package com.intellij.database.scripting.h2

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.h2.H2TableColumn
import com.intellij.database.scripting.phrase
import com.intellij.database.model.h2.H2Routine
import com.intellij.database.scripting.BaseCreatingGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

class H2CreatingGenerator(context: ScriptingContext, task: ScriptingTask) :
  BaseCreatingGenerator(context, task) {

  /**
   * H2Routine is the only element kind with its own producer here.
   */
  override fun createProducer(element: BasicElement): CreateProducer<*> {
    return when {
      element is H2Routine -> H2CreateRoutine(element)
      else -> super.createProducer(element)
    }
  }

  /** The whole specification, so that the alter generator can restate a column; auto-increment included. */
  override fun makeColumnSpecification(column: BasicLikeColumn): String =
    phrase(super.makeColumnSpecification(column), "auto_increment".takeIf { column is H2TableColumn && column.isAutoInc })

  private inner class H2CreateRoutine(element: H2Routine) :
    CreateProducer<H2Routine>(element) {
    // Writes "create alias <scoped name> as " and then "???" with the error "don't have alias
    // sources" in place of the routine body.
    override fun produce() {
      coding {
        words(builder, "create alias", currentScopeName(element), "as ")
        builder.append("???", error = "don't have alias sources")
      }
    }
  }

}
