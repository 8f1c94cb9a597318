/*
 * Implements the "maven" shared-index command. It parses DumpMavenArgs, imports or opens the
 * project, and builds a chunk of that project's library roots named after the package. It then
 * exports indexes for the chunk.
 */
package com.intellij.indexing.shared.ultimate.java.maven

import com.intellij.indexing.shared.generator.DumpSharedIndexCommand
import com.intellij.indexing.shared.generator.IndexesExporter
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.platform.util.ArgsParser
import com.intellij.warmup.util.ConsoleLog
import com.intellij.warmup.util.importOrOpenProject
import com.intellij.warmup.util.runAndCatchNotNull

class DumpMavenLibraryIndexesStarter : DumpSharedIndexCommand<DumpMavenArgs> {
  override val commandName: String
    get() = "maven"
  override val commandDescription: String
    get() = "Generates shared index for libraries of a given project"

  override fun parseArgs(parser: ArgsParser): DumpMavenArgs = DumpMavenArgs(parser)

  override fun executeCommand(args: DumpMavenArgs, indicator: ProgressIndicator) {
    val project = importOrOpenProject(args, indicator)

    ConsoleLog.info("Collecting files to index...")
    // The construction runs through runAndCatchNotNull under the step label "Collecting Project
    // Sources".
    val chunk = runAndCatchNotNull("Collecting Project Sources") {
      MavenLibrariesChunk(
        args.packageName,
        project,
      )
    }
    ConsoleLog.info("Indexing $chunk roots...")

    // The request is built only after the project is open, because it reads jar coordinates from
    // that project.
    IndexesExporter.exportIndexesChunk(project, args.indexesExporterRequest(project, chunk), indicator)
  }
}
