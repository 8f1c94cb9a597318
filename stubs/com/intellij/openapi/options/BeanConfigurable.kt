// Stand-in for the platform's BeanConfigurable: a settings page of check boxes, each bound to a property of a bean.
package com.intellij.openapi.options

import javax.swing.BoxLayout
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JPanel
import kotlin.reflect.KMutableProperty0

abstract class BeanConfigurable<T : Any> protected constructor(private val instance: T) : UnnamedConfigurable {
  private class CheckBox(val box: JCheckBox, val property: KMutableProperty0<Boolean>)

  private val checkBoxes = mutableListOf<CheckBox>()

  /** The bean whose properties the page edits. */
  protected fun getInstance(): T = instance

  protected fun checkBox(title: String, property: KMutableProperty0<Boolean>) {
    checkBoxes += CheckBox(JCheckBox(title), property)
  }

  override fun createComponent(): JComponent = JPanel().apply {
    layout = BoxLayout(this, BoxLayout.Y_AXIS)
    checkBoxes.forEach { add(it.box) }
  }

  override fun isModified(): Boolean = checkBoxes.any { it.box.isSelected != it.property.get() }

  override fun apply() = checkBoxes.forEach { it.property.set(it.box.isSelected) }

  override fun reset() = checkBoxes.forEach { it.box.isSelected = it.property.get() }
}
