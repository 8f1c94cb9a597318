// Stand-in for the JavaScript plug-in's PSI made from AST nodes: an element with its node's type, text and language (no
// file or project is known for a node here).
package com.intellij.lang.javascript.psi.impl

import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType

/**
 * Wraps an AST node as PSI; platform PSI returns its project, file and siblings, but this stub
 * throws for project and file and gives null siblings.
 */
abstract class JSNodePsiElement(val astNode: com.intellij.lang.ASTNode) : UserDataHolderBase(), PsiElement {
  override fun getProject(): Project = throw UnsupportedOperationException("No project of a bare node")
  override fun getLanguage(): Language = astNode.getElementType().getLanguage()
  override fun getContainingFile(): PsiFile = throw UnsupportedOperationException("No file of a bare node")
  override fun getParent(): PsiElement? = astNode.getTreeParent()?.getPsi()
  override fun getChildren(): Array<PsiElement> = astNode.getChildren().mapNotNull { it.getPsi() }.toTypedArray()
  override fun getNextSibling(): PsiElement? = null
  override fun getPrevSibling(): PsiElement? = null
  override fun getText(): String = astNode.getText()
  override fun getTextRange(): TextRange = TextRange(astNode.getStartOffset(), astNode.getStartOffset() + astNode.getTextLength())
  private val node: com.intellij.lang.ASTNode = object : com.intellij.lang.ASTNode {
    override fun getElementType(): IElementType = astNode.getElementType()
    override fun getText(): String = astNode.getText()
    override fun getStartOffset(): Int = astNode.getStartOffset()
    override fun getTextLength(): Int = astNode.getTextLength()
    override fun getPsi(): PsiElement = this@JSNodePsiElement
  }
  override fun getNode(): com.intellij.lang.ASTNode = node
}
