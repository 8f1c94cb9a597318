// Stand-in for the built-in web server's path lookup (the server itself is a host and not rebuilt): a request path is a
// file under the project's folder, else what a registered roots provider resolves it to.
package org.jetbrains.builtInWebServer

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** A file the server gives for a path (found under a root). */
class PathInfo(val file: VirtualFile, root: VirtualFile)

/** How a path is looked up; the server may turn the `.htaccess` lookup off. */
data class PathQuery(val useHtaccess: Boolean = true)

/** Finds a path under one root. */
fun interface FileResolver {
  fun resolve(path: String, root: VirtualFile, pathQuery: PathQuery): PathInfo?
}

abstract class WebServerRootsProvider {
  abstract fun resolve(path: String, project: Project, resolver: FileResolver, pathQuery: PathQuery): PathInfo?

  abstract fun getPathInfo(file: VirtualFile, project: Project): PathInfo?

  /** Whether a change of [file]'s content makes the server's cached lookups stale. */
  open fun isClearCacheOnFileContentChanged(file: VirtualFile): Boolean = false

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<WebServerRootsProvider> = ExtensionPointName("org.jetbrains.webServerRootsProvider")
  }
}

/** A provider whose paths have no project name before them. */
abstract class PrefixlessWebServerRootsProvider : WebServerRootsProvider()

@Service(Service.Level.PROJECT)
class WebServerPathToFileManager(private val project: Project) {
  private val resolver = FileResolver { path, root, _ -> root.findFileByRelativePath(path)?.takeIf { !it.isDirectory }?.let { PathInfo(it, root) } }

  fun findVirtualFile(path: String): VirtualFile? = getPathInfo(path)?.file

  fun getPathInfo(path: String, pathQuery: PathQuery = PathQuery()): PathInfo? {
    val relative = path.trimStart('/')
    val root = project.baseDir ?: return null
    return resolver.resolve(relative, root, pathQuery)
      ?: WebServerRootsProvider.EP_NAME.extensionList.firstNotNullOfOrNull { it.resolve(relative, project, resolver, pathQuery) }
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): WebServerPathToFileManager = project.service()
  }
}
