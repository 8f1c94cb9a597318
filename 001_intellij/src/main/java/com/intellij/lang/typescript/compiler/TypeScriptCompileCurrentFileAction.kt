package com.intellij.lang.typescript.compiler

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.service.JSLanguageServiceResultContainer
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future

/** Compiles the file of the editor through the TypeScript service that takes it; the errors go to the TypeScript tool window. */
class TypeScriptCompileCurrentFileAction : AnAction(JavaScriptBundle.message("typescript.compiler.action.compile.current")), DumbAware {
  override fun update(e: AnActionEvent) {
    val project = e.project
    val file = e.getData(CommonDataKeys.VIRTUAL_FILE)
    // The action is hidden, not just disabled, when there is no project, no file, or no compiler
    // service for the file.
    e.presentation.isEnabledAndVisible = project != null && file != null && TypeScriptService.getCompilerServiceForFile(project, file) != null
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val file = e.getData(CommonDataKeys.VIRTUAL_FILE) ?: return
    val service = TypeScriptService.getCompilerServiceForFile(project, file) ?: return
    showResults(project, file, service.compileFile(file, true))
  }

  companion object {
    /** The file's path from the project's folder, or its whole path outside it. */
    @JvmStatic
    fun getPresentablePath(project: Project, file: VirtualFile): String {
      val base = project.basePath ?: return file.path
      // Example: base "/p" and file "/p/src/a.ts" give "src/a.ts". "/pp/a.ts" stays whole because
      // of the '/' required after the base.
      return if (file.path.startsWith("$base/")) file.path.substring(base.length + 1) else file.path
    }

    /** Writes the compile's errors, once it is done, to the TypeScript tool window. */
    @JvmStatic
    fun showResults(project: Project, file: VirtualFile, future: Future<JSLanguageServiceResultContainer>?) {
      (future as? CompletableFuture<JSLanguageServiceResultContainer>)?.thenAccept { result -> result?.let { TypeScriptToolWindowProvider.getToolWindow(project).logCurrentErrors(file, it.results) } }
    }
  }
}
