package com.intellij.lang.typescript.tsc.gen

/** The TypeScript compiler's symbol flags, as the `flags` of a symbol that the service sends. */
object SymbolFlagsValues {
  /**
   * Holds only the bits this code tests; 1 shl 24 is 16777216.
   */
  val optional: Int = 1 shl 24
  val transient: Int = 1 shl 25
}

/** The TypeScript compiler's object flags, as the `objectFlags` of an object type that the service sends. */
@Suppress("ObjectPropertyName")
object ObjectFlagsValues {
  /**
   * The backticks let the Kotlin keyword serve as a name.
   */
  val `interface`: Int = 1 shl 1
  val reference: Int = 1 shl 2
  val tuple: Int = 1 shl 3
  val anonymous: Int = 1 shl 4
  val instantiated: Int = 1 shl 6
  val freshLiteral: Int = 1 shl 13
  val arrayLiteral: Int = 1 shl 14
}
