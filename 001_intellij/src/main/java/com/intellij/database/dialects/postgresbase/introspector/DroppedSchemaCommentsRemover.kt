/*
 * For each family of a schema whose elements are identified elements, this passes every element to
 * the retriever's removeComments along with the map of existing comments.
 */
package com.intellij.database.dialects.postgresbase.introspector

import com.intellij.database.dialects.postgresbase.model.PgBaseSchema
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModIdentifiedElement
import com.intellij.database.model.families.ModFamily
import it.unimi.dsi.fastutil.longs.Long2ObjectMap

internal class DroppedSchemaCommentsRemover(private val retriever: PgBaseIntrospector.SchemaRetriever, private val existentComments: Long2ObjectMap<*>) : (PgBaseSchema) -> Unit {

  override fun invoke(schema: PgBaseSchema) {
    for (f in schema.families) {
      // The kind check guards the unchecked casts below, so only identified-element families are
      // iterated.
      if (f.metaObject.kindOf(BasicModIdentifiedElement::class.java)) {
        for (c in f as ModFamily<BasicModElement>) {
          retriever.removeComments(existentComments, c as BasicModIdentifiedElement)
        }
      }
    }
  }
}
