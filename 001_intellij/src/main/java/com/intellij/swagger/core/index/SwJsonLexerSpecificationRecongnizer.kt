/*
 * Scans a JSON or JSON5 file token by token, without building a syntax tree, and yields each
 * searched key with its string value and that value's start offset. The main loop and its helpers
 * all move one shared lexer. When a key matches, the helpers consume the colon and value, so the
 * loop resumes just after the value token. Curly braces track a nesting depth, which can limit
 * matches to the top level. Every 100 tokens the loop checks for cancellation and for a lexer that
 * is not advancing.
 */
package com.intellij.swagger.core.index

import com.intellij.json.JsonElementTypes
import com.intellij.json.JsonFileType
import com.intellij.json.JsonLexer
import com.intellij.json.json5.Json5FileType
import com.intellij.json.json5.Json5Lexer
import com.intellij.lexer.Lexer
import com.intellij.openapi.fileEditor.impl.LoadTextUtil.loadText
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.TokenType
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet

/**
 * Comments count as whitespace, so a key, a comment, a colon and a value in that order still
 * match.
 */
private val JSON_WHITESPACE_TOKEN_TYPES = TokenSet.create(TokenType.WHITE_SPACE, JsonElementTypes.LINE_COMMENT, JsonElementTypes.BLOCK_COMMENT)
internal val JSON_TEXTUAL_TOKEN_TYPES = TokenSet.create(JsonElementTypes.DOUBLE_QUOTED_STRING,
                                                        JsonElementTypes.SINGLE_QUOTED_STRING,
                                                        JsonElementTypes.IDENTIFIER)

internal fun queryJsonProperties(file: VirtualFile,
                                 searchParameters: SwTokenSearchParameters): Sequence<SwTokenSearchResult> = sequence {
  // Files of any other type yield an empty sequence.
  if (file.fileType !is JsonFileType) return@sequence
  val lexer = if (file.fileType == Json5FileType.INSTANCE) Json5Lexer() else JsonLexer()

  lexer.start(loadText(file))
  var nesting = 0
  var iteration = 0
  while (lexer.tokenStart < lexer.bufferEnd) {

    // Every 100 iterations, check for cancellation and make sure the lexer is not stuck
    if (iteration % 100 == 0) {
      ProgressManager.checkCanceled()
      // Running more iterations than the buffer has characters is treated as the lexer no longer
      // advancing.
      verifyNotStuck(iteration, lexer) {
        "Possibly stuck during lexing the file ${file.name}. Iteration: $iteration, lexer buffer: ${lexer.bufferEnd}"
      }
    }

    val token = lexer.tokenType

    when (token) {
      // Depth 1 is inside the root object: in {"a":{"b":1}}, "a" is at depth 1 and "b" is at depth
      // 2.
      JsonElementTypes.L_CURLY -> nesting++
      JsonElementTypes.R_CURLY -> nesting--
      else -> {
        val maybeExpectedMarker = captureExpectedKeyIfString(lexer, searchParameters, nesting)
        if (maybeExpectedMarker != null) {

          // This advances the shared lexer, so the advance at the end of the loop skips whatever
          // token it stopped on.
          val maybePropertyValue = captureValueIfString(lexer)
          if (maybePropertyValue != null) {
            yield(SwTokenSearchResult(maybeExpectedMarker, maybePropertyValue, lexer.tokenStart))
          }
        }
      }
    }
    lexer.advance()
    iteration++
  }
}

private fun captureExpectedKeyIfString(lexer: Lexer, searchParameters: SwTokenSearchParameters, nesting: Int): String? {
  // With onlyTopLevel false, a matching string at any depth counts as a key candidate.
  if ((!searchParameters.onlyTopLevel || nesting == 1) && JSON_TEXTUAL_TOKEN_TYPES.contains(lexer.tokenType)) {
    val specificationMarker = StringUtil.unquoteString(lexer.tokenText)

    if (searchParameters.searchedKeys.contains(specificationMarker)) {
      return specificationMarker
    }
  }
  return null
}

private fun verifyNotStuck(iteration: Int, lexer: Lexer, lazyMessage: () -> String) {
  if (iteration > lexer.bufferEnd) {
    throw IllegalStateException(lazyMessage())
  }
}

private fun captureValueIfString(lexer: Lexer): String? {
  lexer.advance()
  var tokenType = skipWhitespacesAndGetTokenType(lexer)

  // Only key-colon-string pairs match, so numbers, objects and arrays give null.
  if (tokenType == JsonElementTypes.COLON) {
    lexer.advance()
    tokenType = skipWhitespacesAndGetTokenType(lexer)

    if (JSON_TEXTUAL_TOKEN_TYPES.contains(tokenType)) {
      return StringUtil.unquoteString(lexer.tokenText)
    }
  }

  return null
}

private fun skipWhitespacesAndGetTokenType(lexer: Lexer): IElementType? {

  // The loop also ends at buffer end, where tokenType becomes null.
  while (JSON_WHITESPACE_TOKEN_TYPES.contains(lexer.tokenType)) {
    lexer.advance()
  }
  return lexer.tokenType
}
