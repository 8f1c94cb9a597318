/*
 * Rebuilds the attributes of composite types from query rows grouped by type id, and ignores rows
 * whose type is missing from the schema.
 */
package com.intellij.database.dialects.postgresbase.introspector

import com.intellij.database.dialects.postgresbase.introspector.PgBaseIntroQueries.OneStructAttribute
import com.intellij.database.dialects.postgresbase.model.PgBaseSchema

internal class StructAttributesLoader(private val ats: List<OneStructAttribute>) : (PgBaseSchema) -> Unit {
  override fun invoke(schema: PgBaseSchema) {
    for ((key, value) in ats.groupBy { it.type_id }) {
      val dataType = schema.defTypes.getByObjectId(key.toLong()) ?: continue
      val attributes = dataType.attributes
      // Attributes are marked before the loop and swept by removeSyncPendingChildren after it;
      // dropped rows are skipped and so are not recreated.
      attributes.markChildrenAsSyncPending()
      for (at in value) {
        if (at.att_dropped) continue
        attributes.createOrGetAt(at.att_position).also {
          it.name = at.att_name!!
          it.storedType = dasTypeOf(at)
        }
      }
      attributes.removeSyncPendingChildren()
      attributes.sort()
    }
  }
}
