/*
 * Defines the token types as properties of a Kotlin object, exposed to Java as static fields by
 * @JvmField, followed by token sets grouped from them. Properties are initialized in textual
 * order, so each TokenSet must stay below the types it lists; placed above, it would read them
 * before they exist. JSKeywordSets builds on IDENTIFIER_TOKENS_SET and the three keywords.
 */
package com.intellij.lang.javascript

import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet

/** The JavaScript lexer's token types; the keywords named by their text. */
object JSTokenTypes {
  @JvmField val IF_KEYWORD = IElementType("if")
  @JvmField val SWITCH_KEYWORD = IElementType("switch")
  @JvmField val INSTANCEOF_KEYWORD = IElementType("instanceof")

  @JvmField val IDENTIFIER = IElementType("IDENTIFIER")
  /**
   * Reuses the platform's shared whitespace type rather than a new one, so platform code that
   * tests for TokenType.WHITE_SPACE sees this token too.
   */
  @JvmField val WHITE_SPACE: IElementType = com.intellij.psi.TokenType.WHITE_SPACE
  @JvmField val END_OF_LINE_COMMENT = IElementType("END_OF_LINE_COMMENT")
  @JvmField val NUMERIC_LITERAL = IElementType("NUMERIC_LITERAL")
  @JvmField val STRING_LITERAL = IElementType("STRING_LITERAL")
  @JvmField val SINGLE_QUOTE_STRING_LITERAL = IElementType("SINGLE_QUOTE_STRING_LITERAL")
  @JvmField val STRING_TEMPLATE_PART = IElementType("STRING_TEMPLATE_PART")
  @JvmField val BAD_CHARACTER = IElementType("BAD_CHARACTER")
  /** A GWT JSNI member reference (`@pkg.Class::member`). */
  @JvmField val GWT_FIELD_OR_METHOD = IElementType("GWT_FIELD_OR_METHOD")

  @JvmField val LPAR = IElementType("LPAR")
  @JvmField val RPAR = IElementType("RPAR")
  @JvmField val LBRACE = IElementType("LBRACE")
  @JvmField val RBRACE = IElementType("RBRACE")
  @JvmField val LBRACKET = IElementType("LBRACKET")
  @JvmField val RBRACKET = IElementType("RBRACKET")
  @JvmField val DOT = IElementType("DOT")
  @JvmField val ELVIS = IElementType("ELVIS")
  @JvmField val DOT_DOT_DOT = IElementType("DOT_DOT_DOT")
  @JvmField val COMMA = IElementType("COMMA")
  @JvmField val COLON = IElementType("COLON")
  @JvmField val SEMICOLON = IElementType("SEMICOLON")
  @JvmField val EQ = IElementType("EQ")
  @JvmField val PLUSEQ = IElementType("PLUSEQ")
  @JvmField val MINUSEQ = IElementType("MINUSEQ")
  @JvmField val PLUS = IElementType("PLUS")
  @JvmField val MINUS = IElementType("MINUS")
  @JvmField val MULT = IElementType("MULT")
  @JvmField val DIV = IElementType("DIV")
  @JvmField val EQEQ = IElementType("EQEQ")
  @JvmField val EQEQEQ = IElementType("EQEQEQ")
  @JvmField val LT = IElementType("LT")
  @JvmField val GT = IElementType("GT")
  @JvmField val AND = IElementType("AND")
  @JvmField val OR = IElementType("OR")
  @JvmField val EXCL = IElementType("EXCL")
  @JvmField val QUEST = IElementType("QUEST")

  /** Text of an embedding file around a script, and the space inside an XML tag. */
  @JvmField val XML_JS_TEXT = IElementType("XML_JS_TEXT")
  @JvmField val XML_TAG_NAME = IElementType("XML_TAG_NAME")
  @JvmField val XML_TAG_WHITE_SPACE = IElementType("XML_TAG_WHITE_SPACE")

  @JvmField val XML_JS_TEXT_SET: TokenSet = TokenSet.create(XML_JS_TEXT)
  @JvmField val STRING_LITERALS: TokenSet = TokenSet.create(STRING_LITERAL, SINGLE_QUOTE_STRING_LITERAL)
  /**
   * LITERALS is STRING_LITERALS plus NUMERIC_LITERAL; STRING_TEMPLATE_PART is in neither set.
   */
  @JvmField val LITERALS: TokenSet = TokenSet.create(NUMERIC_LITERAL, STRING_LITERAL, SINGLE_QUOTE_STRING_LITERAL)
  @JvmField val ASSIGNMENT_OPERATIONS: TokenSet = TokenSet.create(EQ, PLUSEQ, MINUSEQ)
  /**
   * The assignment operators appear here as well as in ASSIGNMENT_OPERATIONS, and instanceof
   * counts as an operation although it is a keyword type.
   */
  @JvmField val OPERATIONS: TokenSet = TokenSet.create(PLUS, MINUS, MULT, DIV, EQEQ, EQEQEQ, LT, GT, AND, OR, EXCL, QUEST, EQ, PLUSEQ, MINUSEQ, INSTANCEOF_KEYWORD)
  /**
   * End-of-line comments are grouped with whitespace in this set.
   */
  @JvmField val PARSER_WHITE_SPACE_TOKENS: TokenSet = TokenSet.create(WHITE_SPACE, END_OF_LINE_COMMENT)
  /**
   * Holds IDENTIFIER alone; JSKeywordSets uses it for both dialects and adds the three keywords
   * for names after a dot.
   */
  @JvmField val IDENTIFIER_TOKENS_SET: TokenSet = TokenSet.create(IDENTIFIER)
}
