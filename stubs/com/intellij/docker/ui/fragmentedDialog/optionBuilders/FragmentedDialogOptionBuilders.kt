// Stand-in for the option builders of the plug-in's fragmented dialog framework: a field or a tag of the dialog, with how it reads and writes the data and checks it.
package com.intellij.docker.ui.fragmentedDialog.optionBuilders

import com.intellij.execution.ui.TagButton
import com.intellij.openapi.ui.ValidationInfo
import javax.swing.AbstractButton
import javax.swing.ButtonGroup
import javax.swing.JComponent

open class FragmentedDialogOptionBuilder<C : JComponent, T>(val component: C, private val used: (C) -> Boolean = { true }) {
  var init: (C, T) -> Unit = { _, _ -> }
  var apply: (C, T) -> Unit = { _, _ -> }
  var validation: (C, T) -> ValidationInfo? = { _, _ -> null }

  internal fun isUsed(): Boolean = used(component)
  internal fun initComponent(data: T) = init(component, data)
  internal fun applyComponent(data: T) = apply(component, data)
  internal fun validateComponent(data: T): ValidationInfo? = validation(component, data)
}

class FragmentedDialogCommandlineBuilder<T>(private val options: MutableList<FragmentedDialogOptionBuilder<*, T>>) {
  fun <C : JComponent> staticText(component: C, builder: CmdStaticTextOptionBuilder<C, T>.() -> Unit) {
    val option = CmdStaticTextOptionBuilder<C, T>(component)
    option.builder()
    options += option
  }

  class CmdStaticTextOptionBuilder<C : JComponent, T>(component: C) : FragmentedDialogOptionBuilder<C, T>(component) {
    var emptyText: String? = null
      set(value) {
        field = value
        component.toolTipText = value
      }
  }
}

class FragmentedDialogOptionsBuilder<T>(private val options: MutableList<FragmentedDialogOptionBuilder<*, T>>) {
  /** A tag is in use while it is selected. */
  fun tag(button: TagButton, builder: FragmentedDialogOptionBuilder<TagButton, T>.() -> Unit) {
    val option = FragmentedDialogOptionBuilder<TagButton, T>(button) { it.isSelected }
    option.builder()
    options += option
  }
}

/** A tag standing for a flag of the data: selected when [getter] holds; [setter] is given its state. */
class FragmentedDialogBooleanOptionBuilder<C : AbstractButton, T>(component: C) : FragmentedDialogOptionBuilder<C, T>(component) {
  var getter: (T) -> Boolean = { false }
  var setter: (T, Boolean) -> Unit = { _, _ -> }

  init {
    init = { button, data -> button.isSelected = getter(data) }
    apply = { button, data -> setter(data, button.isSelected) }
  }
}

/** Tags of which one at most is selected. */
class FragmentedDialogTagsGroupBuilder<T>(private val options: MutableList<FragmentedDialogOptionBuilder<*, T>>) {
  var popupDescription: String? = null
  private val group = ButtonGroup()

  fun tag(name: String, builder: FragmentedDialogBooleanOptionBuilder<TagButton, T>.() -> Unit) {
    val button = TagButton(name) {}
    group.add(button)
    options += FragmentedDialogBooleanOptionBuilder<TagButton, T>(button).apply(builder)
  }
}
