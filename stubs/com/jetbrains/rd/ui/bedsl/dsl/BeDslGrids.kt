// Stand-in for the rd BeDSL grid builders and control helpers: they build the plain control tree.
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.BeCheckbox
import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeFontStyle
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeScrollbarPolicy
import com.jetbrains.ide.model.uiautomation.BeSizingType
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.rd.ui.bedsl.dsl.util.ValidationCheckResult
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

class VerticalGridBuilder {
  internal val grid = BeControl()
  fun row(content: () -> BeControl) { grid.children += content() }
}

class SpanGridBuilder(val id: String) {
  internal val grid = BeControl()
  private var row: BeControl? = null

  fun newRowChild(content: () -> BeControl) {
    row = BeControl().also { grid.children += it }
    row!!.children += content()
  }

  /**
   * The sizing argument is ignored in this stub, so every child is added with no sizing; the BeDSL
   * grid applies it to the child in the current row.
   */
  fun existingRowChild(sizing: BeSizingType = BeSizingType.Fit, content: () -> BeControl) {
    (row ?: BeControl().also { row = it; grid.children += it }).children += content()
  }
}

fun verticalGrid(init: VerticalGridBuilder.() -> Unit): BeControl = VerticalGridBuilder().apply(init).grid

fun verticalGrid(id: String, init: SpanGridBuilder.() -> Unit): BeControl = SpanGridBuilder(id).apply(init).grid

/**
 * The scrollbar policy is ignored here, and the content is wrapped in a plain control with no
 * scrolling, unlike the BeDSL scrollable panel.
 */
fun scrollablePanel(policy: BeScrollbarPolicy, content: () -> BeControl): BeControl = BeControl().apply { children += content() }

fun checkbox(text: String, property: IProperty<Boolean>, lifetime: Lifetime): BeControl = BeCheckbox(text, property)

fun label(text: String): BeControl = BeLabel(Property(text))

fun label(property: IProperty<*>, lifetime: Lifetime): BeControl =
  BeLabel(Property(property.value.toString())).also { label -> property.advise(lifetime) { label.text.set(it.toString()) } }

fun textBox(property: IProperty<String>, lifetime: Lifetime): BeControl = BeTextBox(property)

fun <T> combobox(property: IProperty<T>, lifetime: Lifetime, values: List<T>, render: (T) -> BeControl): BeControl =
  BeComboBox(property, values.map(render))

fun <T : BeControl> T.withMargin(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0): T = apply { margin = intArrayOf(left, top, right, bottom) }

fun <T : BeControl> T.withCustomTextStyle(style: BeFontStyle): T = apply { textStyle = style }

fun <T : BeControl> T.withMinSize(size: Int): T = apply { minSize = size }

fun <T : BeControl> T.withMaxSize(size: Int): T = apply { maxSize = size }

/** Checks the text box's text with [rule] now and at each change. */
fun <T : BeControl> T.withValidationRule(lifetime: Lifetime, rule: (String) -> ValidationCheckResult): T = apply {
  (this as? BeTextBox)?.text?.advise(lifetime) { validationState.set(rule(it).state) }
}
