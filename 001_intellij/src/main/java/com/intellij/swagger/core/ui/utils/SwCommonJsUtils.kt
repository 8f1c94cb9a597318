/*
 * Links a Swagger UI preview running in a JCEF browser with its text editor in both directions.
 * When the editor caret moves, a read action finds the enclosing operation, URL or definition and
 * passes it to a scroll callback from the caller. Coordinate strings that the page sends through a
 * JS query are parsed back into a PSI element, and the caret is moved there on the UI thread. Both
 * directions go through isAutoScrollEnabled, and the preview-to-editor path arms the project
 * debounce before it moves the caret. Each setup function returns what it registers, so the caller
 * can pass it to the matching remove function.
 */
package com.intellij.swagger.core.ui.utils

import com.intellij.ide.BrowserUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.readAction
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.editor.ScrollType
import com.intellij.openapi.editor.event.CaretEvent
import com.intellij.openapi.editor.event.CaretListener
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.impl.LoadTextUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.util.startOffset
import com.intellij.swagger.core.getBundledResource
import com.intellij.swagger.core.index.isIndexingRightNow
import com.intellij.swagger.model.api.SwDefinition
import com.intellij.swagger.model.api.SwEndpoint
import com.intellij.swagger.model.api.SwHttpOperation
import com.intellij.swagger.model.api.SwModelElement
import com.intellij.swagger.model.api.SwUrl
import com.intellij.swagger.core.model.specification.SwaggerFileHelper
import com.intellij.swagger.core.traverser.SwTreeUtil
import com.intellij.swagger.core.ui.SwaggerEditorWithPreview
import com.intellij.swagger.core.ui.jcefHandler.SwCefResourceRequestHandler
import com.intellij.swagger.core.ui.jcefHandler.SwaggerResourceRequestHandler
import com.intellij.ui.jcef.JBCefBrowser
import com.intellij.ui.jcef.JBCefJSQuery
import kotlinx.coroutines.launch
import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame
import org.cef.handler.CefLifeSpanHandler
import org.cef.handler.CefLifeSpanHandlerAdapter
import org.cef.handler.CefLoadHandler
import org.cef.handler.CefLoadHandlerAdapter
import org.cef.handler.CefRequestHandler
import org.intellij.lang.annotations.Language
import java.util.function.BiConsumer

private val logger: Logger = Logger.getInstance("SwCommonJsUtils")

/**
 * installExecutionStatisticsHandler replaces every occurrence of this marker in a statistics
 * script with the injected JS query call; a script without the marker runs unchanged and never
 * calls back.
 */
private const val EXECUTE_CALLBACK_INJECTION_MARKER = "/*IntelliJ Swagger Statistics*/"
/**
 * The variable name passed to inject, so the injected call reads a JavaScript variable of this
 * name where the marker sits.
 */
private const val BUTTON_PRESSED_CALLBACK_ARGUMENT_NAME = "buttonType"

/**
 * Matched with matchEntire, so the whole string must fit: "Endpoint#get#/pets" gives method "get"
 * and URL "/pets"; because the first group is greedy, "Endpoint#a#b#c" gives method "a#b" and URL
 * "c".
 */
private val endpointPattern: Regex = "Endpoint#(.*)#(.*)".toRegex()
/**
 * "Model#Pet" gives the name "Pet"; everything after the first "Model#" is the name, including any
 * further '#'.
 */
private val modelPattern: Regex = "Model#(.*)".toRegex()

/**
 * Indices into MatchResult.groups, where index 0 is the whole match.
 */
private const val ENDPOINT_METHOD_GROUP_INDEX = 1
private const val ENDPOINT_URL_GROUP_INDEX = 2

private const val MODEL_NAME_GROUP_INDEX = 1

/**
 * The listener is registered with the browser as its disposable, so it is removed when the browser
 * is disposed; the returned instance also allows earlier removal through
 * removeEditorCaretListener.
 */
fun setupNavigationEditorCaretListener(
  jbCefBrowser: JBCefBrowser,
  editor: TextEditor,
  project: Project,
  scrollToEndpoint: BiConsumer<JBCefBrowser, SwEndpoint>,
  scrollToModel: BiConsumer<JBCefBrowser, SwDefinition>
): CaretListener {
  // Read once at setup, so later checks and PSI lookups always use this file.
  val editedFile = editor.file

  val caretListener = object : CaretListener {
    override fun caretPositionChanged(event: CaretEvent) {
      val coroutineScope = SwJsCoroutineScopeProvider.getInstance(project).coroutineScope
      // Each caret event starts its own coroutine in the project scope and earlier ones are not
      // cancelled, so several lookups can be in flight at once.
      coroutineScope.launch {
        readAction {
          if (isIndexingRightNow(project)) {
            return@readAction
          }
          // Events from secondary carets are ignored, so with several carets only the primary one
          // drives the preview.
          if (!isAutoScrollEnabled(editedFile, project) ||
              editor.editor.caretModel.primaryCaret != event.caret
          ) {
            return@readAction
          }

          // When the event carries no caret, the offset is rebuilt from the new logical position.
          val offset = event.caret?.offset ?: editor.editor.logicalPositionToOffset(LogicalPosition(
            event.newPosition.line,
            event.newPosition.column
          ))

          val psiForFile = findPsiWithLogging(editedFile, project)
          val wrappingPsiElement = psiForFile?.findElementAt(offset) ?: return@readAction
          // The last element of what SwTreeUtil returns for these three types decides the target;
          // if none of the types matches, nothing scrolls.
          val modelElement = SwTreeUtil.getParentsOfTypes(wrappingPsiElement,
                                                          SwHttpOperation::class.java,
                                                          SwDefinition::class.java,
                                                          SwUrl::class.java)
            .lastOrNull() as? SwModelElement ?: return@readAction

          // A path (SwUrl) scrolls to its first supported operation; a path with no operations
          // does nothing.
          when (modelElement) {
            is SwHttpOperation -> { scrollToEndpoint.accept(jbCefBrowser, modelElement) }
            is SwUrl -> modelElement.supportedOperations.firstOrNull()?.let { scrollToEndpoint.accept(jbCefBrowser, it) }
            is SwDefinition -> { scrollToModel.accept(jbCefBrowser, modelElement) }
          }
        }
      }
    }
  }

  editor.editor.caretModel.addCaretListener(caretListener, jbCefBrowser)

  return caretListener
}

/**
 * navigate always returns null, so the page never gets a response value; the returned function is
 * the exact instance registered, which removeJsHandler needs.
 */
fun setupNavigationFromPreviewToEditor(scrollQuery: JBCefJSQuery,
                                       editor: TextEditor,
                                       project: Project): (String) -> JBCefJSQuery.Response? {
  // If the coordinates are old, Swagger UI may try to scroll to nonexistent endpoints or models.
  // In such cases we should leave the caret as is and do not break auto-scroll.
  fun navigate(objectCoordinates: String): JBCefJSQuery.Response? {
    if (!isAutoScrollEnabled(editor.file, project)) {
      return null
    }
    val specification = findPsiWithLogging(editor.file!!, project) ?: return null
    // Endpoint coordinates are tried first, then model coordinates; a string matching neither, or
    // one naming an element not in the file, leaves the caret untouched.
    val psiElement = findEndpointPsiElement(objectCoordinates, specification)
                     ?: findModelPsiElement(objectCoordinates, specification)
                     ?: return null
    // Caret and scrolling changes run later on the UI thread, so auto-scroll is checked again in
    // case it was turned off or the debounce was armed in the meantime.
    ApplicationManager.getApplication().invokeLater {
      if (!isAutoScrollEnabled(specification.virtualFile, specification.project)) {
        return@invokeLater
      }
      // Armed before the caret moves, so the caret listener sees isAutoScrollEnabled as false and
      // does not scroll the preview back while the suppression lasts.
      SwPreviewNavigationDebounce.getInstance(project).suppressNavigationForAMoment()

      editor.editor.caretModel.moveToOffset(psiElement.startOffset)
      editor.editor.scrollingModel.scrollToCaret(ScrollType.MAKE_VISIBLE)
    }
    return null
  }

  // Stored once because every evaluation of a function reference can yield a new object, and
  // removal must receive the same instance that was added.
  val previewEditorNavigationBridge = ::navigate
  scrollQuery.addHandler(previewEditorNavigationBridge)
  return previewEditorNavigationBridge
}

/**
 * The handler runs on every loading-state change, both when loading starts and when it ends, so it
 * can run more than once per page load.
 */
fun setupCefLoadHandler(jsQuery: JBCefJSQuery,
                        jbCefBrowser: JBCefBrowser,
                        handler: (JBCefJSQuery, JBCefBrowser) -> Unit): CefLoadHandlerAdapter {
  val loadHandler: CefLoadHandlerAdapter = object : CefLoadHandlerAdapter() {
    override fun onLoadingStateChange(cefBrowser: CefBrowser?,
                                      isLoading: Boolean,
                                      canGoBack: Boolean,
                                      canGoForward: Boolean) {
      handler(jsQuery, jbCefBrowser)
    }
  }
  jbCefBrowser.jbCefClient.addLoadHandler(loadHandler, jbCefBrowser.cefBrowser)
  return loadHandler
}

/**
 * The handlers are passed to SwaggerResourceRequestHandler as a list in the order given.
 */
fun setupSwaggerResourcesRequestHandlerChain(
  jbCefBrowser: JBCefBrowser,
  vararg prioritizedHandlers: SwCefResourceRequestHandler): CefRequestHandler {
  val requestHandler = SwaggerResourceRequestHandler(prioritizedHandlers.toList())
  jbCefBrowser.jbCefClient.addRequestHandler(requestHandler, jbCefBrowser.cefBrowser)
  return requestHandler
}

/**
 * Every popup the page opens, such as a link with a new-window target, goes to the system browser;
 * returning true tells CEF not to open its own popup window.
 */
fun setupBrowseUrlHandler(jbCefBrowser: JBCefBrowser): CefLifeSpanHandler {
  val lifeSpanHandler: CefLifeSpanHandler = object : CefLifeSpanHandlerAdapter() {
    override fun onBeforePopup(cefBrowser: CefBrowser, cefFrame: CefFrame, targetUrl: String, targetFrameName: String?): Boolean {
      BrowserUtil.browse(targetUrl)
      return true;
    }
  }
  jbCefBrowser.jbCefClient.addLifeSpanHandler(lifeSpanHandler, jbCefBrowser.cefBrowser)
  return lifeSpanHandler
}

fun removeJsHandler(jsQuery: JBCefJSQuery, handler: (String) -> JBCefJSQuery.Response?) {
  jsQuery.removeHandler(handler)
}

fun removeEditorCaretListener(editor: TextEditor, listener: CaretListener) {
  editor.editor.caretModel.removeCaretListener(listener)
}

fun removeCefLoadHandler(jbCefBrowser: JBCefBrowser, loadHandler: CefLoadHandler) {
  jbCefBrowser.jbCefClient.removeLoadHandler(loadHandler, jbCefBrowser.cefBrowser)
}

fun removeCefLifeSpanHandler(jbCefBrowser: JBCefBrowser, lifeSpanHandler: CefLifeSpanHandler) {
  jbCefBrowser.jbCefClient.removeLifeSpanHandler(lifeSpanHandler, jbCefBrowser.cefBrowser)
}

fun removeCefRequestHandler(jbCefBrowser: JBCefBrowser, requestHandler: CefRequestHandler) {
  jbCefBrowser.jbCefClient.removeRequestHandler(requestHandler, jbCefBrowser.cefBrowser)
}

/**
 * Wrapped in runReadAction so it can be called both inside and outside a read action; a null
 * result is logged at info level and returned to the caller.
 */
fun findPsiWithLogging(virtualFile: VirtualFile, project: Project): PsiFile? {
  val psiFile = runReadAction { PsiManager.getInstance(project).findFile(virtualFile) }
  if (psiFile == null) {
    logger.info("Unable to find PsiFile for VirtualFile opened in SwaggerUI editor. Synced scroll is disabled.")
  }
  return psiFile
}

/**
 * True only when the project debounce is not active, the file is non-null, and the selected editor
 * for that file is a SwaggerEditorWithPreview whose auto-scroll flag is set; any other editor type
 * gives false.
 */
fun isAutoScrollEnabled(virtualFile: VirtualFile?, project: Project): Boolean {
  if (SwPreviewNavigationDebounce.getInstance(project).shouldSuppressNavigation()) {
    return false
  }
  val theFile = virtualFile
  val swaggerEditor =
    if (theFile == null) null else FileEditorManager.getInstance(project)
      .getSelectedEditor(theFile) as? SwaggerEditorWithPreview
  return swaggerEditor?.myAutoScrollEnabled == true
}

/**
 * The page's current URL is given as the script URL and 0 as the start line, so errors are
 * reported against that page.
 */
fun executeScriptInBrowser(@Language("JavaScript") script: String, browser: JBCefBrowser) {
  browser.cefBrowser.executeJavaScript(script, browser.cefBrowser.url, 0)
}

/**
 * Returns an empty string when the bundled resource is not found, rather than failing.
 */
fun readScriptFromResources(scriptPath: String): String {
  getBundledResource(scriptPath)?.let { statisticScriptFile ->
    return LoadTextUtil.loadText(statisticScriptFile).toString()
  }
  return ""
}

/**
 * The script is run once on the page that is currently loaded.
 */
fun installExecutionStatisticsHandler(jsQuery: JBCefJSQuery,
                                      jbCefBrowser: JBCefBrowser,
                                      script: String)  {
  val jsStatisticsCallback = jsQuery.inject(BUTTON_PRESSED_CALLBACK_ARGUMENT_NAME)
  val statisticsSetup = script.replace(EXECUTE_CALLBACK_INJECTION_MARKER, jsStatisticsCallback)
  executeScriptInBrowser(statisticsSetup, jbCefBrowser)
}

/**
 * For "Endpoint#get#/pets" the method becomes "GET" and the first URL whose text ends with "/pets"
 * is used, so "/v1/pets" can match before "/pets"; then its operation whose HTTP method value
 * equals "GET" is picked.
 */
private fun findEndpointPsiElement(objectCoordinates: String, specification: PsiFile): PsiElement? {
  val endpointCoordinates = endpointPattern.matchEntire(objectCoordinates) ?: return null
  if (endpointCoordinates.groups.size < ENDPOINT_URL_GROUP_INDEX) return null

  val method = endpointCoordinates.groups[ENDPOINT_METHOD_GROUP_INDEX]?.value?.uppercase() ?: return null
  val url = endpointCoordinates.groups[ENDPOINT_URL_GROUP_INDEX]?.value ?: return null

  return runReadAction {
    // The specification model is rebuilt from the PSI inside the read action on each lookup.
    val specificationFile = SwaggerFileHelper.createSpecificationFile(specification, specification.virtualFile, specification.project, updateLocalization = true) ?: return@runReadAction null
    val endpoint = specificationFile.urls?.firstOrNull { it.urlString.endsWith(url) }?.supportedOperations?.firstOrNull { it.httpMethod!!.value == method }

    return@runReadAction endpoint?.sourcePsi
  }
}

private fun findModelPsiElement(objectCoordinates: String, specification: PsiFile): PsiElement? {
  val modelCoordinates = modelPattern.matchEntire(objectCoordinates) ?: return null
  if (modelCoordinates.groups.size < MODEL_NAME_GROUP_INDEX) return null

  val modelName = modelCoordinates.groups[MODEL_NAME_GROUP_INDEX]?.value ?: return null

  return runReadAction {
    val specificationFile = SwaggerFileHelper.createSpecificationFile(specification, specification.virtualFile, specification.project, updateLocalization = true) ?: return@runReadAction null
    // Exact match on the definition name; if several share the name, the first one found wins.
    val model = specificationFile.allLocalObjectDefinitions?.firstOrNull { it.name.value == modelName  }

    return@runReadAction model?.sourcePsi
  }
}
