/*
 * Defines the base type for web frameworks built on web symbols frameworks, plus companion lookups
 * that resolve a framework from a file type, a file or PSI context, or an id. File type lookups go
 * through the dialect of a WebFrameworkHtmlFileType. Id lookups never yield null and fall back to
 * a placeholder that claims no language or file type.
 */
package com.intellij.javascript.web

import com.intellij.html.webSymbols.WebSymbolsFrameworkHtmlSupport
import com.intellij.javascript.web.html.WebFrameworkHtmlFileType
import com.intellij.lang.Language
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.webSymbols.framework.WebSymbolsFramework

/**
 * Web framework representation
 */
abstract class WebFramework: WebSymbolsFramework(), WebSymbolsFrameworkHtmlSupport {

  enum class SourceFileKind {
    HTML, STANDALONE, SVG
  }

  abstract fun isOwnTemplateLanguage(language: Language): Boolean
  abstract fun getFileType(kind: SourceFileKind, context: VirtualFile, project: Project): WebFrameworkHtmlFileType?

  companion object {

    // Null for any file type that is not a WebFrameworkHtmlFileType, or when its dialect or
    // framework is null.
    @JvmStatic
    fun forFileType(fileType: FileType): WebFramework? =
      (fileType as? WebFrameworkHtmlFileType)
        ?.dialect
        ?.framework

    @JvmStatic
    fun forContext(context: VirtualFile, project: Project): WebFramework? =
      inLocation(context, project) as? WebFramework

    @JvmStatic
    fun forContext(context: PsiElement): WebFramework? =
      inLocation(context) as? WebFramework

    @JvmStatic
    val all: List<WebFramework>
      get() = WebSymbolsFramework.getAll().filterIsInstance<WebFramework>()

    // An id with no registered WebFramework yields a new UnregisteredWebFramework on each call, so
    // repeated lookups of the same unknown id give distinct instances.
    @JvmStatic
    operator fun get(id: String): WebFramework =
      WebSymbolsFramework.get(id) as? WebFramework
      ?: UnregisteredWebFramework(id)

  }

  private class UnregisteredWebFramework(id: String) : WebFramework() {

    init {
      // The display name below is this id.
      setIdFromAnotherModule(id)
    }

    override fun isOwnTemplateLanguage(language: Language): Boolean = false

    override fun getFileType(kind: SourceFileKind, context: VirtualFile, project: Project): WebFrameworkHtmlFileType? = null

    override fun getDisplayName(): String =
      id

  }

}
