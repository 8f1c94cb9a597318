// Stand-in for the platform's PsiManager: a file's PSI is a plain file element over its text, with no parser behind it
// (a .json file gets the JSON PSI stand-in).
package com.intellij.psi

import com.intellij.lang.Language
import com.intellij.openapi.fileEditor.impl.LoadTextUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class PsiManager private constructor(val project: Project) {
  val modificationTracker: com.intellij.psi.util.PsiModificationTracker get() = com.intellij.psi.util.PsiModificationTracker.getInstance(project)

  /**
   * Each call makes a new PSI file, where the platform gives the same one while the file is
   * unchanged.
   */
  fun findFile(file: VirtualFile): PsiFile? = when {
    !file.isValid || file.isDirectory -> null
    file.name == ".htaccess" -> com.intellij.lang.apacheConfig.psi.ACFile(project, file, file.name, LoadTextUtil.loadText(file).toString())
    file.extension == "json" -> com.intellij.json.psi.JsonFileImpl(project, file.name, LoadTextUtil.loadText(file).toString(), file)
    (file.fileType as? com.intellij.openapi.fileTypes.LanguageFileType)?.language is com.intellij.lang.javascript.JSLanguageDialect ->
      com.intellij.lang.javascript.psi.impl.JSFileImpl.create(project, file)
    else -> PlainPsiFile(project, file.name, Language.ANY, LoadTextUtil.loadText(file).toString(), file)
  }

  /** Adds a listener of PSI changes until [parentDisposable] is disposed; the PSI here does not change, so it is never told. */
  fun addPsiTreeChangeListener(listener: PsiTreeChangeListener, parentDisposable: com.intellij.openapi.Disposable) {}

  fun findDirectory(file: VirtualFile): PsiDirectory? = if (file.isValid && file.isDirectory) PsiDirectory(project, file) else null

  companion object {
    @JvmStatic
    fun getInstance(project: Project): PsiManager = PsiManager(project)
  }
}

/** A folder as the platform's PSI sees it; here the project, the folder and its files. */
class PsiDirectory(val project: Project, val virtualFile: VirtualFile) {
  fun findFile(name: String): PsiFile? = virtualFile.findChild(name)?.let { PsiManager.getInstance(project).findFile(it) }

  /** A new empty file in the folder. */
  fun createFile(name: String): PsiFile = PsiManager.getInstance(project).findFile(virtualFile.createChildData(this, name))!!
}

interface PsiTreeChangeListener

/** A listener told of any change of a file's PSI. */
abstract class PsiTreeAnyChangeAbstractAdapter : PsiTreeChangeListener {
  protected abstract fun onChange(file: PsiFile?)
}

/** An element with a name. */
interface PsiNamedElement : PsiElement {
  val name: String?
}

/** A reference to an element that survives reparsing; here the element itself. */
class PsiAnchor private constructor(val element: PsiElement) {
  override fun equals(other: Any?): Boolean = other is PsiAnchor && other.element == element
  override fun hashCode(): Int = element.hashCode()

  companion object {
    @JvmStatic
    fun create(element: PsiElement): PsiAnchor = PsiAnchor(element)
  }
}
