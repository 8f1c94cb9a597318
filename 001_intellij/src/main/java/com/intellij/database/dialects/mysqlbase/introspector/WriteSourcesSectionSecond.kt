/*
 * Does the same step as the first WriteSources section but hands model.writeSources a
 * WriteSourcesTaskSecond. Both classes use the same "WriteSources" section label.
 */
package com.intellij.database.dialects.mysqlbase.introspector

import com.intellij.database.dialects.mysqlbase.model.MysqlBaseSchema

internal class WriteSourcesSectionSecond(private val introspector: MysqlBaseIntrospector, private val retriever: MysqlBaseIntrospector.MysqlSchemaRetriever) : (MysqlBaseSchema) -> Unit {
  override fun invoke(schema: MysqlBaseSchema) {
    introspector.doSection("WriteSources") {
      introspector.model.writeSources(WriteSourcesTaskSecond(retriever, schema))
    }
  }
}
