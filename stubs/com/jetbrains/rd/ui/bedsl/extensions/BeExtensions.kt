// Stand-in for the rd BeDSL extensions: collapsible panels and visibility.
package com.jetbrains.rd.ui.bedsl.extensions

import com.jetbrains.ide.model.uiautomation.BeCollapsiblePanel
import com.jetbrains.ide.model.uiautomation.BeControl

fun BeControl.inCollapsiblePanel(title: String, expanded: Boolean): BeCollapsiblePanel = BeCollapsiblePanel(title, this, expanded)

fun BeControl.setVisibility(visible: Boolean) = this.visible.set(visible)
