/*
 * Configures the scale fragment, mapping the configuration's service-to-count map to and from the
 * panel's pair list. The fragment is visible only when that map is non-empty.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.ui.utils.ifVisibleOrNull
import com.intellij.execution.ui.utils.Fragment

/**
 * A fragment configuration for the "scale" feature.
 */
internal class ScaleFragmentConfig : (Fragment<DockerDeploymentConfiguration, DockerComposeServiceScalePairPanel>) -> Unit {
  override fun invoke(to: Fragment<DockerDeploymentConfiguration, DockerComposeServiceScalePairPanel>) {
    with(to) {
      name = DockerBundle.message("DockerComposeDeploymentEditor.up.scale.name")

      // When ifVisibleOrNull gives null, apply stores an empty map rather than null.
      apply = { s, c ->
        s.upScaledServices = c.ifVisibleOrNull { data.toMap() } ?: emptyMap()
      }

      // Reset appends the stored pairs to the panel's existing data rather than replacing it.
      reset = { s, c -> c.data.addAll(s.upScaledServices.toList()) }

      visible = { it.upScaledServices.isNotEmpty() }

      actionHint = DockerBundle.message("DockerComposeDeploymentEditor.up.scale.hint")

      actionDescription = DockerBundle.message("DockerComposeDeploymentEditor.up.scale.desc")
    }
  }
}
