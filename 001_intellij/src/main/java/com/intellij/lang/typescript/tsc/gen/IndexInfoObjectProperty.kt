package com.intellij.lang.typescript.tsc.gen

/** Keys of an index signature's data map. */
enum class IndexInfoObjectProperty : TscObjectProperty {
  /**
   * Entry names must equal the service's JSON keys, or that property is skipped when read.
   */
  declaration,
  isReadonly,
  keyType,
  type;
}
