package com.intellij.database.psi

import com.intellij.database.model.meta.BasicMetaObject

/** How database objects and their kinds are named to the user. */
object DbPresentation {
  /** The kind's name in words, e.g. "foreign key". */
  @JvmStatic
  fun getPresentableName(meta: BasicMetaObject<*>): String = meta.kind.presentableName
}
