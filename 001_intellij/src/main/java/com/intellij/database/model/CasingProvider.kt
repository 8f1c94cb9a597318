package com.intellij.database.model

import com.intellij.database.util.Casing

/** Gives the case rules of the names of objects of a kind placed in the context. */
interface CasingProvider {
  /**
   * The casing depends on the context as well as the kind.
   */
  fun getCasing(kind: ObjectKind, context: DasObject): Casing
}
