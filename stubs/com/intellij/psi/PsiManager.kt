// Stand-in for the platform's PsiManager: a file's PSI is a plain file element over its text, with no parser behind it
// (a .json file gets the JSON PSI stand-in).
package com.intellij.psi

import com.intellij.lang.Language
import com.intellij.openapi.fileEditor.impl.LoadTextUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class PsiManager private constructor(val project: Project) {
  val modificationTracker: com.intellij.psi.util.PsiModificationTracker get() = com.intellij.psi.util.PsiModificationTracker.getInstance(project)

  fun findFile(file: VirtualFile): PsiFile? = when {
    !file.isValid || file.isDirectory -> null
    file.name == ".htaccess" -> com.intellij.lang.apacheConfig.psi.ACFile(project, file, file.name, LoadTextUtil.loadText(file).toString())
    file.extension == "json" -> com.intellij.json.psi.JsonFileImpl(project, file.name, LoadTextUtil.loadText(file).toString(), file)
    (file.fileType as? com.intellij.openapi.fileTypes.LanguageFileType)?.language is com.intellij.lang.javascript.JSLanguageDialect ->
      com.intellij.lang.javascript.psi.impl.JSFileImpl.create(project, file)
    else -> PlainPsiFile(project, file.name, Language.ANY, LoadTextUtil.loadText(file).toString(), file)
  }

  /** Adds a listener of PSI changes until [parentDisposable] is disposed (no PSI changes here: told by [firePsiChanged]). */
  fun addPsiTreeChangeListener(listener: PsiTreeChangeListener, parentDisposable: com.intellij.openapi.Disposable) {
    val listeners = listeners(project)
    listeners += listener
    com.intellij.openapi.util.Disposer.register(parentDisposable) { listeners -= listener }
  }

  fun findDirectory(file: VirtualFile): PsiDirectory? = if (file.isValid && file.isDirectory) PsiDirectory(project, file) else null

  companion object {
    private val LISTENERS = com.intellij.openapi.util.Key.create<java.util.concurrent.CopyOnWriteArrayList<PsiTreeChangeListener>>("PsiManager.listeners")

    private fun listeners(project: Project) = synchronized(project) {
      LISTENERS.get(project) ?: java.util.concurrent.CopyOnWriteArrayList<PsiTreeChangeListener>().also { LISTENERS.set(project, it) }
    }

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

/** A change of a file's PSI. */
class PsiTreeChangeEvent(val file: PsiFile?)

interface PsiTreeChangeListener {
  fun childrenChanged(event: PsiTreeChangeEvent) {}
}

/** A listener told of any change of a file's PSI. */
abstract class PsiTreeAnyChangeAbstractAdapter : PsiTreeChangeListener {
  protected abstract fun onChange(file: PsiFile?)

  override fun childrenChanged(event: PsiTreeChangeEvent) = onChange(event.file)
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
