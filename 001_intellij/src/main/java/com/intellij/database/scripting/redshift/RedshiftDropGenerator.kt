/*
 * Maps a model element to the producer that writes its drop statement. Redshift users and external
 * tables get their own producers, and external table columns go to DropUnknown. Any other element
 * falls back to the Postgres base generator.
 */
package com.intellij.database.scripting.redshift

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.redshift.RedshiftExternalTable
import com.intellij.database.model.redshift.RedshiftExternalTableColumn
import com.intellij.database.model.redshift.RedshiftUser
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import com.intellij.database.scripting.postgres.PostgresBaseDropGenerator

class RedshiftDropGenerator(context: ScriptingContext, task: ScriptingTask) : PostgresBaseDropGenerator(context, task) {

  override fun createDropProducer(element: BasicElement): DropProducer<*> {
    return when (element) {
      is RedshiftExternalTableColumn -> DropUnknown(element)
      is RedshiftUser -> RedshiftDropUser(element)
      is RedshiftExternalTable -> RedshiftDropExternalTable(element)
      else -> super.createDropProducer(element)
    }
  }

  inner class RedshiftDropUser(element: RedshiftUser) : DropProducer<RedshiftUser>(element) {
    override fun produce() {
      coding {
        // The statement is built from "drop user", the ifExists() part and the name that
        // currentScopeName gives for the element.
        builder.phrase("drop user", ifExists(), currentScopeName(element))
      }
    }
  }

  inner class RedshiftDropExternalTable(element: RedshiftExternalTable) : DropProducer<RedshiftExternalTable>(element) {
    override fun produce() {
      coding {
        // The table name is qualified with its schema, and each part is passed through
        // naming.nameToScript. When schemaName is null, the text ??? takes the schema position, so
        // a table named events with no schema gives ???.events after its name is scripted.
        builder.phrase("drop table", ifExists(),
                       "${element.schemaName?.let { naming.nameToScript(it) } ?: "???"}.${naming.nameToScript(element.name)}")
      }
    }
  }
}
