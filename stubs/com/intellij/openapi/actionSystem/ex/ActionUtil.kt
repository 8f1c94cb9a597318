// Stand-in for the platform's ActionUtil: performs an action from a component, with the data the component and its
// parents provide.
package com.intellij.openapi.actionSystem.ex

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataProvider
import java.awt.Component
import java.awt.event.InputEvent

object ActionUtil {
  @JvmStatic
  fun invokeAction(action: AnAction, component: Component, place: String, inputEvent: InputEvent?, onDone: Runnable?) {
    val context = DataContext { id ->
      generateSequence(component) { it.parent }.filterIsInstance<DataProvider>().firstNotNullOfOrNull { it.getData(id) }
    }
    val event = AnActionEvent.createFromDataContext(place, action.templatePresentation.clone(), context)
    action.update(event)
    if (event.presentation.isEnabled) action.actionPerformed(event)
    onDone?.run()
  }
}
