/*
 * Re-attaches the shared index chunks that the project's settings record as attached. If any chunk
 * cannot be restored, it requests a heavy scan on project open. The public entry point wraps the
 * worker, so an unexpected error also requests that scan before it propagates, while cancellation
 * passes through untouched.
 */
package com.intellij.indexing.shared.platform.impl

import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.project.Project
import com.intellij.util.indexing.dependencies.ProjectIndexingDependenciesService

private val LOG: Logger = logger<SharedIndexInfrastructure>()

/**
 * If attaching fails, heavy scanning is requested on project open and the exception is rethrown.
 */
fun attachChunksFromPreviousIDESession(project: Project) {
  try {
    attachChunksFromPreviousIDESessionImpl(project)
  } catch (pce: ProcessCanceledException) {
    throw pce
  } catch (t: Throwable) {
    project.service<ProjectIndexingDependenciesService>().requestHeavyScanningOnProjectOpen("Could not attach some shared indexes chunks. Exception: ${t.message}")
    throw t
  }
}

private fun attachChunksFromPreviousIDESessionImpl(project: Project) {
  val chunksToAttach = SharedIndexProjectSettings.getInstance(project).state.attachedChunks
  // With no recorded chunks there is nothing to attach, and no scan is requested.
  if (chunksToAttach.isEmpty()) return
  val successfullyAttached = mutableListOf<String>()
  val skipped = mutableListOf<String>()
  for (it in chunksToAttach) {
    // Each id is tried on its own. A false result only adds it to the skipped list, so one bad
    // chunk does not stop the others.
    when (SharedIndexChunkConfiguration.getInstance().attachExistingChunk(project, it)) {
      true -> successfullyAttached += it
      false -> skipped += it
    }
  }
  if (successfullyAttached.isNotEmpty()) {
    LOG.info("Attached ${successfullyAttached.size} shared indexes: ${successfullyAttached.joinToString(", ")}")
  }
  if (skipped.isNotEmpty()) {
    LOG.warn("Skipped ${skipped.size} shared indexes: ${skipped.joinToString(", ")}")
    // For example, three recorded chunks with one refusing to attach log two attached, warn about
    // one skipped and request a single scan.
    project.service<ProjectIndexingDependenciesService>().requestHeavyScanningOnProjectOpen("Shared indexes could not load ${skipped.size} chunks. Invalidate indexing flag in project [${project.name}] and continue.")
  }
}
