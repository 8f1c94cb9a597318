/*
 * The object and index types, constraint and simplified forms are nullable.
 */
package com.intellij.lang.typescript.tsc.gen

/** `objectType[indexType]`. */
interface IndexedAccessType : InstantiableType {
  val objectType: Type?
  val indexType: Type?
  val accessFlags: Any
  val constraint: Type?
  val simplifiedForReading: Type?
  val simplifiedForWriting: Type?
}
