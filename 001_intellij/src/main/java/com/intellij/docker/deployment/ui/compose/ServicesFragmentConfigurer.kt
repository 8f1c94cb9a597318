/*
 * Sets up the non-removable services fragment of the Compose deployment editor. Reset writes the
 * configuration's services into the field's text, apply stores the field's parsed services back,
 * and validation checks the chosen services against the editor's current services load state.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.deployment.ui.compose.DockerComposeDeploymentEditor.InitialState
import com.intellij.docker.deployment.ui.compose.DockerComposeDeploymentEditor.ServicesLoadState
import com.intellij.docker.deployment.ui.compose.DockerComposeDeploymentEditor.ServicesLoaded
import com.intellij.docker.deployment.ui.compose.DockerComposeDeploymentEditor.ServicesLoadingFailed
import com.intellij.docker.i18n.DockerBundle.message
import com.intellij.execution.ui.utils.Fragment
import com.intellij.openapi.ui.LabeledComponent
import com.intellij.openapi.ui.ValidationInfo
import org.jetbrains.annotations.Nls

internal class ServicesFragmentConfigurer(private val editor: DockerComposeDeploymentEditor) :
  (Fragment<DockerDeploymentConfiguration, LabeledComponent<DockerComposeServicesField>>) -> Unit {
  override fun invoke(fragment: Fragment<DockerDeploymentConfiguration, LabeledComponent<DockerComposeServicesField>>) {
    fragment.name = message("DockerComposeDeploymentEditor.services.name")
    fragment.reset = { s, c -> c.component.updateTextField(s.services) }
    fragment.apply = { s, c -> s.services = c.component.parsedServices() }
    fragment.isRemovable = false
    // Validation reads the editor's latest load state each time it runs, so its result changes
    // once services finish loading.
    fragment.validation = { s, c ->
      val state: ServicesLoadState = editor.myServicesLoadStateFlow.value
      when (state) {
        // Without a known service list, whether it has not loaded yet or loading failed, nothing
        // is flagged.
        InitialState, is ServicesLoadingFailed -> {
          null
        }

        // allows to detect the case where the service does not exist when the list of services is known
        is ServicesLoaded -> {
          // Keeps configured names missing from the loaded list; for example, configured [web, db]
          // with loaded [web] leaves [db], giving the single-service error.
          val notDefinedServices: List<String?> = s.services.filter { it !in state.services }
          when (notDefinedServices.size) {
            0 -> {
              null
            }

            1 -> {
              val serviceName = notDefinedServices.first()
              val messageText: @Nls String = message("DockerComposeServiceScaleDialog.service.does.not.exist.error", serviceName)
              ValidationInfo(messageText).forComponent(c.component)
            }

            else -> {
              // Two or more unknown names are joined into one plural message, with null entries
              // dropped first.
              val messageText: @Nls String =
                message("DockerComposeServiceScaleDialog.services.does.not.exist.error",
                        myJoinToString(notDefinedServices.filterNotNull()))
              ValidationInfo(messageText).forComponent(c.component)
            }
          }
        }
      }
    }
  }
}
