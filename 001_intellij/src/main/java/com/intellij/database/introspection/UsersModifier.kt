/*
 * Syncs the model's users with fetched rows. Each user is renewed by id and name and gets its
 * flags, limit, expiry and config, then pending leftovers are removed and the list sorted.
 */
package com.intellij.database.introspection

import com.intellij.database.dialects.redshift.introspector.RsIntroQueries
import com.intellij.database.model.ModelModifier
import com.intellij.database.model.redshift.RedshiftModRoot
import com.intellij.database.model.redshift.RedshiftModUser

internal class UsersModifier(
  val users: List<RsIntroQueries.OneUser>
) : ModelModifier<RedshiftModRoot> {
  override fun perform(it: RedshiftModRoot) {
    val u = it.users
    u.markChildrenAsSyncPending()
    for (q in users) {
      val d = u.renew(q.user_id, q.user_name) as RedshiftModUser
      d.superUser = q.is_super
      d.createDb = q.can_createdb
      // A null limit (UNLIMITED) is stored as -1.
      d.connectionLimit = q.conn_limit ?: -1
      // The literal "infinity" means no expiry and is stored as null, and any other string passes
      // through unchanged.
      d.validUntil = if (q.valid_until == "infinity") null else q.valid_until
      // A null or empty config gives an empty list without calling the parser.
      d.config = if (q.config.isNullOrEmpty()) emptyList() else parseArrayOfStrings(q.config, RedshiftIntrospector.ARRAY_DELIMITER).toList()
    }
    u.removeSyncPendingChildren()
    u.sort()
  }
}
