package com.intellij.database.model

/** A change of a model, made on its root. */
fun interface ModelModifier<R> {
  /**
   * BasicModModel.modify casts the root to R before calling this.
   */
  fun perform(root: R)
}
