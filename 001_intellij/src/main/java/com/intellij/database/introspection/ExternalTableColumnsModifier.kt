/*
 * Groups fetched external-table column rows by table name and hands each group to a consumer bound
 * to the target schema.
 */
package com.intellij.database.introspection

import com.intellij.database.dialects.redshift.introspector.RsIntroQueries
import com.intellij.database.model.ModelModifier
import com.intellij.database.model.redshift.RedshiftModExternalSchema

internal class ExternalTableColumnsModifier(val columns: List<RsIntroQueries.OneExternalTableColumn>) : ModelModifier<RedshiftModExternalSchema> {
  override fun perform(it: RedshiftModExternalSchema) {
    // Rows lacking a table or column name are dropped before grouping.
    columns.filter { it.table_name != null && it.column_name != null }.groupBy { it.table_name }.forEach(ColumnGroupConsumer(it))
  }
}
