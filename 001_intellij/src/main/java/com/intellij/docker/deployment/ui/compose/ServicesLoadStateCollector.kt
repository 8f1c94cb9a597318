/*
 * Receives each new services load state, logs it at debug level when enabled, and hands it to the
 * editor on the EDT.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.openapi.application.EDT
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ServicesLoadStateCollector(private val editor: DockerComposeDeploymentEditor) {
  suspend operator fun invoke(state: DockerComposeDeploymentEditor.ServicesLoadState) {
    // This check skips building the debug string when debug logging is off.
    if (DockerComposeDeploymentEditor.LOG.isDebugEnabled) {
      DockerComposeDeploymentEditor.LOG.debug("Applying result of Compose services collection: $state")
    }
    // UI updates must happen on the EDT
    withContext(Dispatchers.EDT) { editor.onServicesLoadStateUpdated(state) }
  }
}
