/*
 * Refreshes object comments for a schema. It optionally collects the existing comments so stale
 * ones can be dropped. When loadNew is set, it then queries the schema comments and gives each
 * description to the object or sub-element it names. Rows are grouped by object id, and each
 * object is looked up with the kind from its group's first row.
 */
package com.intellij.database.dialects.postgresbase.introspector

import com.intellij.database.dialects.postgresbase.model.PgBaseDefType
import com.intellij.database.dialects.postgresbase.model.PgBaseSchema
import com.intellij.database.model.basic.BasicModLikeTable
import com.intellij.database.model.basic.BasicModNamedElement
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap

internal class SchemaDescriptionsLoader(
  private val detectDropped: Boolean,
  private val retriever: PgBaseIntrospector.SchemaRetriever,
  private val loadNew: Boolean,
  private val introspector: PgBaseIntrospector
) : (PgBaseSchema) -> Unit {
  override fun invoke(schema: PgBaseSchema) {
    // Without dropped detection, an empty map is passed to removeDroppedComments.
    val existentComments = if (detectDropped) retriever.listExistentComments() else Long2ObjectOpenHashMap<Any>()
    retriever.removeDroppedComments(existentComments)
    if (loadNew) {
      val comments = retriever.performQuery(introspector.queries.retrieveSchemaComments)
      for ((key, value1) in comments.groupBy { it.id }) {
        val element = retriever.findObjectById(schema, value1.first().kind, key.toLong()) ?: continue
        for (comment in value1) {
          // sub_id 0 is the object itself, otherwise the column/attribute at that position
          val target = when {
            comment.sub_id == 0 -> element as? BasicModNamedElement
            // If no column or attribute sits at that position, target is null and the description
            // is skipped; nonzero sub_ids on other element types are ignored.
            element is BasicModLikeTable -> element.columns.getByNaturalPosition(comment.sub_id) as BasicModNamedElement?
            element is PgBaseDefType -> element.attributes.getByNaturalPosition(comment.sub_id) as BasicModNamedElement?
            else -> continue
          }
          target?.comment = comment.description
        }
      }
    }
  }
}
