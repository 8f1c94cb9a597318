/*
 * Copies one routine row from the introspection query onto the routine element the searcher finds
 * for it. For a function, it first gives the return argument an unresolved type built from
 * dtd_identifier. Then it sets the comment, definer, determinism, security mode and SQL access
 * from the row's fields.
 */
package com.intellij.database.dialects.mysqlbase.introspector

import com.intellij.database.dialects.mysqlbase.model.MysqlBaseRoutine
import com.intellij.database.model.DasRoutine
import com.intellij.database.model.ElementSearcherNN
import com.intellij.database.model.properties.DataTypeFactory
import com.intellij.database.model.properties.RoutineSqlAccess
import com.intellij.database.types.DasUnresolvedTypeReference
import com.intellij.util.text.nullize

internal class RoutineUpdater(
  private val routineSearcher: ElementSearcherNN<MysqlBaseRoutine, MysqlBaseIntroQueries.Routine>,
  private val introspector: MysqlBaseIntrospector,
) : (MysqlBaseIntroQueries.Routine) -> Unit {

  override fun invoke(r: MysqlBaseIntroQueries.Routine) {
    // The searcher's result is used without a null check, so each row is expected to resolve to a
    // routine.
    val routine = routineSearcher.find(r)
    if (getType(r.routine_type) == DasRoutine.Kind.FUNCTION) {
      val returnArgument = routine.createOrGetReturnArgument()
      returnArgument.storedType = DasUnresolvedTypeReference.of(DataTypeFactory.of(r.dtd_identifier))
    }

    // An empty comment is stored as null.
    routine.comment = r.routine_comment.nullize()
    routine.definer = r.definer?.let(introspector::dbIntern)
    routine.isDeterministic = r.is_deterministic
    // Only a security_type of 'D' or 'd' marks the routine as security definer; every other
    // character clears it.
    routine.isSecurityDefiner = r.security_type.equals('D', ignoreCase = true)
    // 'R', 'M' and 'C' map to their access levels; any other code falls back to NO_SQL.
    routine.sqlAccess = when (r.sql_data_access) {
      'R' -> RoutineSqlAccess.READS_SQL_DATA
      'M' -> RoutineSqlAccess.MODIFIES_SQL_DATA
      'C' -> RoutineSqlAccess.CONTAINS_SQL
      else -> RoutineSqlAccess.NO_SQL
    }
  }
}
