// Stand-in for the platform's tag button (an option shown as a tag that can be added or removed): a toggle button.
package com.intellij.execution.ui

import com.intellij.openapi.actionSystem.AnActionEvent
import javax.swing.JToggleButton

/**
 * The action is ignored here; the platform's button runs it when the tag is removed.
 */
open class TagButton(text: String, action: (AnActionEvent?) -> Unit) : JToggleButton(text)
