/*
 * Adds the lib files of a custom TypeScript service directory to the project as one synthetic
 * library, and reports that directory as a root to watch. Both overrides go through
 * getNonDefaultServiceDirectoryFile. It yields null when no custom directory is cached, when the
 * directory equals the default path, or when it is missing on disk, and each override then returns
 * an empty list.
 */
package com.intellij.lang.typescript.library

import com.intellij.lang.javascript.library.JSCorePredefinedLibrariesProvider
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.AdditionalLibraryRootsProvider
import com.intellij.openapi.roots.SyntheticLibrary
import com.intellij.openapi.util.Conditions
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.io.File

/**
 * Provides the TypeScript libraries of a custom service directory that differs from the default service path.
 * */
class TypeScriptCustomServiceLibrariesRootsProvider : AdditionalLibraryRootsProvider() {

  override fun getAdditionalProjectLibraries(project: Project): Collection<SyntheticLibrary> {
    val directoryFile = getNonDefaultServiceDirectoryFile(project)
               ?: return listOf()

    // Collected inside a read action, and the alwaysTrue condition keeps every file found.
    val libFiles = ReadAction.compute<List<VirtualFile>, RuntimeException> {
      JSCorePredefinedLibrariesProvider.getLibFilesByIO(directoryFile, Conditions.alwaysTrue(), true)
    }

    // libFiles become the source roots. Binary roots and excluded roots are empty, and there is no
    // exclude condition.
    val syntheticLibrary = SyntheticLibrary.newImmutableLibrary(
      "TypeScriptLibraries", libFiles, emptyList(), emptySet(), null
    )

    return listOf(syntheticLibrary)
  }

  override fun getRootsToWatch(project: Project): Collection<VirtualFile> {
    val directoryFile = getNonDefaultServiceDirectoryFile(project) ?: return listOf()
    // A directory not yet known to the virtual file system is not watched.
    val virtualFile = LocalFileSystem.getInstance().findFileByIoFile(directoryFile) ?: return listOf()
    return listOf(virtualFile)
  }

  private fun getNonDefaultServiceDirectoryFile(project: Project): File? {
    val watcher = TypeScriptServiceDirectoryWatcher.getService(project)
    val customServiceDirectory = watcher.cachedCustomServiceDirectory
                                 ?: return null
    val defaultServicePath = watcher.defaultServicePath
    // This is plain string equality, so two spellings of the same path count as different.
    if (customServiceDirectory == defaultServicePath) {
      return null
    }
    val customServiceDirectoryFile = File(customServiceDirectory)
    if (customServiceDirectoryFile.exists()) {
      return customServiceDirectoryFile
    }
    return null
  }
}
