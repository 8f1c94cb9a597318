// Stand-in for the platform's Lexer: a restartable token stream over a character buffer.
package com.intellij.lexer

import com.intellij.psi.tree.IElementType

abstract class Lexer {
  abstract fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int)
  fun start(buffer: CharSequence) = start(buffer, 0, buffer.length, 0)
  abstract fun getState(): Int
  abstract fun getTokenType(): IElementType?
  abstract fun getTokenStart(): Int
  abstract fun getTokenEnd(): Int
  abstract fun advance()
  abstract fun getBufferSequence(): CharSequence
  abstract fun getBufferEnd(): Int
  open fun getTokenText(): String = getBufferSequence().subSequence(getTokenStart(), getTokenEnd()).toString()
}
