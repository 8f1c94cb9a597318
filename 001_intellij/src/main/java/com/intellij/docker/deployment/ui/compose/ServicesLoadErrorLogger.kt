/*
 * Reports a services loading failure by logging the throwable as an error on the editor's logger.
 */
package com.intellij.docker.deployment.ui.compose

import kotlinx.coroutines.flow.FlowCollector

internal class ServicesLoadErrorLogger {
  suspend operator fun invoke(collector: FlowCollector<Unit>, error: Throwable) {
    DockerComposeDeploymentEditor.LOG.error(error)
  }
}
