package com.intellij.database.psi

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicNamespace
import com.intellij.database.model.meta.BasicMetaObject
import icons.DatabaseIcons
import javax.swing.Icon

/** How database objects and their kinds are named to the user and look in trees and lists. */
object DbPresentation {
  /** The kind's name in words, e.g. "foreign key". */
  @JvmStatic
  fun getPresentableName(meta: BasicMetaObject<*>): String = meta.kind.presentableName

  /** The icon of the object: databases and schemas have one; other kinds have none yet. */
  @JvmStatic
  fun getIcon(element: BasicElement): Icon? = if (element is BasicNamespace) DatabaseIcons.Schema else null
}
