package com.intellij.sql.psi.impl

import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType
import com.intellij.sql.psi.SqlCompositeElementType
import com.intellij.sql.psi.SqlElement
import com.intellij.sql.psi.SqlFile

/**
 * A SQL element over a composite node of the parser's tree. Its children are the elements of its composite child
 * nodes (tokens have none), made once by [SqlPsiElementFactory.createElement].
 */
open class SqlCompositeElementImpl(private val astNode: ASTNode, override val parent: PsiElement?) : UserDataHolderBase(), SqlElement {
  override val children: Array<PsiElement> by lazy {
    astNode.getChildren().filter { isComposite(it) }.map { SqlPsiElementFactory.createElement(it, this) }.toTypedArray()
  }

  override val containingFile: PsiFile get() = generateSequence(this as PsiElement) { it.parent }.last() as PsiFile
  override val project: Project get() = containingFile.project
  override val language: Language get() = containingFile.language
  override val nextSibling: PsiElement? get() = sibling(1)
  override val prevSibling: PsiElement? get() = sibling(-1)
  override val text: String get() = astNode.getText()
  override val textRange: TextRange get() = TextRange(astNode.getStartOffset(), astNode.getStartOffset() + astNode.getTextLength())
  override val node: com.intellij.psi.ASTNode = object : com.intellij.psi.ASTNode {
    override val elementType: IElementType get() = astNode.getElementType()
    override val text: String get() = astNode.getText()
    override val textRange: TextRange get() = this@SqlCompositeElementImpl.textRange
    override val psi: PsiElement get() = this@SqlCompositeElementImpl
  }

  /** The parser's node this element stands over; its tokens are its leaves. */
  fun getASTNode(): ASTNode = astNode

  /** The generic name of the node's type: the dialect's prefix left out (PG_DROP_TABLE_STATEMENT: DROP_TABLE_STATEMENT). */
  fun getTypeName(): String = astNode.getElementType().toString().substringAfter('_')

  protected inline fun <reified T : PsiElement> childOfType(): T? = children.firstOrNull { it is T } as T?

  private fun sibling(step: Int): PsiElement? {
    val siblings = parent?.children ?: return null
    return siblings.getOrNull(siblings.indexOfFirst { it === this } + step)
  }

  override fun toString(): String = "${javaClass.simpleName}(${astNode.getElementType()})"

  companion object {
    @JvmStatic
    fun isComposite(node: ASTNode): Boolean = node.getChildren().isNotEmpty() || node.getElementType() is SqlCompositeElementType
  }
}

/** A SQL text parsed in a dialect: the root of its elements. */
class SqlFileImpl(
  astNode: ASTNode,
  override val project: Project,
  override val language: Language,
  override val name: String,
  override val virtualFile: VirtualFile?,
) : SqlCompositeElementImpl(astNode, null), SqlFile, PsiFile {
  override val containingFile: PsiFile get() = this
}
