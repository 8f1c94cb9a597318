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

  /**
   * The event and copy flags are ignored here, whereas the platform marks the new file as a copy
   * when markAsCopy is set.
   */
  fun createFileFromText(name: String, language: Language, text: CharSequence, eventSystemEnabled: Boolean, markAsCopy: Boolean): PsiFile =
    createFileFromText(name, language, text)

  /**
   * Unlike the platform, which uses the file type's language, this makes a file of Language.ANY
   * for any type; the next overload also drops its stamp and event flag.
   */
  fun createFileFromText(name: String, fileType: com.intellij.openapi.fileTypes.FileType, text: CharSequence): PsiFile =
    createFileFromText(name, Language.ANY, text)

  fun createFileFromText(name: String, fileType: com.intellij.openapi.fileTypes.FileType, text: CharSequence, modificationStamp: Long,
                         eventSystemEnabled: Boolean): PsiFile = createFileFromText(name, fileType, text)

  companion object {
    @JvmStatic fun getInstance(project: Project): PsiFileFactory = PsiFileFactory(project)
  }
}

open class PlainPsiFile(
  private val project: Project,
  private val name: String,
  private val language: Language,
  private val text: String,
  private val virtualFile: VirtualFile?
) : UserDataHolderBase(), PsiFile {
  override fun getProject(): Project = project
  override fun getName(): String = name
  override fun getLanguage(): Language = language
  override fun getText(): String = text
  override fun getVirtualFile(): VirtualFile? = virtualFile
  override fun getContainingFile(): PsiFile = this
  override fun getParent(): PsiElement? = null
  override fun getChildren(): Array<PsiElement> = emptyArray()
  override fun getNextSibling(): PsiElement? = null
  override fun getPrevSibling(): PsiElement? = null
  override fun getTextRange(): TextRange = TextRange(0, text.length)
  private val node: ASTNode = object : ASTNode {
    private val elementType = IElementType("FILE")
    override fun getElementType(): IElementType = elementType
    override fun getText(): String = this@PlainPsiFile.text
    override fun getStartOffset(): Int = 0
    override fun getTextLength(): Int = this@PlainPsiFile.text.length
    override fun getPsi(): PsiElement = this@PlainPsiFile
  }
  override fun getNode(): ASTNode = node
  override fun toString(): String = "PsiFile:$name"
}
