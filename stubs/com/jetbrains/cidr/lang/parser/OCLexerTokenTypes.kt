// Stand-in for the C/C++ plug-in's token types: those the C++ lexer stand-in produces.
package com.jetbrains.cidr.lang.parser

import com.intellij.psi.tree.IElementType

object OCLexerTokenTypes {
  @JvmField val IDENTIFIER = IElementType("IDENTIFIER")
  @JvmField val NUMBER = IElementType("NUMBER")
  @JvmField val STRING_LITERAL = IElementType("STRING_LITERAL")
  @JvmField val CHARACTER_LITERAL = IElementType("CHARACTER_LITERAL")
  @JvmField val RAW_STRING_LITERAL = IElementType("RAW_STRING_LITERAL")
  @JvmField val WRONG_RAW_STRING_LITERAL = IElementType("WRONG_RAW_STRING_LITERAL")
  @JvmField val EOL_COMMENT = IElementType("EOL_COMMENT")
  @JvmField val BLOCK_COMMENT = IElementType("BLOCK_COMMENT")
  @JvmField val LPAR = IElementType("LPAR")
  @JvmField val RPAR = IElementType("RPAR")
  @JvmField val LBRACE = IElementType("LBRACE")
  @JvmField val RBRACE = IElementType("RBRACE")
  @JvmField val LBRACKET = IElementType("LBRACKET")
  @JvmField val RBRACKET = IElementType("RBRACKET")
  @JvmField val OPERATOR = IElementType("OPERATOR")
}
