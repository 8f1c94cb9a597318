/*
 * Parses the command-line arguments for dumping a Maven library shared index. It combines the
 * generator arguments with project-opening arguments, which are delegated to OpenProjectArgsImpl.
 * The package argument is checked when it is read and is exposed in normalized form. The arguments
 * then build an exporter request whose metadata lists each jar coordinate found in the opened
 * project.
 */
package com.intellij.indexing.shared.ultimate.java.maven

import com.intellij.indexing.shared.generator.IndexChunk
import com.intellij.indexing.shared.generator.IndexesExporterRequest
import com.intellij.indexing.shared.generator.MainGenerateArgs
import com.intellij.indexing.shared.java.maven.MavenJarHelper
import com.intellij.indexing.shared.java.maven.toMavenPackageId
import com.intellij.indexing.shared.metadata.SharedIndexMetadataInfo
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Computable
import com.intellij.platform.util.ArgsParser
import com.intellij.warmup.util.OpenProjectArgs
import com.intellij.warmup.util.OpenProjectArgsImpl

open class DumpMavenArgs(parser: ArgsParser) : MainGenerateArgs(parser), OpenProjectArgs by OpenProjectArgsImpl(parser) {
  private val packageNameInternal: String by parser.arg("package", "Maven package that is used in the project").string().andApply {
    // Any value that toMavenPackageId cannot parse makes error throw an IllegalStateException, so
    // the argument is rejected.
    if (toMavenPackageId(this) == null) {
      error("Invalid package ID, it must be 'groupId:artifactId:version' ")
    }
  }

  // Normalized 'groupId:artifactId:version' form of the requested package
  val packageName: String by lazy {
    toMavenPackageId(packageNameInternal)?.asString() ?: error("Invalid package name: $packageNameInternal, it must use the 'groupId:artifactId:version' format")
  }

  /**
   * Runs as a read action, so listing jars and creating the request happen under the application
   * read lock. Duplicate coordinates collapse in the Set.
   */
  fun indexesExporterRequest(project: Project, chunk: IndexChunk): IndexesExporterRequest = ApplicationManager.getApplication().runReadAction(Computable {
    val includePackages = MavenJarHelper.listAllJarCoordinates(project).map { it.asString() }.toSet()
    val metadataInfo = SharedIndexMetadataInfo(
      sdkPackages = packageName,
      includePackages = includePackages
    )
    createIndexesExporterRequest(chunk, metadataInfo)
  })
}
