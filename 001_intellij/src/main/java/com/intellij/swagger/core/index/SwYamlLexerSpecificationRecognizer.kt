/*
 * Scans a YAML file's tokens with the YAML flex lexer and lazily yields each key/value pair whose
 * key is one of the searched keys and whose value is a plain or quoted scalar. One lexer is shared
 * by every step, and the capture helpers advance it in place, so each call leaves it where the
 * next step resumes. After a match, the rest of that line is skipped before scanning goes on.
 * Files of any other type yield nothing.
 */
package com.intellij.swagger.core.index

import com.intellij.lexer.Lexer
import com.intellij.openapi.fileEditor.impl.LoadTextUtil
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet
import org.jetbrains.yaml.YAMLFileType
import org.jetbrains.yaml.YAMLTokenTypes
import org.jetbrains.yaml.lexer.YAMLFlexLexer

val YAML_TEXTUAL_TOKEN_TYPES = TokenSet.create(
  YAMLTokenTypes.TEXT, YAMLTokenTypes.SCALAR_TEXT, YAMLTokenTypes.SCALAR_STRING,
  YAMLTokenTypes.SCALAR_DSTRING
)

val YAML_SCALAR_KEY_TOKEN_TYPES = TokenSet.create(YAMLTokenTypes.SCALAR_KEY)

fun queryYamlKeyValues(
  file: VirtualFile,
  searchParameters: SwTokenSearchParameters
): Sequence<SwTokenSearchResult> = sequence {
  // Any non-YAML file gives an empty sequence without being loaded.
  if (file.fileType !is YAMLFileType) return@sequence
  val lexer = YAMLFlexLexer()
  lexer.start(LoadTextUtil.loadText(file))
  var iteration = 0
  while (lexer.tokenStart < lexer.bufferEnd) {
    val expectedKey = captureExpectedKeyIfString(lexer, searchParameters)
    if (expectedKey != null) {
      val propertyValue = captureValueIfString(lexer)
      if (propertyValue != null) {
        // The lexer now sits on the value token, so the offset recorded is where the value starts,
        // not the key.
        val result = SwTokenSearchResult(expectedKey, propertyValue, lexer.tokenStart)
        yield(result)
        // skip the rest of the current line
        while (lexer.tokenStart < lexer.bufferEnd) {
          // The counter only grows in this skip loop. Every 100 skipped tokens, cancellation is
          // checked and the run is compared against the buffer length.
          if (iteration % 100 == 0) {
            ProgressManager.checkCanceled()
            verifyNotStuck(iteration, lexer) {
              "Possibly stuck during lexing the file ${file.name}. Iteration: $iteration, lexer buffer: ${lexer.bufferEnd}"
            }
          }
          iteration++
          lexer.advance()
          // The loop stops on the end-of-line token, and the outer advance then moves past it.
          if (YAMLTokenTypes.EOL === lexer.tokenType) break
        }
      }
    }
    lexer.advance()
  }
}

private fun verifyNotStuck(iteration: Int, lexer: Lexer, lazyMessage: () -> String) {
  // Fails with IllegalStateException carrying the lazy message once the count passes the buffer
  // length. For example, 5001 counted advances in a 5000-character buffer would fail.
  check(iteration <= lexer.bufferEnd, lazyMessage)
}

private fun captureExpectedKeyIfString(lexer: Lexer, searchParameters: SwTokenSearchParameters): String? {
  // A token counts as at line start at offset 0 or right after a newline character.
  val atLineStart = lexer.tokenStart == 0 || lexer.bufferSequence[lexer.tokenStart - 1] == '\n'
  // With onlyTopLevel, an indented key gives null and is ignored without moving the lexer.
  // Otherwise leading whitespace and indent tokens are skipped, which advances the lexer.
  val firstTokenInLine = if (searchParameters.onlyTopLevel) lexer.tokenType.takeIf { atLineStart }
  else skipWhitespacesAndGetTokenType(lexer)
  if (YAMLTokenTypes.SCALAR_KEY == firstTokenInLine) {
    // Quotes are stripped, so a quoted key such as 'openapi' matches the bare word openapi.
    val specificationMarker = StringUtil.unquoteString(lexer.tokenText)
    if (searchParameters.searchedKeys.contains(specificationMarker)) {
      return specificationMarker
    }
  }
  return null
}

private fun captureValueIfString(lexer: Lexer): String? {
  // Steps off the key and expects an optional gap, a colon, another optional gap, then a textual
  // scalar. On any other shape it returns null with the lexer already moved.
  lexer.advance()
  var token = skipWhitespacesAndGetTokenType(lexer)
  if (token == YAMLTokenTypes.COLON) {
    lexer.advance()
    token = skipWhitespacesAndGetTokenType(lexer)
    if (YAML_TEXTUAL_TOKEN_TYPES.contains(token)) {
      return StringUtil.unquoteString(lexer.tokenText)
    }
  }
  return null
}

private tailrec fun skipWhitespacesAndGetTokenType(lexer: Lexer): IElementType? {
  // Being tailrec, the recursion runs as a loop, so long runs of whitespace cannot overflow the
  // stack.
  return if (YAML_INDENTATION_TOKEN_TYPES.contains(lexer.tokenType)) {
    lexer.advance()
    skipWhitespacesAndGetTokenType(lexer)
  } else {
    lexer.tokenType
  }
}

private val YAML_INDENTATION_TOKEN_TYPES = TokenSet.create(YAMLTokenTypes.WHITESPACE, YAMLTokenTypes.INDENT)
