package com.intellij.database.model.properties

import com.intellij.database.model.meta.BasicMetaType

/** The value types of model properties. */
object PropertyConverter {
  @JvmField val T_BOOLEAN: BasicMetaType<Boolean> = BasicMetaType.BOOLEAN
}
