/*
 * Turns a location hint back into a place in source. It rebuilds the URL from the protocol and the
 * path, then splits it into a file path and a line number. It finds that file in the local file
 * system and, inside a read action, the PSI element where the line starts. A wrong prefix, a
 * non-numeric line or a missing file gives an empty list.
 */
package com.intellij.httpClient.http.request.run.test

import com.intellij.execution.Location
import com.intellij.execution.PsiLocation
import com.intellij.execution.testframework.sm.runner.SMTestLocator
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope

/** Finds what a test of the HTTP client points at ([HttpClientTestLocations]): the element at the start of the hint's line. */
class HttpClientTestLocator : SMTestLocator {
  override fun getLocation(protocol: String, path: String, project: Project, scope: GlobalSearchScope): List<Location<*>> {
    val hint = "$protocol://$path"
    if (!hint.startsWith(HttpClientTestLocations.PREFIX)) return emptyList()
    val filePath = hint.removePrefix(HttpClientTestLocations.PREFIX).substringBeforeLast(':')
    val line = hint.substringAfterLast(':').toIntOrNull() ?: return emptyList()
    val file = LocalFileSystem.getInstance().findFileByPath(filePath) ?: return emptyList()
    return runReadAction {
      val psiFile = PsiManager.getInstance(project).findFile(file) ?: return@runReadAction emptyList()
      val lineStart = psiFile.text.lineSequence().take(line - 1).sumOf { it.length + 1 }
      listOf(PsiLocation(project, psiFile.findElementAt(lineStart) ?: psiFile))
    }
  }
}
