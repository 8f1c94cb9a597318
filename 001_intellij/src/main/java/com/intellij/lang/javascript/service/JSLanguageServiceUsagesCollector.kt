package com.intellij.lang.javascript.service

import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

/**
 * The usage statistics of language services: which kinds of service were started. Nothing is sent anywhere.
 */
object JSLanguageServiceUsagesCollector {
  private val started = ConcurrentHashMap.newKeySet<Class<*>>()

  @JvmStatic
  fun triggerServiceFirstStart(project: Project, serviceClass: Class<*>) {
    // Only the class is remembered, once for the whole application. [project] is not used.
    started += serviceClass
  }

  fun wasStarted(serviceClass: Class<*>): Boolean = serviceClass in started
}
