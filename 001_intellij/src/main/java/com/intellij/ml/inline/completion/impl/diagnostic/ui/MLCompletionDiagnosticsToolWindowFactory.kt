/*
 * Builds the ML completion diagnostics tool window with four tabs: full logs, completions, native
 * servers and mocking. init creates each panel and ties it to the tool window's lifetime.
 * createToolWindowContent then wraps each panel's component in a tab. It reads the lateinit
 * fields, so it depends on init having run first. Whether the window is applicable follows a
 * registry flag.
 */
package com.intellij.ml.inline.completion.impl.diagnostic.ui

import com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.MLCompletionsLogTabs
import com.intellij.ml.inline.completion.impl.diagnostic.ui.logs.MLCompletionFullLogsWindow
import com.intellij.ml.inline.completion.impl.diagnostic.ui.mock.MockWindow
import com.intellij.ml.inline.completion.impl.diagnostic.ui.server.NativeServerWindow
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.ui.content.ContentFactory

const val ML_COMPLETION_TOOL_WINDOW_ID: String = "ML Completion Diagnostics"

internal class MLCompletionDiagnosticsToolWindowFactory : ToolWindowFactory, DumbAware {
  @NlsSafe
  val allLogsTitle: String = "Full Logs"
  private lateinit var fullLogsWindowContent: MLCompletionFullLogsWindow

  @NlsSafe
  val completionsLogsTitle: String = "Completions"
  private lateinit var myCompletionsLogsWindow: MLCompletionsLogTabs

  @NlsSafe
  val nativeServersLogsTitle: String = "Native Servers"
  private lateinit var nativeServerLogsWindowContent: NativeServerWindow

  @NlsSafe
  val mockTabTitle: String = "Mocking"
  private lateinit var mockWindowContent: MockWindow

  /**
   * Each panel must be assigned here; reading an unassigned lateinit field in
   * createToolWindowContent would throw UninitializedPropertyAccessException.
   */
  override fun init(toolWindow: ToolWindow) {
    super.init(toolWindow)
    val project = toolWindow.project

    fullLogsWindowContent = MLCompletionFullLogsWindow(project)
    myCompletionsLogsWindow = MLCompletionsLogTabs()
    nativeServerLogsWindowContent = NativeServerWindow()
    mockWindowContent = MockWindow()
    // Registering with toolWindow.disposable makes the Disposer dispose each panel when the tool
    // window itself is disposed, so panels need no separate cleanup.
    Disposer.register(toolWindow.disposable, fullLogsWindowContent)
    Disposer.register(toolWindow.disposable, myCompletionsLogsWindow)
    Disposer.register(toolWindow.disposable, nativeServerLogsWindowContent)
    Disposer.register(toolWindow.disposable, mockWindowContent)
  }

  override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) {
    val allLogsContent = ContentFactory.getInstance().createContent(fullLogsWindowContent.component, allLogsTitle, true)
    val completionsLogsContent = ContentFactory.getInstance().createContent(myCompletionsLogsWindow.component, completionsLogsTitle, true)
    val nativeServersLogsContent = ContentFactory.getInstance().createContent(nativeServerLogsWindowContent.component, nativeServersLogsTitle, true)

    val mockWindowContent = ContentFactory.getInstance().createContent(mockWindowContent.component, mockTabTitle, true)

    // Tabs appear in the order they are added: Full Logs, Completions, Native Servers, Mocking.
    toolWindow.contentManager.apply {
      addContent(allLogsContent)
      addContent(completionsLogsContent)
      addContent(nativeServersLogsContent)
      addContent(mockWindowContent)
      // Completions is the second tab but is the one selected when the window opens.
      setSelectedContent(completionsLogsContent)
    }
    // With this off, the tool window stays available even when every tab has been closed.
    toolWindow.isToHideOnEmptyContent = false
  }

  override suspend fun isApplicableAsync(project: Project): Boolean {
    // Reads the registry flag "ai.completion.enable.diagnostics"; when it is false, the factory
    // reports the window as not applicable for any project.
    return Registry.`is`("ai.completion.enable.diagnostics")
  }
}
