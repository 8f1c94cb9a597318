/*
 * Resolves web-server request paths through the FallbackResource directive in the project's
 * .htaccess file. The provider's resolve finds .htaccess, reads its PSI under a read action, pulls
 * the directive's argument with a visitor, and turns that argument into a PathInfo.
 */
package com.intellij.lang.apacheConfig

import com.intellij.lang.apacheConfig.psi.ACDirective
import com.intellij.lang.apacheConfig.psi.ACPsiVisitor
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import org.jetbrains.builtInWebServer.FileResolver
import org.jetbrains.builtInWebServer.PathInfo
import org.jetbrains.builtInWebServer.PathQuery
import org.jetbrains.builtInWebServer.PrefixlessWebServerRootsProvider
import org.jetbrains.builtInWebServer.WebServerPathToFileManager

private const val HTACCESS_PATH = ".htaccess"

internal class HtaccessWebServerRootsProvider : PrefixlessWebServerRootsProvider() {
  /**
   * Only a file named exactly .htaccess clears the cache, so an edited FallbackResource takes
   * effect.
   */
  override fun isClearCacheOnFileContentChanged(file: VirtualFile): Boolean = StringUtil.equals(file.nameSequence, HTACCESS_PATH)

  override fun getPathInfo(file: VirtualFile, project: Project) = null

  // Resolves the path through the FallbackResource directive of the project's .htaccess file
  override fun resolve(path: String, project: Project, resolver: FileResolver, pathQuery: PathQuery): PathInfo? {
    // Requests for .htaccess itself, and queries with useHtaccess off, are not redirected.
    if (path == HTACCESS_PATH || pathQuery.useHtaccess.not()) return null

    val htaccessVirtualFile = WebServerPathToFileManager.getInstance(project).findVirtualFile(HTACCESS_PATH) ?: return null
    // PSI must be read inside a read action; a missing PSI file yields null.
    val fallbackResource = runReadAction {
      val f = PsiManager.getInstance(project).findFile(htaccessVirtualFile)
      if (f != null) getFallbackResource(f) else null
    }
    // A request already naming the fallback, such as "index.php" with FallbackResource index.php,
    // gets null here.
    if (fallbackResource != null && fallbackResource != path) {
      return WebServerPathToFileManager.getInstance(project).getPathInfo(fallbackResource)
    }

    return null
  }
}

/**
 * Each visited FallbackResource directive with exactly one argument overwrites result, so the last
 * one wins; other argument counts are ignored.
 */
private fun getFallbackResource(file: PsiFile): String? {
  var result: String? = null
  file.accept(object : ACPsiVisitor() {
    override fun visitACDirective(directive: ACDirective) {
      if (directive.name == "FallbackResource") {
        val arguments = directive.arguments
        if (arguments.size == 1) {
          result = arguments[0].text
        }
      }
    }
  })
  return result
}
