package com.intellij.lang.typescript.compiler.languageService.protocol.commands.response

/**
 * An inlay hint the server computed: its text (or display parts), where it goes, its kind and its padding.
 */
class InlayHintItem {
  @JvmField var text: String = ""
  @JvmField var position: TypeScriptResponseCommon.Location = TypeScriptResponseCommon.Location()
  /**
   * Null when the kind is absent, and also when it is not one of these names, since Gson gives
   * null for an unknown enum name.
   */
  @JvmField var kind: InlayHintKind? = null
  @JvmField var whitespaceBefore: Boolean = false
  @JvmField var whitespaceAfter: Boolean = false
  /**
   * Null when the server sent no parts.
   */
  @JvmField var displayParts: Array<InlayHintItemDisplayPart>? = null
}

/**
 * Each name must match the kind string the server sends, since Gson maps enums by name; renaming
 * one loses that kind.
 */
enum class InlayHintKind { Type, Parameter, Enum }

class InlayHintItemDisplayPart {
  @JvmField var text: String = ""
  @JvmField var span: TypeScriptResponseCommon.FileSpan? = null
}
