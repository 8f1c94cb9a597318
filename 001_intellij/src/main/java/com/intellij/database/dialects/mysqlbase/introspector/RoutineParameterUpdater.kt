/*
 * Applies one parameter row from the routine query to the cached routine model. It looks up the
 * owning routine, renews the argument at the row's ordinal position and name, then sets that
 * argument's unresolved data type and direction from the row.
 */
package com.intellij.database.dialects.mysqlbase.introspector

import com.intellij.database.dialects.mysqlbase.model.MysqlBaseRoutine
import com.intellij.database.model.ElementCache
import com.intellij.database.model.properties.DataTypeFactory
import com.intellij.database.types.DasUnresolvedTypeReference

internal class RoutineParameterUpdater(private val routineCache: ElementCache<MysqlBaseRoutine, MysqlBaseIntroQueries.Parameter>) :
  (MysqlBaseIntroQueries.Parameter) -> Unit {

  override fun invoke(p: MysqlBaseIntroQueries.Parameter) {
    // Rows whose routine is not found in the cache are skipped without changes.
    val routine = routineCache.find(p) ?: return
    val argument = routine.arguments.renewAt(p.ordinal_position, p.parameter_name)
    argument.storedType = DasUnresolvedTypeReference.of(DataTypeFactory.of(p.dtd_identifier))
    argument.argumentDirection = getDirection(p.parameter_mode)
  }
}
