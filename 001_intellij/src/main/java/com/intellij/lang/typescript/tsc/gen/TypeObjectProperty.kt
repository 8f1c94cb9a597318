package com.intellij.lang.typescript.tsc.gen

/**
 * Keys of a type's data map: the properties the service sends, plus the IDE's own entries (the checker context and
 * the converted JSType) kept beside them.
 */
@Suppress("EnumEntryName")
enum class TypeObjectProperty : TscObjectProperty {
  accessFlags,
  callSignatures,
  constraint,
  constructSignatures,
  default_,
  flags,
  id,
  ideCachedJSType,
  ideTypeCheckerContext,
  indexInfos,
  indexType,
  intrinsicName,
  isThisType,
  mapper,
  nameType,
  objectFlags,
  objectType,
  properties,
  propertyCache,
  propertyCacheWithoutObjectFunctionPropertyAugment,
  resolvedBaseConstraint,
  resolvedDefaultType,
  resolvedFalseType,
  resolvedIndexType,
  resolvedProperties,
  resolvedStringIndexType,
  resolvedTrueType,
  simplifiedForReading,
  simplifiedForWriting,
  stringsOnly,
  symbol,
  target,
  type,
  types;
}
