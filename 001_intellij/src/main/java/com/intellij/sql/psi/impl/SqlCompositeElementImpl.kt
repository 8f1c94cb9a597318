package com.intellij.sql.psi.impl

import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.TokenType
import com.intellij.psi.impl.source.tree.LeafPsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType
import com.intellij.sql.dialects.SqlLanguageDialect
import com.intellij.sql.psi.SqlCompositeElementType
import com.intellij.sql.psi.SqlElement
import com.intellij.sql.psi.SqlFile
import com.intellij.sql.psi.SqlTokens

/**
 * A SQL element over a composite node of the parser's tree. Its children are the elements of its composite child
 * nodes (tokens have none), made once for each tree by [SqlPsiElementFactory.createElement].
 */
open class SqlCompositeElementImpl(astNode: ASTNode, private val parent: PsiElement?) : UserDataHolderBase(), SqlElement {
  /**
   * Fixed when the element is made; the file's element has none.
   */
  override fun getParent(): PsiElement? = parent
  /** The node; a file's is built again from its text after an edit. */
  private var astNode: ASTNode = astNode
    set(value) { field = value; childElements = null }
  /**
   * Reset whenever astNode is set, because the cached elements stand over the old tree's nodes.
   */
  private var childElements: Array<PsiElement>? = null

  /**
   * Synchronized so the child elements are made only once. Otherwise two callers could get
   * different element objects for the same node, and identity lookups such as psiOf would miss.
   */
  @Synchronized
  override fun getChildren(): Array<PsiElement> = childElements
    ?: astNode.getChildren().filter { isComposite(it) }.map { SqlPsiElementFactory.createElement(it, this) }.toTypedArray().also { childElements = it }

  /**
   * Walks up to the root, which must be a PsiFile; a tree whose root is not one throws
   * ClassCastException here.
   */
  override fun getContainingFile(): PsiFile = generateSequence(this as PsiElement) { it.parent }.last() as PsiFile
  override fun getProject(): Project = containingFile.project
  override fun getLanguage(): Language = containingFile.language
  /**
   * Siblings are taken among the parent's composite children only, so tokens between them are
   * skipped.
   */
  override fun getNextSibling(): PsiElement? = sibling(1)
  override fun getPrevSibling(): PsiElement? = sibling(-1)
  override fun getText(): String = astNode.getText()
  /**
   * The end is exclusive: a node at 10 of length 5 gives 10 to 15.
   */
  override fun getTextRange(): TextRange = TextRange(astNode.getStartOffset(), astNode.getStartOffset() + astNode.getTextLength())
  /**
   * A view of the node whose getPsi gives this element. Walking the tree through it keeps to the
   * same element objects instead of the parser's raw nodes.
   */
  private val node: ASTNode = object : ASTNode {
    override fun getElementType(): IElementType = astNode.getElementType()
    override fun getText(): String = astNode.getText()
    override fun getStartOffset(): Int = astNode.getStartOffset()
    override fun getTextLength(): Int = astNode.getTextLength()
    override fun getPsi(): PsiElement = this@SqlCompositeElementImpl
    // Composite children map to their cached elements; each token gets a new leaf element on every
    // call.
    override fun getChildren(): Array<ASTNode> = astNode.getChildren().map { psiOf(it).node }.toTypedArray()
  }
  override fun getNode(): ASTNode = node

  /** The element of a child node: the composite child's element, or a leaf element of the token. */
  fun psiOf(child: ASTNode): PsiElement =
    if (isComposite(child)) children.first { (it as SqlCompositeElementImpl).astNode === child } else SqlLeafElementImpl(child, this)

  /** The token at [offset], as a leaf element under the element whose node holds it. */
  override fun findElementAt(offset: Int): PsiElement? {
    val start = astNode.getStartOffset()
    // The end is exclusive: a node at 10 of length 5 holds offsets 10 to 14, and 15 gives null.
    if (offset < start || offset >= start + astNode.getTextLength()) return null
    // Composite children are asked first, so the deepest node holding the offset answers; only
    // after them come this node's own tokens.
    children.firstNotNullOfOrNull { it.findElementAt(offset) }?.let { return it }
    val token = astNode.getChildren().firstOrNull { !isComposite(it) && offset >= it.getStartOffset() && offset < it.getStartOffset() + it.getTextLength() }
    // A new leaf is made on each call; leaves compare equal by their token, not by identity.
    return token?.let { SqlLeafElementImpl(it, this) }
  }

  /** The parser's node this element stands over; its tokens are its leaves. */
  fun getASTNode(): ASTNode = astNode

  /** The generic name of the node's type: the dialect's prefix left out (PG_DROP_TABLE_STATEMENT: DROP_TABLE_STATEMENT). */
  fun getTypeName(): String = astNode.getElementType().toString().substringAfter('_')

  /** Puts the text of [newElement] in place of this element's in the file's document, then builds the file's tree again from it. */
  override fun replace(newElement: PsiElement): PsiElement {
    val file = containingFile
    val document = PsiDocumentManager.getInstance(project).getDocument(file)
    // Offsets are this element's in the current tree, so they are read before the tree is built
    // again.
    document.replaceString(textRange.startOffset, textRange.endOffset, newElement.text)
    // The whole file is parsed again from the document. Elements of the old tree, this one
    // included, stay over the old nodes.
    val tree = SqlPsiElementFactory.createFileFromText(document.text, language as SqlLanguageDialect, project) as SqlCompositeElementImpl?
    if (file is SqlCompositeElementImpl && tree != null) file.astNode = tree.astNode
    // This is the element passed in, not an element of the new tree; the new one must be looked up
    // by offset.
    return newElement
  }

  /** The node's own tokens (keywords, operators, punctuation), whitespace and comments left out. */
  fun getTokens(): List<ASTNode> = astNode.getChildren().filter {
    // Error nodes count as composite, so they are never among the tokens.
    !isComposite(it) && it.getElementType() != TokenType.WHITE_SPACE && it.getElementType() != SqlTokens.SQL_LINE_COMMENT &&
    it.getElementType() != SqlTokens.SQL_BLOCK_COMMENT
  }

  /**
   * Only composite children are searched, so tokens never match.
   */
  protected inline fun <reified T : PsiElement> childOfType(): T? = children.firstOrNull { it is T } as T?

  private fun sibling(step: Int): PsiElement? {
    // Null for the file, which has no parent.
    val siblings = parent?.children ?: return null
    // getOrNull gives null past either end, so the first child has no previous sibling and the
    // last has no next.
    return siblings.getOrNull(siblings.indexOfFirst { it === this } + step)
  }

  override fun toString(): String = "${javaClass.simpleName}(${astNode.getElementType()})"

  companion object {
    /**
     * A node is composite when it has children, has a composite type even while empty, or carries
     * an error. An empty error node therefore still gets an element.
     */
    @JvmStatic
    fun isComposite(node: ASTNode): Boolean =
      node.getChildren().isNotEmpty() || node.getElementType() is SqlCompositeElementType || node.getErrorDescription() != null
  }
}

/** A token of the tree, under the element whose node holds it. */
class SqlLeafElementImpl(private val token: ASTNode, private val parent: SqlCompositeElementImpl) : LeafPsiElement(), UserDataHolder by UserDataHolderBase() {
  override fun getParent(): SqlCompositeElementImpl = parent
  override fun getElementType(): IElementType = token.getElementType()
  fun getASTNode(): ASTNode = token
  override fun getContainingFile(): PsiFile = parent.containingFile
  override fun getProject(): Project = parent.project
  override fun getLanguage(): Language = parent.language
  override fun getText(): String = token.getText()
  override fun getTextRange(): TextRange = TextRange(token.getStartOffset(), token.getStartOffset() + token.getTextLength())
  override fun getNextSibling(): PsiElement? = sibling(1)
  override fun getPrevSibling(): PsiElement? = sibling(-1)
  private val node: ASTNode = object : ASTNode {
    override fun getElementType(): IElementType = token.getElementType()
    override fun getText(): String = token.getText()
    override fun getStartOffset(): Int = token.getStartOffset()
    override fun getTextLength(): Int = token.getTextLength()
    override fun getPsi(): PsiElement = this@SqlLeafElementImpl
  }
  override fun getNode(): ASTNode = node

  /**
   * Unlike a composite element's, a leaf's siblings are all the parent node's children, whitespace
   * and comments included.
   */
  private fun sibling(step: Int): PsiElement? {
    val nodes = parent.getASTNode().getChildren()
    return nodes.getOrNull(nodes.indexOfFirst { it === token } + step)?.let { parent.psiOf(it) }
  }

  /**
   * Leaves are made anew on each lookup, so equality goes by the token node. hashCode uses the
   * same identity so the two agree.
   */
  override fun equals(other: Any?): Boolean = other is SqlLeafElementImpl && other.token === token
  override fun hashCode(): Int = System.identityHashCode(token)
  override fun toString(): String = "SqlLeafElementImpl(${token.getElementType()})"
}

/** A place where the parser found no statement, clause or expression it expected. */
class SqlErrorElementImpl(node: ASTNode, parent: PsiElement?) : SqlCompositeElementImpl(node, parent), PsiErrorElement {
  /**
   * Never null: a node without a description gives the empty string.
   */
  override val errorDescription: String get() = getASTNode().getErrorDescription().orEmpty()
}

/** A SQL text parsed in a dialect: the root of its elements. */
class SqlFileImpl(
  astNode: ASTNode,
  private val project: Project,
  private val language: Language,
  private val name: String,
  private val virtualFile: VirtualFile?,
) : SqlCompositeElementImpl(astNode, null), SqlFile, PsiFile {
  /**
   * Overridden because the inherited methods ask containingFile, which is this file, and would
   * call themselves forever.
   */
  override fun getProject(): Project = project
  override fun getLanguage(): Language = language
  override fun getName(): String = name
  override fun getVirtualFile(): VirtualFile? = virtualFile
  /**
   * The file ends the upward walk that getContainingFile makes in every element.
   */
  override fun getContainingFile(): PsiFile = this
}
