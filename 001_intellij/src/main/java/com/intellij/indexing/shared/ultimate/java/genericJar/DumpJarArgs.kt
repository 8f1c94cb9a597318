/*
 * Parses command-line arguments for building a shared index from jar libraries: the index kind,
 * the chunk name, and one or more jar paths resolved to virtual files. These feed two products.
 * One is an exporter request whose metadata lists the jar names. The other is project-open
 * settings for an empty placeholder project under the temporary directory, with conversion and
 * configuration turned off.
 */
package com.intellij.indexing.shared.ultimate.java.genericJar

import com.intellij.indexing.shared.generator.IndexChunk
import com.intellij.indexing.shared.generator.IndexesExporterRequest
import com.intellij.indexing.shared.generator.MainGenerateArgs
import com.intellij.indexing.shared.metadata.SharedIndexMetadataInfo
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.platform.util.ArgsParser
import com.intellij.util.io.createDirectories
import com.intellij.util.io.exists
import com.intellij.warmup.util.OpenProjectArgs
import java.nio.file.Path
import kotlin.io.path.isRegularFile

internal class DumpJarArgs(parser: ArgsParser) : MainGenerateArgs(parser) {

  val kind: String by parser.arg("kind", "Shared index kind").string()

  val chunkName: String by parser.arg("chunk-name", "Shared index chunk name").string()

  /**
   * Every value given for jar is mapped through toVirtualFile below, keeping argument order.
   */
  val jarFiles: List<VirtualFile> by parser.arg("jar", "Jar library to create a shared index")
    .strings()
    .andMap { jarNames -> jarNames.map { it.toVirtualFile() } }

  /**
   * Builds the request inside a read action. toSortedSet sorts and deduplicates the names, so jars
   * [b.jar, a.jar, a.jar] are recorded as {a.jar, b.jar}.
   */
  fun indexesExporterRequest(chunk: IndexChunk): IndexesExporterRequest {
    return runReadAction {
      createIndexesExporterRequest(
        chunk = chunk,
        addon = SharedIndexMetadataInfo(
          jarNames = jarFiles.map { it.name }.toSortedSet(),
        ),
      )
    }
  }

  fun toOpenProjectArgs(): OpenProjectArgs {
    return object : OpenProjectArgs {
      /**
       * The getter resolves the directory and creates it again on every access.
       */
      override val projectDir: Path
        get() = tempDir.resolve("dummy-project-dir").createDirectories()
      override val convertProject: Boolean
        get() = false
      override val configureProject: Boolean
        get() = false
      override val disabledConfigurators: Set<String>
        get() = emptySet()
    }
  }

  /**
   * Makes the argument absolute, asserting that it exists as a regular file and has a matching
   * virtual file.
   */
  private fun String.toVirtualFile(): VirtualFile {
    val jarFile = Path.of(this).toAbsolutePath()
    assert(jarFile.exists()) { "File $jarFile doesn't exist!" }
    assert(jarFile.isRegularFile()) { "File $jarFile isn't a regular file!" }
    val virtualFile = VirtualFileManager.getInstance().findFileByNioPath(jarFile)
    assert(value = virtualFile != null) { "Can't find virtual file for $jarFile" }
    return virtualFile!!
  }

}
