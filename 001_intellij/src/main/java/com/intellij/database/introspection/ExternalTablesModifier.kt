/*
 * Syncs an external schema's tables with fetched rows. Children are marked pending, each row
 * renews a table by name and sets location, formats and two property lists, then the list is
 * sorted and entries still pending are removed.
 */
package com.intellij.database.introspection

import com.intellij.database.dialects.redshift.introspector.RsIntroQueries
import com.intellij.database.model.ModelModifier
import com.intellij.database.model.redshift.RedshiftModExternalSchema
import com.intellij.database.model.redshift.RedshiftModExternalTable

internal class ExternalTablesModifier(
  val retriever: RedshiftIntrospector.ExternalSchemaRetriever,
  val tables: List<RsIntroQueries.OneExternalTable>
) : ModelModifier<RedshiftModExternalSchema> {
  override fun perform(it: RedshiftModExternalSchema) {
    val t = it.externalTables
    t.markChildrenAsSyncPending()
    for (q in tables) {
      val d = t.renew(Long.MIN_VALUE, q.table_name) as RedshiftModExternalTable
      d.location = q.location
      d.serializationLib = q.serialization_lib
      d.setInputFormat(q.input_format)
      d.setOutputFormat(q.output_format)
      // Keys "external" and "transient_lastDdlTime" are dropped whatever their case, so
      // ("EXTERNAL", "TRUE") never reaches props, while serde properties below keep every key.
      d.props = retriever.toRsProperies(retriever.introspector.parseProperties(q.props).filter { t -> !t.first.equals("external", true) && !t.first.equals("transient_lastDdlTime", true) })
      d.serdeProperties = retriever.toRsProperies(retriever.introspector.parseProperties(q.serde_properties))
    }
    t.sort()
    t.removeSyncPendingChildren()
  }
}
