package com.intellij.lang.typescript.tsc.gen

/**
 * Keys of a type's data map: the properties the service sends, plus the IDE's own entries (the checker context and
 * the converted JSType) kept beside them.
 */
@Suppress("EnumEntryName")
enum class TypeObjectProperty : TscObjectProperty {
  accessFlags,
  aliasSymbol,
  aliasTypeArguments,
  callSignatures,
  checkType,
  constraint,
  constructSignatures,
  /**
   * Stands for the key "default"; the builder matches a key with "_" appended.
   */
  default_,
  extendsType,
  /**
   * An absent flags entry means the service sent only the id; see hasTypeBody.
   */
  flags,
  freshType,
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
  regularType,
  resolvedBaseConstraint,
  resolvedDefaultType,
  resolvedFalseType,
  resolvedIndexType,
  resolvedProperties,
  resolvedStringIndexType,
  resolvedTypeArguments,
  resolvedTrueType,
  simplifiedForReading,
  simplifiedForWriting,
  stringsOnly,
  symbol,
  target,
  texts,
  type,
  types,
  value;
}
