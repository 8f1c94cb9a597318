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

abstract class JSNodePsiElement(val astNode: com.intellij.lang.ASTNode) : UserDataHolderBase(), PsiElement {
  override val project: Project get() = throw UnsupportedOperationException("No project of a bare node")
  override val language: Language get() = astNode.getElementType().getLanguage()
  override val containingFile: PsiFile get() = throw UnsupportedOperationException("No file of a bare node")
  override val parent: PsiElement? get() = astNode.getTreeParent()?.getPsi()
  override val children: Array<PsiElement> get() = astNode.getChildren().mapNotNull { it.getPsi() }.toTypedArray()
  override val nextSibling: PsiElement? get() = null
  override val prevSibling: PsiElement? get() = null
  override val text: String get() = astNode.getText()
  override val textRange: TextRange get() = TextRange(astNode.getStartOffset(), astNode.getStartOffset() + astNode.getTextLength())
  override val node: com.intellij.lang.ASTNode = object : com.intellij.lang.ASTNode {
    override fun getElementType(): IElementType = astNode.getElementType()
    override fun getText(): String = astNode.getText()
    override fun getStartOffset(): Int = astNode.getStartOffset()
    override fun getTextLength(): Int = astNode.getTextLength()
    override fun getPsi(): PsiElement = this@JSNodePsiElement
  }
}
