// Stand-in for the platform's usage statistics of the language services widget: nothing is collected here.
package com.intellij.platform.lang.lsWidget.impl.fus

import com.intellij.openapi.project.Project

enum class LanguageServiceWidgetActionKind { OpenSettings, RestartService, StopService }

object LanguageServiceWidgetUsagesCollector {
  fun actionInvoked(project: Project, actionKind: LanguageServiceWidgetActionKind, serviceClass: Class<*>) {}
}
