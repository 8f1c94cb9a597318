/*
 * Reports clicks on Redoc preview buttons as usage statistics. A JS query handler turns the
 * strings "TRYIT" and "SEND" into feature-usage events for the project. A lazily read script is
 * passed with the query and browser to installExecutionStatisticsHandler.
 */
package com.intellij.swagger.core.ui.utils

import com.intellij.openapi.project.Project
import com.intellij.swagger.core.SwaggerFeatureUsageCollector
import com.intellij.ui.jcef.JBCefBrowser
import com.intellij.ui.jcef.JBCefJSQuery

private const val EXECUTION_STATISTICS_SCRIPT_RESOURCE = "js/redoc/RedocExecutionStatistics.js"

fun setupRedocJsStatisticsHandler(jsQuery: JBCefJSQuery, project: Project): (String) -> JBCefJSQuery.Response? {
  // Any other string is ignored, and the handler returns null in every case.
  val jbCefJsHandler: (String) -> JBCefJSQuery.Response? = {  buttonType ->
    when (buttonType) {
      "TRYIT" -> {
        SwaggerFeatureUsageCollector.REDOC_TRY_IT_EVENT.log(project)
      }
      "SEND" -> {
        SwaggerFeatureUsageCollector.REDOC_SEND_EVENT.log(project)
      }
    }
    null
  }
  jsQuery.addHandler(jbCefJsHandler)
  return jbCefJsHandler
}

/**
 * Read from resources once, on first use, and reused by every later install call.
 */
private val executionStatisticsScript: String by lazy {
  readScriptFromResources(EXECUTION_STATISTICS_SCRIPT_RESOURCE)
}

fun installRedocExecutionStatisticsHandler(jsQuery: JBCefJSQuery, jbCefBrowser: JBCefBrowser) =
  installExecutionStatisticsHandler(jsQuery, jbCefBrowser, executionStatisticsScript)
