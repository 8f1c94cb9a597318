/*
 * Three levels of data: the response lists signature items, each item lists its parameters, and
 * both hold their text as arrays of TypeScriptSymbolDisplayPart.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands.response

/**
 * The body of a "signatureHelp" response: the signatures of the call, the one chosen and the argument the caret is in.
 */
class TypeScriptSignatureHelpResponse {
  /**
   * Every array here starts empty rather than null, so a fresh object can be iterated without null
   * checks.
   */
  @JvmField var items: Array<SignatureHelpItem> = emptyArray()
  /**
   * An index into items that defaults to 0, which points at nothing while items is empty, so check
   * the size before using it.
   */
  @JvmField var selectedItemIndex: Int = 0
  @JvmField var argumentIndex: Int = 0
  @JvmField var argumentCount: Int = 0

  class SignatureHelpItem {
    @JvmField var isVariadic: Boolean = false
    @JvmField var prefixDisplayParts: Array<TypeScriptSymbolDisplayPart> = emptyArray()
    @JvmField var suffixDisplayParts: Array<TypeScriptSymbolDisplayPart> = emptyArray()
    @JvmField var separatorDisplayParts: Array<TypeScriptSymbolDisplayPart> = emptyArray()
    @JvmField var parameters: Array<SignatureHelpParameter> = emptyArray()
    @JvmField var documentation: Array<TypeScriptSymbolDisplayPart> = emptyArray()
  }

  class SignatureHelpParameter {
    @JvmField var name: String = ""
    @JvmField var isOptional: Boolean = false
    @JvmField var displayParts: Array<TypeScriptSymbolDisplayPart> = emptyArray()
    @JvmField var documentation: Array<TypeScriptSymbolDisplayPart> = emptyArray()
  }
}
