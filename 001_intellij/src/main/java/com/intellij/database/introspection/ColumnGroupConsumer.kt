package com.intellij.database.introspection

import com.intellij.database.dialects.postgresbase.introspector.PgBaseIntroQueries
import com.intellij.database.dialects.redshift.introspector.RsIntroQueries
import com.intellij.database.model.redshift.RedshiftModExternalSchema

/**
 * Applies the columns of one external table, given as its name and its column rows, to the table of that name in the
 * schema: the columns sit at their positions, and those the server no longer lists leave. A table the schema lacks is skipped.
 */
internal class ColumnGroupConsumer(private val schema: RedshiftModExternalSchema) :
  (Map.Entry<String, List<RsIntroQueries.OneExternalTableColumn>>) -> Unit {
  override fun invoke(group: Map.Entry<String, List<RsIntroQueries.OneExternalTableColumn>>) {
    val table = schema.externalTables[group.key] ?: return
    val columns = table.columns
    // Marks every column first, so the columns the loop does not touch are removed after it.
    columns.markChildrenAsSyncPending()
    for (c in group.value) {
      // Reuses the column at that position rather than matching by name.
      val column = columns.createOrGetAt(c.position.toInt())
      column.name = c.column_name
      column.dataType = PgBaseIntroQueries.parseDataType(c.data_type.orEmpty())
      column.partitionKeyOrder = c.partition_key
    }
    columns.removeSyncPendingChildren()
    // Sorted last, once every position is set.
    columns.sort()
  }
}
