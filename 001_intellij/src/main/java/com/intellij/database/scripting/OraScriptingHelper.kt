package com.intellij.database.scripting

import com.intellij.database.model.DataType
import com.intellij.database.model.ObjectKind

object OraScriptingHelper : ScriptingHelper() {

  /**
   * Cases are checked in order; the first match wins, so a PUBLIC type never gets VARCHAR2
   * rewriting.
   */
  override fun script(d: DataType, options: ScriptingOptions): String {
    return when {
      // This precision with scale 0 on a built-in type is scripted as the bare type name.
      d.precision == java.lang.Integer.MAX_VALUE - 1 && d.scale == 0 && !d.custom -> d.typeName

      // a plain CHAR of size 1 without an explicit size unit is scripted as the bare type name
      d.size == 1 && d.typeName == "CHAR" && !d.sizeUnitExplicit && !d.custom -> d.typeName

      // types from PUBLIC are scripted without the schema name
      d.schemaName == "PUBLIC" -> d.typeName

      // Only when the option is exactly true; a missing option leaves VARCHAR2 as is.
      d.typeName == "VARCHAR2" && !d.custom && options.get(ScriptingOptionStatic.VARCHAR2_TO_VARCHAR) == true -> d.specification.replace("VARCHAR2", "VARCHAR")

      else -> d.specification
    }
  }

  /**
   * Oracle kinds scripted with CREATE OR REPLACE.
   */
  override val supportsCreateOrReplace = setOf(ObjectKind.VIEW, ObjectKind.MAT_VIEW, ObjectKind.OBJECT_TYPE, ObjectKind.PACKAGE,
                                               ObjectKind.BODY, ObjectKind.ROUTINE, ObjectKind.TRIGGER)
}
