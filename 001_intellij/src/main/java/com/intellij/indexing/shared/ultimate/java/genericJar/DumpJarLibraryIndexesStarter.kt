/*
 * Implements the "jars" shared-index command. It opens a placeholder project, attaches the given
 * jars to its first module as a library named after the chunk, and then exports that library's
 * indexes as one chunk. The chunk finds its roots by the same library name, so both uses of
 * chunkName must agree.
 */
package com.intellij.indexing.shared.ultimate.java.genericJar

import com.intellij.codeInsight.daemon.impl.quickfix.OrderEntryFix
import com.intellij.indexing.shared.generator.DumpSharedIndexCommand
import com.intellij.indexing.shared.generator.IndexesExporter
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.platform.util.ArgsParser
import com.intellij.warmup.util.ConsoleLog
import com.intellij.warmup.util.importOrOpenProject

internal class DumpJarLibraryIndexesStarter : DumpSharedIndexCommand<DumpJarArgs> {
  override val commandName: String get() = "jars"
  override val commandDescription: String get() = "Generates shared index for jar libraries"

  override fun parseArgs(parser: ArgsParser): DumpJarArgs = DumpJarArgs(parser)

  override fun executeCommand(args: DumpJarArgs, indicator: ProgressIndicator) {
    val project = importOrOpenProject(args.toOpenProjectArgs(), indicator)

    val moduleManager = ModuleManager.getInstance(project)
    // Relies on the opened project having at least one module.
    val module = moduleManager.modules[0]
    val jarPaths = args.jarFiles.also { assert(it.isNotEmpty()) { "Jar list should not be empty" } }.map { it.path }
    OrderEntryFix.addJarsToRoots(jarPaths, args.chunkName, module, null)
    val chunk = JarLibrariesChunk(args.chunkName, args.kind, project)

    ConsoleLog.info("Indexing $chunk roots...")
    // Export must follow addJarsToRoots, because the chunk's root iterators are built from the
    // library when the exporter reads them.
    IndexesExporter.exportIndexesChunk(
      project = project,
      request = args.indexesExporterRequest(chunk),
      indicator = indicator,
    )
  }
}
