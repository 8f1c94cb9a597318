/*
 * Shows a run in one text console attached to its process handler, and all three script printers
 * share a single adapter. Each request gets a header line and its request line. A response is only
 * stored by setResponse under its request id, and it is printed when onResponseFileCreated arrives
 * for that id, so the body and the saved-file line come together. Errors print at once.
 * lateInitialize creates the history log and adds link filters for saved files, script locations
 * and environment fixes.
 */
package com.intellij.httpClient.http.request.run.console

import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.httpClient.http.request.authentication.AuthFlowLogEntry
import com.intellij.httpClient.http.request.run.HttpClientRequestProcessHandler
import com.intellij.httpClient.http.request.run.HttpRequestHistoryManager
import com.intellij.httpClient.http.request.run.HttpRequestResponseFileResult
import com.intellij.httpClient.http.request.run.HttpRunRequestInfo
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.ws.http.request.psi.HttpRequest
import java.util.concurrent.ConcurrentHashMap

/** The console of a run: one text console where requests, scripts' output and responses follow each other. */
/** One line of an authorization flow's log, as a console shows it. */
internal fun authLogText(entry: AuthFlowLogEntry): String = when (entry) {
  is AuthFlowLogEntry.Request.RequestSent -> "Authorization request: ${entry.request.httpMethod} ${entry.request.getURL()}"
  is AuthFlowLogEntry.Response.TokenReceived -> "Token received" + (entry.expiresIn?.let { ", expires in $it s" } ?: "")
  is AuthFlowLogEntry.Response.ErrorReceived -> "Authorization error: ${entry.error}" + (entry.description?.let { " ($it)" } ?: "")
  is AuthFlowLogEntry.Error -> "Authorization error: ${entry.message}"
  else -> "Authorization: $entry"
}

class HttpSingleResponseConsole(private val project: Project, handler: HttpClientRequestProcessHandler) : HttpResponseConsole {
  /**
   * Attached so that the handler's process output appears in this same console.
   */
  override val console: ConsoleView = ConsoleViewImpl(project, true).also { it.attachToProcess(handler) }

  private val printer = HttpResponseOutputAdapter(console)
  /**
   * Keyed by request id; an entry stays from setResponse until onResponseFileCreated removes it.
   */
  private val responses = ConcurrentHashMap<String, Pair<HttpResponsePresentation, FileType?>>()

  /**
   * Read each time a response or error is printed, so a newly set callback applies from the next
   * print on.
   */
  @Volatile
  private var onFinishedPrinting: Runnable? = null

  override val preRequestHandlerPrinter: HttpResponseOutputAdapter get() = printer
  override val responseHandlerPrinter: HttpResponseOutputAdapter get() = printer
  override val responseHandlerTestPrinter: HttpResponseOutputAdapter get() = printer

  override fun lateInitialize() {
    // Creates the history log file before any request of the run is added to it.
    HttpRequestHistoryManager.getInstance(project).ensureLogFileExists()
    console.addMessageFilter(HttpResponseFileFilter(project))
    console.addMessageFilter(HttpRequestErrorFileFilter.getInstance(project))
    console.addMessageFilter(HttpRequestErrorFixFilter())
  }

  override fun notifyAboutAuthorization(authFlowLogEntries: List<AuthFlowLogEntry>) {
    for (entry in authFlowLogEntries) {
      // Each log entry becomes one system-output line.
      printer.print(authLogText(entry) + "\n", ConsoleViewContentType.SYSTEM_OUTPUT)
    }
  }

  /**
   * Prints a header such as "### Request 3" for the request with id 3.
   */
  override fun onRequestStart(requestId: String, tabsCount: Int, requestPointer: SmartPsiElementPointer<HttpRequest>) =
    printer.print("### Request $requestId\n", ConsoleViewContentType.SYSTEM_OUTPUT)

  override fun setRequest(request: HttpRunRequestInfo) = printer.addRequestBlock(request)

  /**
   * A blank line separates one request's output from the next.
   */
  override fun onRequestEnd(id: String) = printer.print("\n")

  override fun setOnFinishPrintingCallback(onFinishedPrinting: Runnable?) {
    this.onFinishedPrinting = onFinishedPrinting
  }

  override fun setResponse(id: String, response: HttpResponsePresentation, fileType: FileType?) {
    // A second call with the same id replaces the stored response before it is printed.
    responses[id] = response to fileType
  }

  /**
   * Printed at once, with no response file and no file type.
   */
  override fun setErrorResponse(id: String?, response: HttpResponsePresentation) =
    response.print(project, printer, null, null, { true }, null, onFinishedPrinting)

  override fun onResponseFileCreated(id: String, responseFile: HttpRequestResponseFileResult?) {
    // With nothing stored for the id, because none was set or it was already printed, nothing is
    // printed and the finish callback does not run.
    val (presentation, fileType) = responses.remove(id) ?: return
    // The predicate accepts every type, so only the presentation's own flag decides whether the
    // body is shown in place.
    presentation.print(project, printer, responseFile, fileType, { true }, null, onFinishedPrinting)
  }
}
