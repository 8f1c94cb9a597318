/*
 * Helpers that build diagnostic UI parts whose visibility and text follow observable properties,
 * plus the padding shared by those panels.
 */
@file:JvmName("UIUtilsKt")

package com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.components

import com.intellij.openapi.observable.properties.ObservableProperty
import com.intellij.openapi.observable.util.bind
import com.intellij.openapi.observable.util.bindVisible
import com.intellij.openapi.observable.util.transform
import com.intellij.ui.components.Label
import com.intellij.ui.dsl.builder.Panel
import com.intellij.util.ui.JBEmptyBorder
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import org.jetbrains.annotations.Nls
import javax.swing.JLabel

internal val PANEL_PADDING: JBEmptyBorder = JBUI.Borders.empty(8, 16)

/**
 * Wraps body in a nested panel that is shown only while the property holds a non-null value.
 */
internal fun <T> Panel.panelIfNotNull(property: ObservableProperty<T?>, body: Panel.(ObservableProperty<T?>) -> Unit) {
  // The body's bindings are read while the value is still null, so they take it as nullable.
  panel { body(property) }.visibleIf(property.transform { it != null })
}

internal fun label(
  @Nls text: ObservableProperty<String?>,
  style: UIUtil.ComponentStyle,
  isGray: Boolean = false,
): JLabel {
  // The label hides itself while text is null, and "?" fills the bound text only in that case. The
  // gray color is set once, when the label is created.
  return Label("", style)
    .bindVisible(text.transform { it != null })
    .bind(text.transform { it ?: "?" })
    .also {
      if (isGray) it.foreground = UIUtil.getInactiveTextColor()
    }
}
