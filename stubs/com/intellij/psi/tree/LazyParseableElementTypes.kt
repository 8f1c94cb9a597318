// Stand-in for the platform's lazily parsed element types: a type whose node keeps its text until its children are parsed
// (by the type's own parser), composites made by their type, and types parsed from text by their own code.
package com.intellij.psi.tree

import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import com.intellij.lang.LighterASTNode
import com.intellij.lang.LighterLazyParseableNode
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.util.diff.FlyweightCapableTreeStructure

interface ICompositeElementType {
  fun createCompositeNode(): ASTNode
}

interface ILazyParseableElementTypeBase {
  fun parseContents(chameleon: ASTNode): ASTNode?

  /** The node of the type over a text not parsed yet. */
  fun createTreeElement(text: CharSequence): com.intellij.psi.impl.source.tree.TreeElement =
    com.intellij.psi.impl.source.tree.LazyParseableElement(this as IElementType, text)
}

interface ILightLazyParseableElementType {
  fun parseContents(chameleon: LighterLazyParseableNode): FlyweightCapableTreeStructure<LighterASTNode>
}

interface ICustomParsingType {
  fun parse(text: CharSequence, table: com.intellij.util.CharTable): ASTNode
}

open class ILazyParseableElementType(debugName: String, language: Language?) : IElementType(debugName, language), ILazyParseableElementTypeBase {
  /**
   * Always null here and never calls doParseContents; the platform parses the chameleon's text
   * through doParseContents.
   */
  override fun parseContents(chameleon: ASTNode): ASTNode? = chameleon.getTreeParent()?.let { null }

  /** Parses the node's text into its children, with the node's PSI for its file and project. */
  protected open fun doParseContents(chameleon: ASTNode, psi: PsiElement): ASTNode? = null

  open fun createNode(text: CharSequence): ASTNode? = null
}

abstract class IReparseableElementType(debugName: String, language: Language?) : ILazyParseableElementType(debugName, language) {
  abstract fun isReparseable(currentNode: ASTNode, newText: CharSequence, fileLanguage: Language, project: Project): Boolean

  open fun reuseCollapsedTokens(): Boolean = false
}
