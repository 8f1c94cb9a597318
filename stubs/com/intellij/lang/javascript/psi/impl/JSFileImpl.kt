// Stand-in for the JavaScript plug-in's file PSI (no JavaScript parser is here): the file's text as one child element,
// its module kind read from its top-level import, export and require lines.
package com.intellij.lang.javascript.psi.impl

import com.intellij.lang.Language
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.dialects.ECMA6LanguageDialect
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.fileEditor.impl.LoadTextUtil
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.psi.PlainPsiFile
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType

class JSFileImpl(
  project: Project,
  name: String,
  language: Language,
  text: String,
  virtualFile: VirtualFile?,
) : PlainPsiFile(project, name, language, text, virtualFile), JSFile {
  /**
   * One child holding the whole text here, while a parsed JavaScript file's children are its
   * top-level elements.
   */
  override fun getChildren(): Array<PsiElement> = if (text.isEmpty()) emptyArray() else arrayOf(JSTextElement(this))
  override fun getFileType(): com.intellij.openapi.fileTypes.FileType? = virtualFile?.fileType

  override fun isCommonJSModule(): Boolean = MODULE_LINE.containsMatchIn(text)

  /** Writes the text of the range at the file's end; the file on disk changes, this element keeps the text it was read with. */
  override fun addRange(first: PsiElement?, last: PsiElement?): PsiElement? {
    val file = virtualFile ?: throw UnsupportedOperationException("$name is not saved in a file")
    val added = generateSequence(first) { if (it === last) null else it.nextSibling }.joinToString("") { it.text }
    file.getOutputStream(this).use { it.write((text + added).toByteArray(file.charset)) }
    // Returns the given first element, while the platform's PsiElement.addRange returns the first
    // copy it added to the tree.
    return first
  }

  override fun toString(): String = "JSFile:$name"

  private class JSNode(type: String, private val psi: PsiElement) : ASTNode {
    private val elementType: IElementType = IElementType(type)
    override fun getElementType(): IElementType = elementType
    override fun getText(): String = psi.text
    override fun getStartOffset(): Int = psi.textRange.startOffset
    override fun getTextLength(): Int = psi.textRange.length
    override fun getPsi(): PsiElement = psi
  }

  /** The whole text of a file, as the one statement list under it. */
  private class JSTextElement(private val parent: JSFileImpl) : UserDataHolderBase(), JSElement {
    override fun getParent(): JSFileImpl = parent
    override fun getProject(): Project = parent.project
    override fun getLanguage(): Language = parent.language
    override fun getContainingFile(): PsiFile = parent
    override fun getChildren(): Array<PsiElement> = emptyArray()
    override fun getNextSibling(): PsiElement? = null
    override fun getPrevSibling(): PsiElement? = null
    override fun getText(): String = parent.text
    override fun getTextRange(): TextRange = parent.textRange
    private val node: ASTNode = JSNode("STATEMENTS", this)
    override fun getNode(): ASTNode = node
  }

  companion object {
    private val MODULE_LINE = Regex("""^\s*(import\b|export\b)|\brequire\s*\(|\bmodule\.exports\b|^\s*exports\.""", RegexOption.MULTILINE)

    /** A file of a JavaScript dialect; a plain JavaScript file is read at the default language level, ECMAScript 6. */
    fun create(project: Project, file: VirtualFile): JSFileImpl {
      val language = (file.fileType as LanguageFileType).language
      return JSFileImpl(project, file.name, if (language == JavascriptLanguage.INSTANCE) ECMA6LanguageDialect.getInstance() else language,
                        LoadTextUtil.loadText(file).toString(), file)
    }
  }
}
