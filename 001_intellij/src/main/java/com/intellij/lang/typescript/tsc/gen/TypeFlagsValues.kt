package com.intellij.lang.typescript.tsc.gen

/**
 * The TypeScript compiler's type flags, as the `flags` of a type that the service sends. Single
 * bits first, then the unions of bits that the code tests against.
 */
@Suppress("ObjectPropertyName")
object TypeFlagsValues {
  /**
   * The bit values must match the compiler's; a wrong shift misreads every type.
   */
  val any: Int = 1 shl 0
  val unknown: Int = 1 shl 1
  val string: Int = 1 shl 2
  val number: Int = 1 shl 3
  val boolean: Int = 1 shl 4
  val enum: Int = 1 shl 5
  val bigInt: Int = 1 shl 6
  val stringLiteral: Int = 1 shl 7
  val numberLiteral: Int = 1 shl 8
  val booleanLiteral: Int = 1 shl 9
  val enumLiteral: Int = 1 shl 10
  val bigIntLiteral: Int = 1 shl 11
  val eSSymbol: Int = 1 shl 12
  val uniqueESSymbol: Int = 1 shl 13
  val void: Int = 1 shl 14
  val undefined: Int = 1 shl 15
  val `null`: Int = 1 shl 16
  val never: Int = 1 shl 17
  val typeParameter: Int = 1 shl 18
  val `object`: Int = 1 shl 19
  val union: Int = 1 shl 20
  val intersection: Int = 1 shl 21
  val index: Int = 1 shl 22
  val indexedAccess: Int = 1 shl 23
  val conditional: Int = 1 shl 24
  val substitution: Int = 1 shl 25
  val nonPrimitive: Int = 1 shl 26
  val templateLiteral: Int = 1 shl 27
  val stringMapping: Int = 1 shl 28

  /**
   * 128 or 256 or 2048 or 512, which is 2944.
   */
  val literal: Int = stringLiteral or numberLiteral or bigIntLiteral or booleanLiteral
  /**
   * Test with intersects: flags of 1 shl 18 (a type parameter) give true.
   */
  val instantiable: Int = typeParameter or indexedAccess or conditional or substitution or index or templateLiteral or stringMapping
}

/**
 * True when the two flag sets share a bit.
 */
infix fun Int.intersects(flags: Int): Boolean = this and flags != 0
