// Stand-in for the platform's PsiBuilderImpl: lexes the text, keeps markers in order and builds a TreeNode tree.
package com.intellij.lang.impl

import com.intellij.lang.ASTNode
import com.intellij.lang.LighterASTNode
import com.intellij.lang.PsiBuilder
import com.intellij.lang.TreeNode
import com.intellij.lexer.Lexer
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.psi.TokenType
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet

class PsiBuilderImpl(lexer: Lexer, private val whitespaces: TokenSet, private val comments: TokenSet, private val text: CharSequence)
  : UserDataHolderBase(), PsiBuilder {
  private val types = ArrayList<IElementType>()
  private val starts = ArrayList<Int>()
  private var current = 0
  /** Start markers and done records, in the order the parser made them. */
  private val productions = ArrayList<Any>()

  init {
    lexer.start(text, 0, text.length, 0)
    while (true) {
      val type = lexer.getTokenType() ?: break
      types.add(type); starts.add(lexer.getTokenStart())
      lexer.advance()
    }
    starts.add(text.length)
    skipHidden()
  }

  private fun hidden(i: Int) = whitespaces.contains(types[i]) || comments.contains(types[i])
  private fun skipHidden() { while (current < types.size && hidden(current)) current++ }

  override fun getTokenType(): IElementType? = if (current < types.size) types[current] else null
  override fun getTokenText(): String? = if (current < types.size) text.substring(starts[current], starts[current + 1]) else null
  override fun advanceLexer() { if (current < types.size) { current++; skipHidden() } }
  override fun eof() = current >= types.size
  override fun getCurrentOffset() = starts[minOf(current, types.size)]
  override fun rawTokenIndex() = current
  override fun lookAhead(steps: Int): IElementType? {
    var i = current; var n = steps
    while (i < types.size && n > 0) { i++; while (i < types.size && hidden(i)) i++; n-- }
    return types.getOrNull(i)
  }

  override fun mark(): PsiBuilder.Marker = StartMarker(current).also { productions.add(it) }
  override fun error(message: String) = mark().error(message)

  override fun getLatestDoneMarker(): LighterASTNode? {
    for (i in productions.indices.reversed()) {
      val p = productions[i]
      if (p is Done) return p.marker
    }
    return null
  }

  private inner class Done(val marker: StartMarker)

  private inner class StartMarker(var lexeme: Int) : PsiBuilder.Marker, LighterASTNode {
    var type: IElementType? = null
    var endLexeme = -1
    var errorMessage: String? = null
    var collapsed = false

    override fun getTokenType(): IElementType = type ?: TokenType.ERROR_ELEMENT
    override fun getStartOffset() = starts[lexeme]
    override fun getEndOffset() = starts[if (endLexeme < 0) lexeme else endLexeme]

    override fun precede(): PsiBuilder.Marker {
      val m = StartMarker(lexeme)
      val i = productions.lastIndexOf(this)
      productions.add(if (i < 0) productions.size else i, m)
      return m
    }
    override fun drop() {
      productions.lastIndexOf(this).let { if (it >= 0) productions.removeAt(it) }
      if (endLexeme >= 0) {
        for (i in productions.indices.reversed()) {
          val p = productions[i]
          if (p is Done && p.marker === this) { productions.removeAt(i); break }
        }
      }
    }
    override fun rollbackTo() {
      val i = productions.lastIndexOf(this)
      if (i >= 0) while (productions.size > i) productions.removeAt(productions.size - 1)
      current = lexeme
    }
    override fun done(type: IElementType) = doneAt(type, current, productions.size)
    override fun collapse(type: IElementType) { collapsed = true; done(type) }
    override fun error(message: String) { errorMessage = message; done(TokenType.ERROR_ELEMENT) }

    private fun doneAt(type: IElementType, end: Int, at: Int) {
      this.type = type
      var e = end
      // trailing whitespace and comments stay outside the node
      while (e > lexeme && hidden(e - 1)) e--
      endLexeme = e
      productions.add(at, Done(this))
    }
  }

  /**
   * The nodes built here are TreeNodes, whose getPsi gives null. In the platform's tree each node
   * has a PSI element, so code that goes from this tree to PSI gets nothing here.
   */
  override fun getTreeBuilt(): ASTNode {
    var root: TreeNode? = null
    val stack = ArrayList<TreeNode>()
    val ends = ArrayList<Int>()
    var lexeme = 0
    fun flushTo(to: Int) {
      val parent = stack.lastOrNull() ?: return
      while (lexeme < to) { parent.add(TreeNode(types[lexeme], text, starts[lexeme], starts[lexeme + 1])); lexeme++ }
    }
    for (p in productions) {
      if (p is StartMarker) {
        if (p.type == null) continue
        if (root == null) {
          // the root covers the whole text, leading and trailing whitespace included
          root = TreeNode(p.type!!, text, 0, text.length, p.errorMessage)
          stack.add(root!!); ends.add(types.size)
          continue
        }
        flushTo(p.lexeme)
        val node = TreeNode(p.type!!, text, starts[p.lexeme], starts[p.endLexeme], p.errorMessage)
        stack.last().add(node)
        stack.add(node); ends.add(p.endLexeme)
        if (p.collapsed) lexeme = maxOf(lexeme, p.endLexeme)
      }
      else if (p is Done) {
        if (stack.isEmpty()) continue
        flushTo(ends.last())
        stack.removeAt(stack.size - 1); ends.removeAt(ends.size - 1)
      }
    }
    return root ?: TreeNode(TokenType.ERROR_ELEMENT, text, 0, text.length)
  }
}
