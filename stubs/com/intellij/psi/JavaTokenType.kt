// Stand-in for the Java plug-in's token types and the Java PSI elements that ML completion looks at.
package com.intellij.psi

import com.intellij.psi.tree.IElementType

/**
 * Unlike the Java plug-in, where these tokens are Java element types of the Java language, each
 * here is a plain element type made from its name alone.
 */
object JavaTokenType {
  @JvmField val IDENTIFIER = IElementType("IDENTIFIER")
  @JvmField val NUMBER = IElementType("NUMBER")
  @JvmField val STRING_LITERAL = IElementType("STRING_LITERAL")
  @JvmField val CHARACTER_LITERAL = IElementType("CHARACTER_LITERAL")
  @JvmField val TEXT_BLOCK_LITERAL = IElementType("TEXT_BLOCK_LITERAL")
  @JvmField val STRING_TEMPLATE_BEGIN = IElementType("STRING_TEMPLATE_BEGIN")
  @JvmField val STRING_TEMPLATE_MID = IElementType("STRING_TEMPLATE_MID")
  @JvmField val STRING_TEMPLATE_END = IElementType("STRING_TEMPLATE_END")
  @JvmField val END_OF_LINE_COMMENT = IElementType("END_OF_LINE_COMMENT")
  @JvmField val C_STYLE_COMMENT = IElementType("C_STYLE_COMMENT")
  @JvmField val LPARENTH = IElementType("LPARENTH")
  @JvmField val RPARENTH = IElementType("RPARENTH")
  @JvmField val LBRACE = IElementType("LBRACE")
  @JvmField val RBRACE = IElementType("RBRACE")
  @JvmField val LBRACKET = IElementType("LBRACKET")
  @JvmField val RBRACKET = IElementType("RBRACKET")
  @JvmField val SEMICOLON = IElementType("SEMICOLON")
  @JvmField val COMMA = IElementType("COMMA")
  @JvmField val COLON = IElementType("COLON")
  @JvmField val ARROW = IElementType("ARROW")
  @JvmField val GT = IElementType("GT")
  @JvmField val OPERATOR = IElementType("OPERATOR")
}

interface PsiJavaToken : PsiElement {
  val tokenType: com.intellij.psi.tree.IElementType
}

interface PsiExpression : PsiElement

interface PsiLiteralExpression : PsiExpression {
  val isTextBlock: Boolean
}

interface PsiSwitchBlock : PsiElement {
  val expression: PsiExpression?
  val rParenth: PsiJavaToken?
}

interface PsiAnnotation : PsiElement
