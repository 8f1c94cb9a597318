/*
 * Builds Sybase routine objects through the shared SQL builder, then gives Sybase procedures a
 * position number read from the source object.
 */
package com.intellij.sql.dialects.sybase

import com.intellij.database.model.DasObject
import com.intellij.database.model.basic.BasicModRoutine
import com.intellij.database.model.sybase.SybaseModProcedure
import com.intellij.database.util.ObjectPaths
import com.intellij.sql.database.SqlObjectBuilderImpl

class SybaseObjectBuilder : SqlObjectBuilderImpl() {
  override fun buildRoutine(obj: BasicModRoutine, source: DasObject) {
    super.buildRoutine(obj, source)
    // Only procedures get a position, set after the base call; other routines stay as that call
    // built them.
    if (obj is SybaseModProcedure) {
      obj.position = ObjectPaths.getSybaseNumber(source)
    }
  }
}
