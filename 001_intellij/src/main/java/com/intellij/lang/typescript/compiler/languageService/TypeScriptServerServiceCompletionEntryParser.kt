/*
 * Turns the display parts the TypeScript server returns for a completion entry into popup text.
 * Function-like kinds give a parenthesised parameter string and an optional return type, and other
 * kinds give an optional property type. Both paths first skip a leading parenthesised description
 * group, then locate the signature with the shared response-parser helpers. They fall back to
 * defaults as soon as isInvalidPlace rejects an index. Parentheses are matched by depth, with
 * deques used only as counters.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceResponseParser.appendText
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceResponseParser.isInvalidPlace
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceResponseParser.readRestText
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceResponseParser.waitSymbolWithoutBrace
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptSymbolDisplayPart

import java.util.ArrayDeque
import java.util.Deque

private val functionKinds = setOf("call", "method", "function", "local function")
private const val defaultParameters = "(...)"
/**
 * Fallback used when parts are missing or the signature cannot be located: parameters are shown as
 * "(...)" and there is no return type.
 */
private val defaultParametersAndReturn = TypeScriptServerFunctionDisplay(defaultParameters, null)

fun parseDisplayParts(kind: String?, parts: Array<TypeScriptSymbolDisplayPart>?): TypeScriptServerSymbolDisplay {
  return if (kind in functionKinds) getParametersAndReturn(parts)
  else TypeScriptServerPropertyDisplay(getPropertyType(parts))
}

private fun getParametersAndReturn(parts: Array<TypeScriptSymbolDisplayPart>?): TypeScriptServerFunctionDisplay {
  if (parts == null || parts.isEmpty()) return defaultParametersAndReturn

  val indexToStart = skipDescriptionBraces(parts)
  if (isInvalidPlace(parts, indexToStart)) return defaultParametersAndReturn

  val indexToStartReadParameter = waitSymbolWithoutBrace(parts, indexToStart, '(')
  if (isInvalidPlace(parts, indexToStartReadParameter)) return defaultParametersAndReturn

  var index = 0
  // skip space
  index = skipWhitespaces(parts, indexToStartReadParameter)
  if (isInvalidPlace(parts, index)) return defaultParametersAndReturn

  // read parameters with nested braces
  val signature = StringBuilder().let {
    index = parseFunctionParameters(parts, index, it)
    it.toString()
  }
  // An unclosed parameter list still returns the text collected so far, only without a return
  // type.
  if (isInvalidPlace(parts, index)) return TypeScriptServerFunctionDisplay(signature, null)

  index = waitSymbolWithoutBrace(parts, indexToStart, ':')
  return if (isInvalidPlace(parts, index)) TypeScriptServerFunctionDisplay(signature, null)
  else TypeScriptServerFunctionDisplay(signature, readRestText(parts, index))
}

/**
 * Copies parts into signature while tracking depth, so nested parentheses are kept, and appends
 * the outer ")" itself. Returns the index after that ")", or -1 with ")" still added when the list
 * never closes. Example: parts x, :, number, ) give "(x: number)" and return startIndex + 4.
 */
private fun parseFunctionParameters(parts: Array<TypeScriptSymbolDisplayPart>, startIndex: Int, signature: StringBuilder): Int {
  val openedBraces: Deque<Boolean?> = ArrayDeque()
  // Stands for the opening parenthesis, which is written to signature here rather than copied from
  // parts.
  openedBraces.add(true)
  signature.append("(")
  for (i in startIndex until parts.size) {
    val part = parts[i]
    if (isOpenBrace(part)) {
      openedBraces.add(true)
    }
    else if (isCloseBrace(part)) {
      openedBraces.pop()
      if (openedBraces.isEmpty()) {
        // Close current opened brace
        signature.append(")")
        return i + 1
      }
    }

    appendText(signature, part)
  }
  signature.append(")")
  return -1
}

/**
 * Returns the text after the colon found by waitSymbolWithoutBrace. Returns null when parts are
 * missing, when any index check fails, or when that text is empty.
 */
private fun getPropertyType(parts: Array<TypeScriptSymbolDisplayPart>?): String? {
  if (parts.isNullOrEmpty()) return null

  val indexToStart = skipDescriptionBraces(parts)
  if (isInvalidPlace(parts, indexToStart)) return null

  var index = 0
  // skip space
  index = skipWhitespaces(parts, indexToStart)
  if (isInvalidPlace(parts, index)) return null

  index = waitSymbolWithoutBrace(parts, indexToStart, ':')
  if (isInvalidPlace(parts, index)) return null

  return readRestText(parts, index).takeIf { it.isNotEmpty() }
}

/**
 * When only spaces remain, indexOfFirst gives -1, so the result is startIndex - 1.
 */
private fun skipWhitespaces(parts: Array<TypeScriptSymbolDisplayPart>, startIndex: Int): Int {
  return startIndex + parts.asSequence().drop(startIndex).indexOfFirst { it.kind != "space" }
}

/**
 * If the first "(" is followed by a parameterName part, it opens the parameter list and its own
 * index is returned. Otherwise it opens a description group, and the index after its matching ")"
 * is returned. Example: parts (, keyword method, ), space, foo return 3. Returns -1 when there is
 * no "(" or the group never closes.
 */
private fun skipDescriptionBraces(parts: Array<out TypeScriptSymbolDisplayPart>): Int {
  val braces: Deque<Boolean> = ArrayDeque()
  var firstBraceAdded = false
  for (i in parts.indices) {
    val part =parts[i]
    if (firstBraceAdded) {
      fillBraces(braces, part)
      if (braces.isEmpty()) return i + 1
    }
    else if (isOpenBrace(part)) {
      if (i + 1 < parts.size && "parameterName" == parts[i + 1].kind) {
        return i
      }
      else {
        braces.add(true)
        firstBraceAdded = true
      }
    }
  }
  return -1
}

private fun fillBraces(braces: Deque<Boolean>, part: TypeScriptSymbolDisplayPart) {
  if (part.kind == "punctuation") {
    val text = part.text
    if (text == ")") {
      braces.pop()
    }
    else if (text == "(") {
      braces.add(true)
    }
  }
}

private fun isOpenBrace(part: TypeScriptSymbolDisplayPart) = "punctuation" == part.kind && part.text == "("

private fun isCloseBrace(part: TypeScriptSymbolDisplayPart) = "punctuation" == part.kind && part.text == ")"
