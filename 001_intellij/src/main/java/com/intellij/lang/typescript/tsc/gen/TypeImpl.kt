/*
 * Defines the classes that wrap a type's data map, each reading its members from the map by key on
 * access. TypeImpl implements the reference, anonymous and freshable-intrinsic interfaces at once,
 * so one instance answers as any of them and reads null, or throws, for members its data lacks.
 * Its subclasses add no members and only differ by class. Literal, conditional and template
 * classes add their own members on bases of their own.
 */
package com.intellij.lang.typescript.tsc.gen

import java.util.EnumMap

/** A type of no more specific kind: object types, references, and the built-in types told by their flags alone. */
@Suppress("UNCHECKED_CAST")
open class TypeImpl(data: EnumMap<TypeObjectProperty, Any>) : FreshableTypeBase(data), TypeReference, AnonymousType, FreshableIntrinsicType {
  /**
   * Absent object flags read as 0, so a test such as objectFlags intersects
   * ObjectFlagsValues.reference is false rather than throwing.
   */
  override val objectFlags: Int
    get() = data[TypeObjectProperty.objectFlags] as Int? ?: 0
  /**
   * The list members read null when their entry is absent.
   */
  override val properties: List<Symbol>?
    get() = data[TypeObjectProperty.properties] as List<Symbol>?
  override val callSignatures: List<Signature>?
    get() = data[TypeObjectProperty.callSignatures] as List<Signature>?
  override val constructSignatures: List<Signature>?
    get() = data[TypeObjectProperty.constructSignatures] as List<Signature>?
  override val indexInfos: List<IndexInfo>?
    get() = data[TypeObjectProperty.indexInfos] as List<IndexInfo>?
  override val target: Type?
    get() = data[TypeObjectProperty.target] as Type?
  override val resolvedTypeArguments: List<Type>?
    get() = data[TypeObjectProperty.resolvedTypeArguments] as List<Type>?
  override val intrinsicName: String
    get() = data[TypeObjectProperty.intrinsicName] as String
}

class AnonymousTypeImpl(data: EnumMap<TypeObjectProperty, Any>) : TypeImpl(data)

class FreshObjectLiteralTypeImpl(data: EnumMap<TypeObjectProperty, Any>) : TypeImpl(data)

class TupleTypeReferenceImpl(data: EnumMap<TypeObjectProperty, Any>) : TypeImpl(data)

class IntrinsicTypeImpl(data: EnumMap<TypeObjectProperty, Any>) : TypeImpl(data)

/**
 * Built on TypeBase alone, so it has none of TypeImpl's object members.
 */
class UniqueESSymbolTypeImpl(data: EnumMap<TypeObjectProperty, Any>) : TypeBase(data)

class SubstitutionTypeImpl(data: EnumMap<TypeObjectProperty, Any>) : InstantiableTypeBase(data)

/**
 * The value is asserted non-null and throws when its entry is absent.
 */
open class LiteralTypeBase(data: EnumMap<TypeObjectProperty, Any>) : FreshableTypeBase(data), LiteralType {
  override val value: Any
    get() = data[TypeObjectProperty.value]!!
}

class StringLiteralTypeImpl(data: EnumMap<TypeObjectProperty, Any>) : LiteralTypeBase(data), StringLiteralType {
  override val value: String
    get() = data[TypeObjectProperty.value] as String
}

class NumberLiteralTypeImpl(data: EnumMap<TypeObjectProperty, Any>) : LiteralTypeBase(data), NumberLiteralType {
  override val value: Number
    get() = data[TypeObjectProperty.value] as Number
}

/**
 * Keeps value typed as Any.
 */
class BigIntLiteralTypeImpl(data: EnumMap<TypeObjectProperty, Any>) : LiteralTypeBase(data)

class UnionTypeImpl(data: EnumMap<TypeObjectProperty, Any>) : UnionOrIntersectionTypeBase(data), UnionType

class IntersectionTypeImpl(data: EnumMap<TypeObjectProperty, Any>) : UnionOrIntersectionTypeBase(data), IntersectionType

@Suppress("UNCHECKED_CAST")
class ConditionalTypeImpl(data: EnumMap<TypeObjectProperty, Any>) : InstantiableTypeBase(data), ConditionalType {
  override val checkType: Type?
    get() = data[TypeObjectProperty.checkType] as Type?
  override val extendsType: Type?
    get() = data[TypeObjectProperty.extendsType] as Type?
  override val resolvedTrueType: Type?
    get() = data[TypeObjectProperty.resolvedTrueType] as Type?
  override val resolvedFalseType: Type?
    get() = data[TypeObjectProperty.resolvedFalseType] as Type?
}

/**
 * Both lists are cast non-null and throw when absent. For `a${T}b`, texts is ["a", "b"] and types
 * is [T], one text more than types.
 */
@Suppress("UNCHECKED_CAST")
class TemplateLiteralTypeImpl(data: EnumMap<TypeObjectProperty, Any>) : InstantiableTypeBase(data), TemplateLiteralType {
  override val texts: List<String>
    get() = data[TypeObjectProperty.texts] as List<String>
  override val types: List<Type>
    get() = data[TypeObjectProperty.types] as List<Type>
}
