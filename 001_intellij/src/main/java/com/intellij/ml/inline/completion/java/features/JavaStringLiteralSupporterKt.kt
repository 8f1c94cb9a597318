/*
 * Lists the five Java token types treated as string content: string and character literals, plus
 * the begin, middle and end parts of string templates.
 */
@file:JvmName("JavaStringLiteralSupporterKt")

package com.intellij.ml.inline.completion.java.features

import com.intellij.psi.JavaTokenType
import com.intellij.psi.tree.IElementType

val STRING_TOKENS: Set<IElementType> = setOf(
  JavaTokenType.STRING_LITERAL,
  JavaTokenType.CHARACTER_LITERAL,
  JavaTokenType.STRING_TEMPLATE_BEGIN,
  JavaTokenType.STRING_TEMPLATE_MID,
  JavaTokenType.STRING_TEMPLATE_END
)
