// Stand-in for the platform's AST: LighterASTNode and PsiParser, with plain tree nodes (ASTNode in ASTNode.java).
package com.intellij.lang

import com.intellij.psi.tree.IElementType

interface LighterASTNode {
  fun getTokenType(): IElementType
  fun getStartOffset(): Int
  fun getEndOffset(): Int
}

interface PsiParser {
  fun parse(root: IElementType, builder: PsiBuilder): ASTNode
}

/** A node of the tree that the builder stand-in builds: a leaf token or a composite over children. */
class TreeNode(private val type: IElementType, private val text: CharSequence, private val start: Int, private var end: Int,
               private val errorDescription: String? = null) : ASTNode {
  private var parent: TreeNode? = null
  private val children = ArrayList<TreeNode>()

  fun add(child: TreeNode) { child.parent = this; children.add(child) }

  override fun getElementType() = type
  override fun getText() = text.subSequence(start, end).toString()
  override fun getStartOffset() = start
  override fun getTextLength() = end - start
  override fun getTreeParent(): ASTNode? = parent
  override fun getChildren(): Array<ASTNode> = children.toTypedArray()
  override fun getErrorDescription() = errorDescription
  override fun toString() = "$type($start,$end)"
}
