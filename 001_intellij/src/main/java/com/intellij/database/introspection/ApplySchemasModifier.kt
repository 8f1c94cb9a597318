/*
 * Syncs the schema family of the database that the retriever targets with a list of id/name pairs.
 * It marks existing schemas sync-pending, renews each listed one, then removes the schemas still
 * pending. The first listed schema is made current.
 */
package com.intellij.database.introspection

import com.intellij.database.dialects.base.introspector.BaseMultiDatabaseIntrospector
import com.intellij.database.model.ModelModifier
import com.intellij.database.model.basic.BasicModMultiDatabaseRoot
import com.intellij.database.model.families.ModNamingIdentifyingFamily

class ApplySchemasModifier(private val retriever: BaseMultiDatabaseIntrospector<*, *, *>.BaseDatabaseRetriever, private val scs: List<LongIdName>) : ModelModifier<BasicModMultiDatabaseRoot> {
  override fun perform(r: BasicModMultiDatabaseRoot) {
    // Resolves the modifiable counterpart of the retriever's database within this root.
    val db = r.mod(retriever.database)
    val schemas = db.schemas
    if (schemas is ModNamingIdentifyingFamily<*>) {
      // Emptiness is captured before renewing, so visibility is only forced on a fresh family.
      val empty = schemas.isEmpty
      var first = true
      schemas.markChildrenAsSyncPending()
      for (sc in scs) {
        val schema = schemas.renew(sc.id, sc.name)
        if (first) {
          first = false
          schema.setCurrent(true)
          // Only in that fresh case does the current schema also become visible.
          if (empty) {
            schema.setVisible(true)
          }
        }
      }
      schemas.removeSyncPendingChildren()
    }
    else {
      throw IllegalStateException("Cannot apply schemas to ${schemas.javaClass.simpleName}")
    }
  }
}
