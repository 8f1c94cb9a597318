/*
 * Declares the extension-point contract for processors of a generated-sources folder: canImport
 * reports whether importToProject applies to that folder and project.
 */
package com.intellij.swagger.codegen.autoImport

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.annotations.Nls

interface GeneratedCodeProcessor {
  fun canImport(generatedSourcesRoot: VirtualFile, project: Project): Boolean

  fun importToProject(generatedSourcesRoot: VirtualFile, project: Project)

  @get:Nls(capitalization = Nls.Capitalization.Title)
  val presentableName: @Nls(capitalization = Nls.Capitalization.Title) String

  /**
   * Returns false unless overridden; of the processors shown, only
   * SwMarkAsGeneratedSourcesProcessor overrides it to true.
   */
  fun shouldInvokeImplicitly(): Boolean {
    return false
  }

  companion object {
    val EP_NAME = ExtensionPointName.create<GeneratedCodeProcessor>("com.intellij.swagger.generatedCodeProcessor")
  }
}
