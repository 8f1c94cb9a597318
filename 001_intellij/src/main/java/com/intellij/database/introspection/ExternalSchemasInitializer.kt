/*
 * Applies fetched external-schema rows to a Redshift database model. Existing children are marked
 * sync-pending, each row renews a schema by name and copies its database name, kind and parsed
 * options, then the collection is sorted and entries still pending are removed. The visibility
 * step depends on the emptiness check taken before the loop.
 */
package com.intellij.database.introspection

import com.intellij.database.dialects.redshift.introspector.RsIntroQueries
import com.intellij.database.model.redshift.RedshiftModDatabase
import com.intellij.database.model.redshift.RedshiftModExternalSchema

internal class ExternalSchemasInitializer(
  private val retriever: RedshiftIntrospector.MyDatabaseRetriever,
  val schemas: List<RsIntroQueries.OneExternalSchema>
) : Function1<RedshiftModDatabase, Unit> {
  override fun invoke(db: RedshiftModDatabase) {
    val s = db.externalSchemas
    s.markChildrenAsSyncPending()
    // Read before the loop renews anything, so it reflects the model as it was before this update.
    val isEmpty = db.externalSchemas.isEmpty()
    var first = true
    for (q in schemas) {
      val d = db.externalSchemas.renew(Long.MIN_VALUE, q.schema_name) as RedshiftModExternalSchema
      d.current = false
      d.databaseName = q.database_name
      d.schemaKind = q.schema_kind

      val p = retriever.introspector.parseProperties(q.schema_options)
      d.iamRole = retriever.getProperty(p,"IAM_ROLE")
      d.region = retriever.getProperty(p,"REGION")
      d.uri = retriever.getProperty(p,"URI")
      d.port = retriever.getProperty(p,"PORT")

      // only the first schema becomes visible, and only when there were none before
      if (first) {
        if (isEmpty) {
          d.visible = true
        }
        first = false
      }
    }
    s.sort()
    s.removeSyncPendingChildren()
  }
}
