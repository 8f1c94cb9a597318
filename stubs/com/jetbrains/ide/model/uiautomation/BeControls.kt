// Stand-in for the rd UI automation model (BeDSL controls): a tree of plain control values that a frontend would draw;
// nothing draws them here.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

enum class BeFontStyle { REGULAR, BOLD, ITALIC, MONOSPACE }

enum class BeScrollbarPolicy { VERTICAL, HORIZONTAL, BOTH }

sealed class BeSizingType {
  object Fit : BeSizingType()
  object Fill : BeSizingType()
}

@Suppress("EnumEntryName")
enum class ValidationStates { validationPassed, validationWarning, validationError }

open class BeControl {
  val children: MutableList<BeControl> = mutableListOf()
  val visible: IProperty<Boolean> = Property(true)
  var margin: IntArray = IntArray(4)
  var textStyle: BeFontStyle = BeFontStyle.REGULAR
  var minSize: Int = 0
  var maxSize: Int = Int.MAX_VALUE
  var validationState: IProperty<ValidationStates> = Property(ValidationStates.validationPassed)
}

open class BeLabel(val text: IProperty<String>) : BeControl()

open class BeButton(val text: String, val action: () -> Unit) : BeControl()

class BeLink(text: String, action: () -> Unit) : BeButton(text, action)

class BeCheckbox(val text: String, val checked: IProperty<Boolean>) : BeControl()

class BeTextBox(val text: IProperty<String>) : BeControl()

class BeComboBox<T>(val selected: IProperty<T>, val items: List<BeControl>) : BeControl()

class BeCollapsiblePanel(val title: String, val content: BeControl, expanded: Boolean) : BeControl() {
  val isExpanded: IProperty<Boolean> = Property(expanded)
}
