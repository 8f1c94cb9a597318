/*
 * Builds display-part arrays from kind|text strings and checks what parseDisplayParts makes of
 * them for each completion kind. A function gives its parameter list text and return type, and a
 * property gives its type.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptSymbolDisplayPart
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** What a service completion item shows, parsed from the display parts that the TypeScript service sends. */
class TypeScriptServerServiceCompletionEntryParserTest {
  /**
   * Each string splits at its first |, so the text may itself contain |. A string without any |
   * gives a one-element list, and the destructuring then throws.
   */
  private fun parts(vararg kindAndText: String): Array<TypeScriptSymbolDisplayPart> =
    kindAndText.map { it.split('|', limit = 2) }.map { (kind, text) ->
      TypeScriptSymbolDisplayPart().also { it.kind = kind; it.text = text }
    }.toTypedArray()

  @Test
  fun `a method shows its parameters with nested parentheses and its return type`() {
    val method = parts("punctuation|(", "text|method", "punctuation|)", "space| ", "className|A", "punctuation|.",
                       "methodName|run", "punctuation|(", "parameterName|cb", "punctuation|:", "space| ", "punctuation|(",
                       "parameterName|x", "punctuation|:", "space| ", "keyword|number", "punctuation|)", "space| ",
                       "punctuation|=>", "space| ", "keyword|void", "punctuation|)", "punctuation|:", "space| ",
                       "keyword|string")
    // Neither the (method) prefix nor A.run is part of the result. The nested (x: number) does not
    // end the list, and string, after the closing parenthesis and its colon, is the return type.
    assertEquals(TypeScriptServerFunctionDisplay("(cb: (x: number) => void)", "string"), parseDisplayParts("method", method))
  }

  @Test
  fun `a property shows the type after its colon, other texts give the fallbacks`() {
    val property = parts("punctuation|(", "text|property", "punctuation|)", "space| ", "propertyName|size",
                         "punctuation|:", "space| ", "keyword|number")
    assertEquals(TypeScriptServerPropertyDisplay("number"), parseDisplayParts("property", property))
    // A null kind with text that has no colon gives a property display whose type is null.
    assertEquals(TypeScriptServerPropertyDisplay(null), parseDisplayParts(null, parts("text|size")))
    // A function with null parts gives (...) and no return type.
    assertEquals(TypeScriptServerFunctionDisplay("(...)", null), parseDisplayParts("function", null))
    // the parameter list never closes: it is closed, and no return type is read
    val unclosed = parts("functionName|f", "punctuation|(", "parameterName|a", "punctuation|:", "space| ", "keyword|string")
    assertEquals(TypeScriptServerFunctionDisplay("(a: string)", null), parseDisplayParts("function", unclosed))
  }
}
