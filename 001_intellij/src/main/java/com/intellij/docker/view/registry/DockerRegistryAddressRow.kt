/*
 * Adds a labelled address text field to a form row when invoked. The field fills the row width, is
 * enabled only when the owner's isAddressEditable is true, and has its text bound to
 * addressProperty through the owner.
 */
package com.intellij.docker.view.registry

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.ui.utils.bindText
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.Row
import kotlin.reflect.KMutableProperty0

internal class DockerRegistryAddressRow(
  private val owner: DockerRegistryProvider.Configurator.Default,
  val addressProperty: KMutableProperty0<String>
) : (Row) -> Unit {
  override fun invoke(row: Row) {
    row.textField()
      .label(DockerBundle.message("DockerRegistryConfigurable.address.text"))
      .enabled(owner.isAddressEditable).align(Align.FILL)
      .component.bindText(addressProperty, owner)
  }
}
