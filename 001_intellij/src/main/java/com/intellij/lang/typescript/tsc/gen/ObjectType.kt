package com.intellij.lang.typescript.tsc.gen

/** An object type: its object flags (see [ObjectFlagsValues]), properties, signatures and index signatures. */
interface ObjectType : Type {
  /**
   * A bit set tested against ObjectFlagsValues; reference and tuple together give 4 or 8 = 12.
   */
  val objectFlags: Int
  val properties: List<Symbol>?
  val callSignatures: List<Signature>?
  val constructSignatures: List<Signature>?
  val indexInfos: List<IndexInfo>?
}

/** A generic type applied to arguments, such as `Array<string>`. */
interface TypeReference : ObjectType {
  /**
   * The generic type being applied: for `Array<string>`, the Array type.
   */
  val target: Type?
  val resolvedTypeArguments: List<Type>?
}

/** A type literal or an instantiation of one. */
interface AnonymousType : ObjectType {
  val target: Type?
}

/** A literal type: `"a"`, `1`, `1n`, with its fresh (as written) and regular variants. */
interface LiteralType : FreshableType {
  /**
   * A string, a number, or a PseudoBigInt for a bigint literal.
   */
  val value: Any
}

interface StringLiteralType : LiteralType {
  override val value: String
}

interface NumberLiteralType : LiteralType {
  override val value: Number
}

/** A built-in type named by [intrinsicName] (`object`, `true`, `string`...). */
interface IntrinsicType : Type {
  val intrinsicName: String
  val objectFlags: Int
}

interface UnionType : UnionOrIntersectionType

interface IntersectionType : UnionOrIntersectionType

/** `check extends extends ? true : false`, with the branches the checker resolved. */
interface ConditionalType : Type {
  val checkType: Type?
  val extendsType: Type?
  val resolvedTrueType: Type?
  val resolvedFalseType: Type?
}

/** `` `a${T}b` ``: the texts around the [types]. */
interface TemplateLiteralType : Type {
  val texts: List<String>
  val types: List<Type>
}
