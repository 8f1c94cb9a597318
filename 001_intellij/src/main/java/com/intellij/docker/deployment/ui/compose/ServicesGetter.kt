/*
 * Supplies the editor's current service names on each call.
 */
package com.intellij.docker.deployment.ui.compose

internal class ServicesGetter(private val editor: DockerComposeDeploymentEditor) : () -> Set<String> {
  override fun invoke(): Set<String> = editor.services
}
