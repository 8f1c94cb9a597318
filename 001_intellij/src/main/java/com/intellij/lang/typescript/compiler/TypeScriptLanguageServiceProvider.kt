/*
 * Offers the project's single TypeScript server service to the JavaScript language service lookup.
 * getAllServices lists it, getService returns it only for files it accepts, and highlighting
 * candidates are chosen by file type alone.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.service.JSLanguageService
import com.intellij.lang.javascript.service.JSLanguageServiceProvider
import com.intellij.lang.typescript.compiler.languageService.TypeScriptServerServiceImpl
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** The project's TypeScript language service, for the TypeScript files and the JavaScript files that its configs take. */
class TypeScriptLanguageServiceProvider(private val project: Project) : JSLanguageServiceProvider {
  /**
   * Looked up on each access, so the provider holds no reference to the service.
   */
  private val service: TypeScriptServerServiceImpl
    get() = project.getService(TypeScriptServerServiceImpl::class.java)

  override fun getAllServices(): List<JSLanguageService> = listOf(service)

  override fun getService(file: VirtualFile): JSLanguageService? = service.takeIf { it.isAcceptable(file) }

  /**
   * Any TypeScript, TSX or JavaScript file type is a candidate; getService decides whether the
   * service really takes the file.
   */
  override fun isHighlightingCandidate(file: VirtualFile): Boolean = isJavaScriptOrTypeScriptFileType(file.fileType)

  companion object {
    // True for the two file types of acceptFileType and for every type in
    // DialectDetector.JAVASCRIPT_FILE_TYPES.
    @JvmStatic
    fun isJavaScriptOrTypeScriptFileType(fileType: FileType): Boolean =
      TypeScriptCompilerSettings.acceptFileType(fileType) || DialectDetector.JAVASCRIPT_FILE_TYPES.contains(fileType)
  }
}
