/*
 * Checks the entered network name and returns null when it is valid. A null or blank name, such as
 * "  ", gets the empty-name message. A name exactly equal to one in the list (case-sensitive) gets
 * the already-exists message.
 */
package com.intellij.docker.action.networks

import com.intellij.docker.i18n.DockerBundle
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBTextField

@Suppress("LocalVariableName")
internal class NetworkNameValidation(private val networkList: List<String?>)
  : Function2<JBTextField, CreateNetworkAction.CreateNetworkOptions, ValidationInfo?> {
  override fun invoke(textField: JBTextField, s: CreateNetworkAction.CreateNetworkOptions): ValidationInfo? {
    return when {
      s.name.isNullOrBlank() -> ValidationInfo(DockerBundle.message("CreateNetworkAction.dialog.name.field.validation.empty"))
      s.name in networkList -> ValidationInfo(DockerBundle.message("CreateNetworkAction.dialog.name.field.validation.already.exists"))
      else -> null
    }
  }
}
