package com.intellij.lang.javascript.projectTemplates

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.openapi.project.Project

/** The learning page's statistics (written: the JavaScript plug-in's collector is not in the repository). */
object LearnWebstormUsagesCollector {
  /**
   * The group id and version go with every event; changing the events calls for a new version.
   */
  private val group = EventLogGroup("webstorm.learn", 1)
  private val learnOpenedForNewUser = group.registerEvent("learn.opened.for.new.user")

  fun logLearnOpenedForNewUser(project: Project) = learnOpenedForNewUser.log(project)
}
