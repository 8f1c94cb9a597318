/*
 * Clears the comment of every language in a database whose object id is not in the given id set.
 */
package com.intellij.database.dialects.postgresbase.introspector

import com.intellij.database.dialects.postgresbase.model.PgBaseDatabase
import it.unimi.dsi.fastutil.longs.LongSet

internal class DroppedDatabaseCommentsRemover(private val ids: LongSet) : (PgBaseDatabase) -> Unit {
  override fun invoke(db: PgBaseDatabase) {
    for (it in db.languages) {
      if (!ids.contains(it.objectId)) it.comment = null
    }
  }
}
