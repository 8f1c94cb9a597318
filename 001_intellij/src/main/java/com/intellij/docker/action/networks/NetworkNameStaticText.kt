/*
 * Configures the network-name text field: it sets the placeholder text, copies the field's text
 * into the options' name on apply and back into the field on init, and checks the name against the
 * existing networks.
 */
package com.intellij.docker.action.networks

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.ui.fragmentedDialog.optionBuilders.FragmentedDialogCommandlineBuilder
import com.intellij.ui.components.JBTextField

@Suppress("LocalVariableName")
internal class NetworkNameStaticText(private val networkList: List<String?>)
  : (FragmentedDialogCommandlineBuilder.CmdStaticTextOptionBuilder<JBTextField, CreateNetworkAction.CreateNetworkOptions>) -> Unit {
  override fun invoke(_this: FragmentedDialogCommandlineBuilder.CmdStaticTextOptionBuilder<JBTextField, CreateNetworkAction.CreateNetworkOptions>) {
    _this.emptyText = DockerBundle.message("CreateNetworkAction.dialog.name.field.empty.text")
    _this.apply = { textField, options -> options.name = textField.text }
    _this.init = { textField, options -> textField.text = options.name }
    _this.validation = NetworkNameValidation(networkList)
  }
}
