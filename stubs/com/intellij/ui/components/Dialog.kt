// Stand-in for the platform's dialog builder: a dialog around a panel, with the buttons of [createActions].
package com.intellij.ui.components

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import javax.swing.Action
import javax.swing.JComponent

fun dialog(title: String,
           panel: JComponent,
           project: Project? = null,
           modality: DialogWrapper.IdeModalityType = DialogWrapper.IdeModalityType.IDE,
           createActions: ((DialogWrapper) -> List<Action>)? = null): DialogWrapper =
  object : DialogWrapper(project, true, modality) {
    override fun createCenterPanel(): JComponent = panel

    override fun createActions(): Array<Action> = createActions?.invoke(this)?.toTypedArray() ?: super.createActions()

    init {
      this.title = title
    }
  }
