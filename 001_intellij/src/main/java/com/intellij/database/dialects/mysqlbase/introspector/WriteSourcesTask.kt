/*
 * Copies definition texts that a MysqlSchemaRetriever has already read into the model. Routines
 * are matched through the retriever, views by name among the schema's children, and triggers by
 * name under their table. The rows must be fetched before either runnable runs.
 */
package com.intellij.database.dialects.mysqlbase.introspector

import com.intellij.database.dialects.mysqlbase.model.MysqlBaseSchema

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicModSourceAware
import com.intellij.database.scripting.CompositeText
import com.intellij.database.scripting.SimpleCompositeText

/** Sets the source texts of the schema's routines from the rows the retriever read. */
internal class WriteSourcesTask(private val retriever: MysqlBaseIntrospector.MysqlSchemaRetriever, private val schema: MysqlBaseSchema) : Runnable {
  override fun run() {
    for (r in retriever.routines) {
      // A null definition sets the source text to null rather than keeping the old one. A routine
      // that findRoutine cannot match is skipped.
      retriever.findRoutine(r)?.sourceText = r.routine_definition?.let { SimpleCompositeText(it, CompositeText.Kind.ORIGINAL_TEXT) }
    }
  }
}

/** Sets the source texts of the schema's views and triggers. */
internal class WriteSourcesTaskSecond(private val retriever: MysqlBaseIntrospector.MysqlSchemaRetriever, private val schema: MysqlBaseSchema) : Runnable {
  override fun run() {
    for (v in retriever.viewSources) {
      // A row whose name matches no view finds null, so nothing is set.
      val view = schema.children.firstOrNull { it.kind == ObjectKind.VIEW && it.name == v.table_name } as BasicModSourceAware?
      view?.sourceText = v.view_definition?.let { SimpleCompositeText(it, CompositeText.Kind.ORIGINAL_TEXT) }
    }
    for (t in retriever.triggers) {
      // Only tables are searched, so a trigger row whose table name matches no table is skipped.
      val table = schema.children.firstOrNull { it.kind == ObjectKind.TABLE && it.name == t.table_name } ?: continue
      val trigger = table.children.firstOrNull { it.kind == ObjectKind.TRIGGER && it.name == t.trigger_name } as BasicModSourceAware?
      trigger?.sourceText = t.action_statement?.let { SimpleCompositeText(it, CompositeText.Kind.ORIGINAL_TEXT) }
    }
  }
}
