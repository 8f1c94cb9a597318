/*
 * Adds a labelled username text field to a form row when invoked. The field is stretched to the
 * row width and has its text bound to usernameProperty through the owner. Unlike the address row,
 * it is always enabled.
 */
package com.intellij.docker.view.registry

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.ui.utils.bindText
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.Row
import kotlin.reflect.KMutableProperty0

internal class DockerRegistryUsernameRow(
  private val owner: DockerRegistryProvider.Configurator.Default,
  val usernameProperty: KMutableProperty0<String>
) : (Row) -> Unit {
  override fun invoke(row: Row) {
    row.textField()
      .label(DockerBundle.message("DockerRegistryConfigurable.username.text")).align(Align.FILL)
      .component.bindText(usernameProperty, owner)
  }
}
