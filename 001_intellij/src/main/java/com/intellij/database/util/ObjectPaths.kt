package com.intellij.database.util

import com.intellij.database.model.DasObject
import com.intellij.database.model.ObjectKind

object ObjectPaths {
  /** The path of the object below its data source (the root itself has none). */
  @JvmStatic
  fun of(obj: DasObject?): ObjectPath? {
    if (obj == null || obj.kind == ObjectKind.ROOT) return null
    // The recursion ends at the root or at a null parent, where the object gets a path with no
    // parent.
    val parent = of(obj.dasParent)
    return parent?.append(obj.name, obj.kind) ?: ObjectPath.create(obj.name, obj.kind)
  }

  /** The number of a Sybase procedure in its group: the number after `;` in its name, 1 when there is none. */
  @JvmStatic
  fun getSybaseNumber(obj: DasObject): Short = obj.name.substringAfterLast(';', "").toShortOrNull() ?: 1
}
