/*
 * Implements the "version" subcommand of the shared-index dump tool. It reads the running IDE's
 * index infrastructure version and serializes it to bytes. It prints the weak version hash and
 * writes those bytes to the output file taken from the parsed arguments. No files are indexed on
 * this path.
 */
package com.intellij.indexing.shared.generator

import com.intellij.indexing.shared.metadata.SharedIndexMetadata
import com.intellij.indexing.shared.platform.api.SharedIndexInfrastructureVersion
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.platform.util.ArgsParser
import com.intellij.util.io.write

/**
 * This command allows generating an indexer metadata without running indexes
 */
class DumpIndexerVersionStarter : DumpSharedIndexCommand<DumpVersionArgs> {
  override val commandName: String get() = "version"
  override val commandDescription: String get() = "Generates version metadata without indexing any file"

  override fun parseArgs(parser: ArgsParser): DumpVersionArgs = DumpVersionArgs(parser)

  override fun executeCommand(args: DumpVersionArgs, indicator: ProgressIndicator) {
    val version = SharedIndexInfrastructureVersion.getIdeVersion()
    val bytes = SharedIndexMetadata.writeVersionInfo(version)
    println("Indexes Full Version (weak hash): " + version.weakVersionHash)
    // The file written is the path given by the "output" option in DumpVersionArgs.
    args.outputFile.write(bytes)
  }
}
