// Stand-in for the platform's status bar widgets manager: the widgets a project's status bar would show, made by their
// factories when asked to update; no status bar is here.
package com.intellij.openapi.wm.impl.status.widget

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.StatusBarWidget
import com.intellij.openapi.wm.StatusBarWidgetFactory
import java.util.concurrent.ConcurrentHashMap

@Service(Service.Level.PROJECT)
class StatusBarWidgetsManager(private val project: Project) {
  private val widgets = ConcurrentHashMap<Class<*>, StatusBarWidget>()

  /** Makes the factory's widget when it is available, drops it otherwise. */
  fun updateWidget(factoryClass: Class<out StatusBarWidgetFactory>) {
    val factory = com.intellij.idea.PluginRegistry.extensions<StatusBarWidgetFactory>("com.intellij.statusBarWidgetFactory")
      .firstOrNull { factoryClass.isInstance(it) } ?: return
    if (factory.isAvailable(project)) widgets.computeIfAbsent(factoryClass) { factory.createWidget(project, kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.SupervisorJob())) }
    else widgets.remove(factoryClass)?.dispose()
  }

  fun getWidget(factoryClass: Class<out StatusBarWidgetFactory>): StatusBarWidget? = widgets[factoryClass]
}
