// Stand-in for the platform's PsiFileFactory: makes a file element over a text, with no parser behind
// it, so the file has no child elements.
package com.intellij.psi

import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.tree.IElementType

class PsiFileFactory(private val project: Project) {
  fun createFileFromText(name: String, language: Language, text: CharSequence): PsiFile =
    PlainPsiFile(project, name, language, text.toString(), null)

  fun createFileFromText(name: String, language: Language, text: CharSequence, eventSystemEnabled: Boolean, markAsCopy: Boolean): PsiFile =
    createFileFromText(name, language, text)

  fun createFileFromText(name: String, fileType: com.intellij.openapi.fileTypes.FileType, text: CharSequence): PsiFile =
    createFileFromText(name, Language.ANY, text)

  fun createFileFromText(name: String, fileType: com.intellij.openapi.fileTypes.FileType, text: CharSequence, modificationStamp: Long,
                         eventSystemEnabled: Boolean): PsiFile = createFileFromText(name, fileType, text)

  companion object {
    @JvmStatic fun getInstance(project: Project): PsiFileFactory = PsiFileFactory(project)
  }
}

class PlainPsiFile(
  override val project: Project,
  override val name: String,
  override val language: Language,
  override val text: String,
  override val virtualFile: VirtualFile?
) : UserDataHolderBase(), PsiFile {
  override val containingFile: PsiFile get() = this
  override val parent: PsiElement? get() = null
  override val children: Array<PsiElement> get() = emptyArray()
  override val nextSibling: PsiElement? get() = null
  override val prevSibling: PsiElement? get() = null
  override val textRange: TextRange get() = TextRange(0, text.length)
  override val node: ASTNode = object : ASTNode {
    private val elementType = IElementType("FILE")
    override fun getElementType(): IElementType = elementType
    override fun getText(): String = this@PlainPsiFile.text
    override fun getStartOffset(): Int = 0
    override fun getTextLength(): Int = this@PlainPsiFile.text.length
    override fun getPsi(): PsiElement = this@PlainPsiFile
  }
  override fun toString(): String = "PsiFile:$name"
}
