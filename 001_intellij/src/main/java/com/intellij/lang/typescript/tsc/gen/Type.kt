package com.intellij.lang.typescript.tsc.gen

/** A type of the TypeScript compiler: its kind is told by [flags] (see [TypeFlagsValues]). */
interface Type {
  val flags: Int
  val symbol: Symbol?
}
