/*
 * Supplies a session URI for one project asynchronously, as a no-argument function.
 */
package com.intellij.cwm.plugin.toolbar

import com.intellij.cwm.plugin.client.ClientGuard
import com.intellij.openapi.project.Project

import java.net.URI
import java.util.concurrent.CompletionStage

/**
 * Supplies the session URI for the given project.
 */
internal class StartSessionSupplier(
  private val project: Project,
) : () -> CompletionStage<URI> {
  /**
   * The ClientGuard instance is looked up anew on each call.
   */
  override fun invoke(): CompletionStage<URI> = ClientGuard.getInstance(project).requestSessionUri()
}
