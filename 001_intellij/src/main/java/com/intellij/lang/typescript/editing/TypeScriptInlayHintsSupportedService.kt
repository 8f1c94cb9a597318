/*
 * Decides, per project, whether inlay hints for a file should come from the TypeScript compiler
 * service. It needs the registry flag on, a TypeScript dialect, a compiler-type service not
 * disabled for the file, and a service version of at least 4.4.
 */
package com.intellij.lang.typescript.editing

import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.typescript.compiler.TypeScriptCompilerService
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.psi.PsiFile

@Service(Service.Level.PROJECT)
class TypeScriptInlayHintsSupportedService(val project: Project) {
  fun isSupported(file: PsiFile): Boolean {
    if (!Registry.get(ENABLED_KEY).asBoolean()) return false
    if (DialectDetector.isTypeScript(file)) {
      val virtualFile = file.virtualFile ?: return false
      val service = TypeScriptService.getForFile(project, virtualFile)
      if (service !is TypeScriptCompilerService) return false
      // The context check runs inside a read action.
      if (ReadAction.compute<Boolean, RuntimeException>{ service.isDisabledByContext(virtualFile) }) return false
      // An unknown version counts as supported; otherwise 4.3 gives false, 4.4 and 5.0 give true.
      val version = service.serviceVersion ?: return true
      // inlay hints are supported since 4.4 version
      return version.major >= 5 || version.major == 4 && version.minor >= 4
    }
    return false
  }

  companion object {
    const val ENABLED_KEY: String = "typescript.service.provideInlayHints.enabled"
  }
}
