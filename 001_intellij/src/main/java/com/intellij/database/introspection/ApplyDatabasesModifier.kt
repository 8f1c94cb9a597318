/*
 * Syncs a multi-database root's database family with a list of id/name pairs. It first marks all
 * existing children sync-pending, then renews each listed database. Last, it removes the children
 * still marked pending, so the order mark, renew, remove must hold.
 */
package com.intellij.database.introspection

import com.intellij.database.model.ModelModifier
import com.intellij.database.model.basic.BasicModMultiDatabaseRoot
import com.intellij.database.model.families.ModNamingIdentifyingFamily

class ApplyDatabasesModifier(
  private val dbs: List<LongIdName>,
) : ModelModifier<BasicModMultiDatabaseRoot> {
  override fun perform(r: BasicModMultiDatabaseRoot) {
    val databases = r.databases
    if (databases is ModNamingIdentifyingFamily<*>) {
      databases.markChildrenAsSyncPending()
      // This is read before any renew call adds children.
      val dbsEmpty = databases.isEmpty
      var first = true
      for (db in dbs) {
        val database = databases.renew(db.id, db.name)
        // Only the first listed database becomes current, and it is also made visible when the
        // family started empty. For example, [(1,a),(2,b)] on an empty family makes a current and
        // visible, and leaves b unchanged.
        if (first) {
          first = false
          database.setCurrent(true)
          if (dbsEmpty) {
            database.setVisible(true)
          }
        }
      }
      databases.removeSyncPendingChildren()
    }
    else {
      throw IllegalStateException("Cannot apply databases to ${databases.javaClass.simpleName}")
    }
  }
}
