package com.intellij.lang.typescript.tsc.gen

/** A type that has a fresh variant (a literal as written) beside its regular one. */
interface FreshableType : Type {
  /**
   * Null when the type's data holds no entry for that variant.
   */
  val freshType: Type?
  val regularType: Type?
}
