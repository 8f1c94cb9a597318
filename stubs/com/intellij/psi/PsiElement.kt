// Stand-in for the platform's PSI: the tree of elements a file is parsed into (their nodes are com.intellij.lang.ASTNode).
package com.intellij.psi

import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.tree.IElementType

interface PsiElement : UserDataHolder, com.intellij.openapi.util.Iconable {
  /** The element's icon; none here unless the element gives its own. */
  override fun getIcon(flags: Int): javax.swing.Icon? = null

  val project: Project
  val language: Language
  val containingFile: PsiFile
  val parent: PsiElement?
  val children: Array<PsiElement>
  val firstChild: PsiElement? get() = children.firstOrNull()
  val lastChild: PsiElement? get() = children.lastOrNull()
  val nextSibling: PsiElement?
  val prevSibling: PsiElement?
  val node: ASTNode
  val text: String
  val textRange: TextRange
  val textOffset: Int get() = textRange.startOffset
  val textLength: Int get() = textRange.length
  /** Where references to the element may be: here, its file. */
  val useScope: com.intellij.psi.search.LocalSearchScope get() = com.intellij.psi.search.LocalSearchScope(containingFile)
  /** Where the element starts in its parent. */
  val startOffsetInParent: Int get() = textRange.startOffset - (parent?.textRange?.startOffset ?: 0)
  val textRangeInParent: TextRange get() = TextRange(startOffsetInParent, startOffsetInParent + textLength)
  val isValid: Boolean get() = true
  fun textContains(c: Char): Boolean = text.indexOf(c) >= 0
  /** The element a copy was made from (completion works on copies); an element that is no copy is its own original. */
  val originalElement: PsiElement get() = this
  val manager: PsiManager get() = PsiManager.getInstance(project)
  /** The deepest element under this one at [offset] (counted from this element's start). */
  fun findElementAt(offset: Int): PsiElement? {
    val at = textRange.startOffset + offset
    if (at < textRange.startOffset || at >= textRange.endOffset) return null
    var element: PsiElement = this
    while (true) element = element.children.firstOrNull { at >= it.textRange.startOffset && at < it.textRange.endOffset } ?: return element
  }
  /** Adds copies of the siblings from [first] to [last] as this element's last children; only elements with a tree can. */
  fun addRange(first: PsiElement?, last: PsiElement?): PsiElement? = throw UnsupportedOperationException("No tree under $this")
  /** Puts [newElement] in this element's place; only elements with a tree can. */
  fun replace(newElement: PsiElement): PsiElement = throw UnsupportedOperationException("No tree under $this")

  /** Takes the element out of its tree; only elements with a tree can. */
  fun delete(): Unit = throw UnsupportedOperationException("No tree under $this")

  /** The references of the element's text; an element gives its own. */
  val references: Array<PsiReference> get() = emptyArray()
  /** Hands this element to [visitor]'s method of its kind. */
  fun accept(visitor: PsiElementVisitor) = visitor.visitElement(this)

  /** The element's first reference. */
  val reference: PsiReference? get() = references.firstOrNull()

  companion object {
    @JvmField
    val EMPTY_ARRAY: Array<PsiElement> = emptyArray()
  }
}

/** A file or a folder in the PSI. */
interface PsiFileSystemItem : PsiElement

interface PsiFile : PsiFileSystemItem {
  val name: String
  val virtualFile: VirtualFile?
  val fileType: com.intellij.openapi.fileTypes.FileType? get() = virtualFile?.fileType
  /** The file a copy was made from (completion works on copies); a file that is no copy is its own original. */
  val originalFile: PsiFile get() = this
  val viewProvider: FileViewProvider get() = FileViewProvider(virtualFile ?: com.intellij.testFramework.LightVirtualFile(name, text))
  val fileDocument: com.intellij.openapi.editor.Document get() = PsiDocumentManager.getInstance(project).getDocument(this)

  /** The reference of the element at [offset] whose range covers it. */
  fun findReferenceAt(offset: Int): PsiReference? =
    generateSequence(findElementAt(offset)) { it.parent }.flatMap { it.references.asSequence() }.firstOrNull { reference ->
      val start = reference.getElement().textRange.startOffset
      offset - start in reference.getRangeInElement().startOffset..reference.getRangeInElement().endOffset
    }
}

/** The platform's view of a file's text and PSI; here the file it shows, and its PSI where a maker gives one. */
open class FileViewProvider(val virtualFile: VirtualFile) {
  /** Whether the file is one of the file system's, not text held in memory only. */
  open val isPhysical: Boolean get() = virtualFile !is com.intellij.testFramework.LightVirtualFile
  open fun getPsi(language: Language): PsiFile = throw UnsupportedOperationException("No PSI of $language for $virtualFile")

  /** The file's document. */
  open fun getDocument(): com.intellij.openapi.editor.Document? =
    com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getDocument(virtualFile)
}

interface PsiComment : PsiElement
interface PsiWhiteSpace : PsiElement
interface PsiErrorElement : PsiElement {
  val errorDescription: String
}
