/*
 * Returns the text of the timeout field captured at construction.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.ui.utils.LabeledComponentWithSuffix
import com.intellij.ui.components.JBTextField

internal class TimeoutTextGetter(private val c: LabeledComponentWithSuffix<JBTextField>) :
  (LabeledComponentWithSuffix<JBTextField>) -> String {
  /**
   * The labeled argument is ignored and the captured c is read, so TimeoutApply passes the same
   * component to both.
   */
  override fun invoke(labeled: LabeledComponentWithSuffix<JBTextField>) = c.component.text
}
