/*
 * Resolves the path of a language-server executable from a package reference and, when none is
 * found, hands this downloader to scheduleLspServerDownloading. A ref whose text is "Default" uses
 * the descriptor's default relative path, and any other ref gets the descriptor's relative path
 * appended. It also builds the settings field for picking the package and restarts TypeScript
 * services later on the event thread.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.util.NodePackageField
import com.intellij.javascript.nodejs.util.NodePackageRef
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
sealed class JSServiceDownloader(val packageDescriptor: LspServerPackageDescriptor) {
  open fun getSelectedPackageRef(project: Project): NodePackageRef = createPackageRef("Default", packageDescriptor.serverPackage)
  fun getExecutable(project: Project): String? = getExecutable(project, getSelectedPackageRef(project))
  fun getExecutable(project: Project, packageRef: NodePackageRef): String? {
    val ref = extractRefText(packageRef)
    return when {
      ref == "Default" -> getExecutableForDefaultKey(project)
      else -> {
        val suffix = FileUtil.toSystemDependentName(packageDescriptor.getPackageRelativePath(project, packageRef))

        // The suffix is joined with no separator added, and a ref text that already ends with it
        // is returned unchanged.
        if (ref.endsWith(suffix)) ref else ref + suffix
      }
    }
  }

  protected open fun getExecutableForDefaultKey(project: Project): String? = getLspServerExecutablePath(packageDescriptor.serverPackage, packageDescriptor.defaultPackageRelativePath, project)

  fun getExecutableOrRefresh(project: Project): String? =
    getExecutable(project) ?: also { scheduleLspServerDownloading(project, this) }.let { null }

  fun createNodePackageField(project: Project): NodePackageField {
    val serverDescriptor = JSExternalDefinitionsNodeDescriptor(packageDescriptor.serverPackage)
    return NodePackageField(project, serverDescriptor,
                            { NodeJsInterpreterManager.getInstance(project).interpreter },
                            JSExternalDefinitionsPackageResolver(project, serverDescriptor)
    );
  }

  open fun restartService(project: Project) {
    // Deferred with invokeLater, so the restart runs later on the application's event thread
    // rather than inside the caller.
    ApplicationManager.getApplication().invokeLater({ TypeScriptService.restartServices(project) })
  }
}
