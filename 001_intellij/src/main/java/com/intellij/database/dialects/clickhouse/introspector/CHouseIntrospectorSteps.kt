package com.intellij.database.dialects.clickhouse.introspector

import com.intellij.database.dialects.clickhouse.model.CHouseLikeTable
import com.intellij.database.dialects.clickhouse.model.CHouseRoot
import com.intellij.database.dialects.clickhouse.model.CHouseSchema
import com.intellij.database.model.ElementChecker
import com.intellij.database.model.byIndexedValue
import com.intellij.database.scripting.CompositeText
import com.intellij.database.scripting.SimpleCompositeText

/** The first step of a schema's introspection: its tables, views and materialized views. */
internal fun processSchemaCallback1(retriever: CHouseIntrospector.CHouseSchemaRetriever): (CHouseSchema) -> Unit = retriever::retrieveTables

/** The second step: the columns of the objects the first one renewed. */
internal fun processSchemaCallback2(retriever: CHouseIntrospector.CHouseSchemaRetriever): (CHouseSchema) -> Unit = retriever::retrieveColumns

/** The sources: of tables (their structure is built from them), of views and of materialized views. */
internal fun writeSourcesTask(retriever: CHouseIntrospector.CHouseSchemaRetriever, schema: CHouseSchema): Runnable = Runnable {
  // Tables come first, then views, then materialized views, each over the whole schema.
  retriever.retrieveTableSources(schema)
  retriever.retrieveViewSources(schema)
  retriever.retrieveMatViewSources(schema)
}

/** Renews the function of the row, with the statement that created it as its source. */
internal fun processFunctionsCallback(root: CHouseRoot): (CHouseIntroQueries.FunctionInfo) -> Unit = { f ->
  root.routines.renew(f.name).sourceText = f.create_query?.let { SimpleCompositeText(it, CompositeText.Kind.ORIGINAL_TEXT) }
}

/**
 * Only the name is read from the row.
 */
internal fun processUsersCallback(root: CHouseRoot): (String) -> Unit = { name -> root.users.renew(name) }

/**
 * Only the name is read from the row.
 */
internal fun processRolesCallback(root: CHouseRoot): (String) -> Unit = { name -> root.roles.renew(name) }

/** Looks up by the UUID of the table; a new table takes the UUID of the data. */
internal fun <T : CHouseLikeTable, D> ElementChecker<T, D>.byUuid(getter: (D) -> String): ElementChecker<T, D> =
  byIndexedValue<T, D, String?>(getter, CHouseLikeTableUuidGetter, CHouseLikeTableUuidSetter)
