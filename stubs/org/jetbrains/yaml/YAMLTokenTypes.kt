// Stand-in for the platform YAML plug-in's token types.
package org.jetbrains.yaml

import com.intellij.psi.tree.IElementType

/**
 * These token types belong to no language, unlike the YAML plug-in's, which are tied to its YAML
 * language.
 */
object YAMLTokenTypes {
  @JvmField val EOL = IElementType("EOL")
  @JvmField val INDENT = IElementType("INDENT")
  @JvmField val WHITESPACE = IElementType("WHITESPACE")
  @JvmField val COMMENT = IElementType("COMMENT")
  @JvmField val DOCUMENT_MARKER = IElementType("DOCUMENT_MARKER")
  @JvmField val SEQUENCE_MARKER = IElementType("SEQUENCE_MARKER")
  @JvmField val SCALAR_KEY = IElementType("SCALAR_KEY")
  @JvmField val COLON = IElementType("COLON")
  @JvmField val TEXT = IElementType("TEXT")
  @JvmField val SCALAR_TEXT = IElementType("SCALAR_TEXT")
  @JvmField val SCALAR_STRING = IElementType("SCALAR_STRING")
  @JvmField val SCALAR_DSTRING = IElementType("SCALAR_DSTRING")
  @JvmField val LBRACE = IElementType("LBRACE")
  @JvmField val RBRACE = IElementType("RBRACE")
  @JvmField val LBRACKET = IElementType("LBRACKET")
  @JvmField val RBRACKET = IElementType("RBRACKET")
  @JvmField val COMMA = IElementType("COMMA")
}
