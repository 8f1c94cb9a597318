/*
 * Drives the Swagger UI preview in an embedded browser. Helper scripts are read from resources
 * once, and the JS query callback is injected into the navigation scripts before they run in the
 * page. Small generated script calls ask the page function scrollToElement to scroll to an
 * endpoint or model, passing a CSS class and an id string such as "Endpoint#GET#/pets". Button
 * strings reported by the page become feature-usage events.
 */
package com.intellij.swagger.core.ui.utils

import com.intellij.openapi.project.Project
import com.intellij.swagger.core.SwaggerFeatureUsageCollector
import com.intellij.swagger.model.api.SwDefinition
import com.intellij.swagger.model.api.SwEndpoint
import com.intellij.swagger.model.api.SwHttpOperation
import com.intellij.ui.jcef.JBCefBrowser
import com.intellij.ui.jcef.JBCefJSQuery

private const val JS_SWAGGER_UI_RESOURCES = "js/swagger-ui/"
private const val ELEMENT_PROCESSING_RESOURCE: String = "${JS_SWAGGER_UI_RESOURCES}ModelElementsProcessing.js"
private const val PREVIEW_TO_SOURCE_NAVIGATION_SCRIPT_RESOURCE: String = "${JS_SWAGGER_UI_RESOURCES}PreviewToSourceNavigation.js"
private const val SOURCE_TO_PREVIEW_NAVIGATION_SCRIPT_RESOURCE: String = "${JS_SWAGGER_UI_RESOURCES}SourceToPreviewNavigation.js"
private const val EXECUTION_STATISTICS_SCRIPT_RESOURCE = "${JS_SWAGGER_UI_RESOURCES}SwaggerUiExecutionStatistics.js"

/**
 * Placeholder text in the navigation scripts. String.replace swaps every occurrence for the code
 * from jsQuery.inject, so the page calls back into the IDE with the value named objectCoordinates.
 */
private const val OBJECT_CLICKED_CALLBACK_INJECTION_MARKER: String = "/*IntelliJ Swagger UI*/"
private const val OBJECT_CLICKED_CALLBACK_ARGUMENT_NAME: String = "objectCoordinates"

/**
 * Each script is read once, on first access, and cached for the lifetime of the process.
 */
private val modelElementsProcessingScript: String by lazy { readScriptFromResources(ELEMENT_PROCESSING_RESOURCE) }
private val previewToSourceNavigationScript: String by lazy { readScriptFromResources(PREVIEW_TO_SOURCE_NAVIGATION_SCRIPT_RESOURCE) }
private val sourceToPreviewNavigationScript: String by lazy { readScriptFromResources(SOURCE_TO_PREVIEW_NAVIGATION_SCRIPT_RESOURCE) }
private val executionStatisticsScript: String by lazy { readScriptFromResources(EXECUTION_STATISTICS_SCRIPT_RESOURCE) }

fun setupSwaggerUiJsStatisticsHandler(jsQuery: JBCefJSQuery, project: Project): (String) -> JBCefJSQuery.Response? {
  // Only "TRYOUT" and "EXECUTE" log events. Other strings do nothing, and null is returned in
  // every case.
  val jbCefJsHandler: (String) -> JBCefJSQuery.Response? = {  buttonType ->
    when (buttonType) {
      "TRYOUT" -> {
        SwaggerFeatureUsageCollector.SWAGGER_UI_TRY_OUT_EVENT.log(project)
      }
      "EXECUTE" -> {
        SwaggerFeatureUsageCollector.SWAGGER_UI_EXECUTE_EVENT.log(project)
      }
    }
    null
  }
  jsQuery.addHandler(jbCefJsHandler)
  return jbCefJsHandler
}

fun scrollToOpenapiEndpoint(jbCefBrowser: JBCefBrowser, endpoint: SwEndpoint) {
  // Only SwHttpOperation carries a deprecation flag. Any other endpoint, or a missing value,
  // counts as not deprecated, and the two cases use different CSS class names.
  val isDeprecated = (endpoint as? SwHttpOperation)?.isDeprecated?.value ?: false
  val endpointDivClass = if (isDeprecated) "opblock-summary-path__deprecated" else "opblock-summary-path"
  // For a non-deprecated operation with method value GET and url /pets, this runs
  // scrollToElement("opblock-summary-path", "Endpoint#GET#/pets").
  executeScriptInBrowser(
    browser = jbCefBrowser,
    script = """scrollToElement("$endpointDivClass", "Endpoint#${endpoint.httpMethod.value}#${endpoint.url}")"""
  )
}

fun scrollToOpenapiModel(jbCefBrowser: JBCefBrowser, definition: SwDefinition) {
  // Falls back to the second selector when the first one finds nothing
  executeScriptInBrowser(
    browser = jbCefBrowser,
    script = """
      scrollToElement("model model-title", "Model#${definition.name.value}") || 
      scrollToElement("model-title__text", "Model#${definition.name.value}")
    """.trimIndent()
  )
}

/**
 * Runs three scripts in list order. The element-processing script runs first, then the two
 * navigation scripts, each with the callback code injected in place of the marker.
 */
fun installSwaggerUiCustomMouseClickHandler(jsQuery: JBCefJSQuery, jbCefBrowser: JBCefBrowser) {
  val scripts = listOf(
      modelElementsProcessingScript,
      previewToSourceNavigationScript
        .replace(OBJECT_CLICKED_CALLBACK_INJECTION_MARKER, jsQuery.inject(OBJECT_CLICKED_CALLBACK_ARGUMENT_NAME)),
      sourceToPreviewNavigationScript
        .replace(OBJECT_CLICKED_CALLBACK_INJECTION_MARKER, jsQuery.inject(OBJECT_CLICKED_CALLBACK_ARGUMENT_NAME))
    )

  scripts.forEach {
    executeScriptInBrowser(script = it, browser = jbCefBrowser)
  }
}

/**
 * Uses the same installer as the Redoc preview, but with the Swagger UI statistics script.
 */
fun installSwaggerUiExecutionStatisticsHandler(jsQuery: JBCefJSQuery, jbCefBrowser: JBCefBrowser) =
  installExecutionStatisticsHandler(jsQuery, jbCefBrowser, executionStatisticsScript)
