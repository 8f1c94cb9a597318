/*
 * Offers Gradle as a generated-code processor that accepts a generated-sources folder only when a
 * Gradle build script sits directly in it.
 */
package com.intellij.swagger.codegen.autoImport.gradle

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.swagger.codegen.autoImport.GeneratedCodeProcessor
import java.io.File

class GradleGeneratedCodeImporter : GeneratedCodeProcessor {
  override val presentableName get() = "Gradle"

  override fun canImport(generatedSourcesRoot: VirtualFile, project: Project): Boolean {
    return isGradleFilePresent(generatedSourcesRoot)
  }

  override fun importToProject(generatedSourcesRoot: VirtualFile, project: Project) {
    // TODO: figure out how to implement it correctly.
  }

  private fun isGradleFilePresent(generatedSourcesRoot: VirtualFile): Boolean {
    val ioFile = VfsUtilCore.virtualToIoFile(generatedSourcesRoot)
    // Checks the disk directly, not the VFS; either the Groovy or the Kotlin script at the top
    // level is enough.
    return File(ioFile, "build.gradle").exists() || File(ioFile, "build.gradle.kts").exists()
  }
}
