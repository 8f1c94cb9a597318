// Stand-in for the platform's PsiBuilder: markers over a token stream; the stand-in builds a plain tree.
package com.intellij.lang

import com.intellij.openapi.util.UserDataHolder
import com.intellij.psi.tree.IElementType

interface PsiBuilder : UserDataHolder {
  fun getTokenType(): IElementType?
  fun getTokenText(): String?
  fun advanceLexer()
  fun eof(): Boolean
  fun getCurrentOffset(): Int
  fun lookAhead(steps: Int): IElementType?
  fun rawTokenIndex(): Int
  fun mark(): Marker
  fun error(message: String)
  fun getLatestDoneMarker(): LighterASTNode?
  fun getTreeBuilt(): ASTNode

  /** The light tree of the parse; the stand-in builds only the AST. */
  fun getLightTree(): com.intellij.util.diff.FlyweightCapableTreeStructure<LighterASTNode> =
    throw UnsupportedOperationException("No light tree is built here")

  interface Marker {
    fun precede(): Marker
    fun drop()
    fun rollbackTo()
    fun done(type: IElementType)
    fun collapse(type: IElementType)
    fun error(message: String)
  }
}
