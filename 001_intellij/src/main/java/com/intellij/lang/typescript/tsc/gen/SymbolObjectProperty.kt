package com.intellij.lang.typescript.tsc.gen

/** Keys of a symbol's data map: the properties the service sends, plus the IDE's own checker context and loaded type. */
@Suppress("EnumEntryName")
enum class SymbolObjectProperty : TscObjectProperty {
  /**
   * Entry names must equal the JSON keys; an unmatched key is skipped.
   */
  declarations,
  escapedName,
  flags,
  id,
  ideTypeCheckerContext,
  type;
}
