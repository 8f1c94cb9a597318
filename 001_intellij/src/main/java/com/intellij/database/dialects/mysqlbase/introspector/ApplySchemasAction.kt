/*
 * Applies introspected schema rows to a root's schema list; for each row the block sets the
 * collation reference from its default collation name and marks as current the schema named in the
 * connection info.
 */
package com.intellij.database.dialects.mysqlbase.introspector

import com.intellij.database.dialects.mysqlbase.model.MysqlBaseRoot
import com.intellij.database.introspection.applySchemasNamed
import com.intellij.database.model.properties.references.BasicNameReference

internal class ApplySchemasAction(private val newSchemas: List<MysqlBaseIntroQueries.Schema>, private val introspector: MysqlBaseIntrospector) :
  Function1<MysqlBaseRoot, Unit> {

  override fun invoke(root: MysqlBaseRoot) {
    root.schemas.applySchemasNamed(newSchemas) { s ->
      collationRef = BasicNameReference.create(s.default_collation_name)
      isCurrent = s.schema_name == introspector.dbConnectionInfo.schemaName
    }
  }
}
