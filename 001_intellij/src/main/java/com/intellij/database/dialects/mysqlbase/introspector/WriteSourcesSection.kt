/*
 * For each schema passed in, runs model.writeSources with a WriteSourcesTask built from the
 * retriever and that schema, inside the introspector's "WriteSources" section.
 */
package com.intellij.database.dialects.mysqlbase.introspector

import com.intellij.database.dialects.mysqlbase.model.MysqlBaseSchema

internal class WriteSourcesSection(private val introspector: MysqlBaseIntrospector, private val retriever: MysqlBaseIntrospector.MysqlSchemaRetriever) : (MysqlBaseSchema) -> Unit {
  override fun invoke(schema: MysqlBaseSchema) {
    introspector.doSection("WriteSources") {
      introspector.model.writeSources(WriteSourcesTask(retriever, schema))
    }
  }
}
