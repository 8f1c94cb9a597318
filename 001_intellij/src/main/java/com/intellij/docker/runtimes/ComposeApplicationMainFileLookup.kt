/*
 * Maps the application's first compose file to a local VirtualFile.
 */
package com.intellij.docker.runtimes

import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile

internal class ComposeApplicationMainFileLookup(private val runtime: ComposeApplicationRuntime) : () -> VirtualFile? {
  override fun invoke(): VirtualFile? {
    // An empty compose file list returns null before any file system lookup.
    val mainFile = runtime.composeFiles.firstOrNull() ?: return null
    return LocalFileSystem.getInstance().findFileByIoFile(mainFile.toFile())
  }
}
