/*
 * Adds one static-text option to the dialog's command-line builder, backed by a new text field.
 * NetworkNameStaticText configures that option with the same list of existing network names.
 */
package com.intellij.docker.action.networks

import com.intellij.docker.ui.fragmentedDialog.optionBuilders.FragmentedDialogCommandlineBuilder
import com.intellij.ui.components.JBTextField

@Suppress("LocalVariableName")
internal class NetworkCommandLineBuilder(private val networkList: List<String?>)
  : (FragmentedDialogCommandlineBuilder<CreateNetworkAction.CreateNetworkOptions>) -> Unit {
  override fun invoke(_this: FragmentedDialogCommandlineBuilder<CreateNetworkAction.CreateNetworkOptions>) {
    val component = JBTextField()
    _this.staticText(component) {
      NetworkNameStaticText(networkList).invoke(this)
    }
  }
}
