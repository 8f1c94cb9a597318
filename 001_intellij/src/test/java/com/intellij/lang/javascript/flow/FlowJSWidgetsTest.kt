/*
 * Checks Flow's type-info action, its status bar widget, the widget's popup item and the service
 * log dialog. The type-info test passes the action elements made by psi from name-value pairs. The
 * widget and log tests first open the temporary folder as a project through PluginRegistry. The
 * log test builds its dialog on the Swing event thread, pushes raw process text through the
 * handler, and reads back what the console shows.
 */
package com.intellij.lang.javascript.flow

import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.process.ProcessOutputType
import com.intellij.idea.PluginRegistry
import com.intellij.lang.javascript.actions.FlowJSShowTypeInfoAction
import com.intellij.lang.javascript.flow.widget.FlowJSServiceLogDialogWrapper
import com.intellij.lang.javascript.flow.widget.FlowJSStatusBarWidget
import com.intellij.lang.javascript.flow.widget.FlowJSStatusBarWidgetFactory
import com.intellij.lang.javascript.flow.widget.FlowServiceWidgetItem
import com.intellij.lang.javascript.psi
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSTypeOwner
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.lang.javascript.service.ui.JSConsoleViewPanel
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileTypes.PlainTextFileType
import com.intellij.testFramework.LightVirtualFile
import com.intellij.openapi.wm.impl.status.EditorBasedStatusBarPopup
import com.intellij.openapi.wm.impl.status.widget.StatusBarWidgetsManager
import com.intellij.platform.lang.lsWidget.LanguageServicePopupSection
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import java.nio.file.Path
import javax.swing.SwingUtilities
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Flow's type info, status bar widget, widget item and process log, with no Flow server running (none can here). */
class FlowJSWidgetsTest {
  /**
   * JUnit injects a fresh folder for each test, and the projects in the widget and log tests are
   * opened on it.
   */
  @TempDir
  lateinit var dir: Path

  /**
   * Each element in the first test is given this file as its containing file, so the action finds
   * all of them in the same file.
   */
  private val file = psi(PsiFile::class.java)

  @Test
  fun `type info without a Flow server comes from the element's type`() {
    // The type gives "number" for any format, so the hint equals this text whatever format the
    // action asks for.
    val type = object : JSType { override fun getTypeText(format: JSType.TypeTextFormat) = "number" }
    val call = psi(JSExpression::class.java, "getContainingFile" to file)
    // types makes reference a JSExpression as well as a JSTypeOwner, and its parent is call; that
    // is what lets getExpressionsAt climb from it to call.
    val reference = psi(JSTypeOwner::class.java, "getContainingFile" to file, "getJSType" to type, "getParent" to call,
                        types = listOf(JSExpression::class.java))
    val action = FlowJSShowTypeInfoAction()
    assertEquals("number", action.getInformationHint(reference))
    // An element with no getJSType answer yields the placeholder text rather than an empty hint.
    assertEquals("<unknown type>", action.getInformationHint(psi(PsiElement::class.java, "getContainingFile" to file)))
    // The expected order is innermost first: the element asked about, then its enclosing call.
    assertEquals(listOf<PsiElement>(reference, call), action.getExpressionsAt(reference))
  }

  @Test
  fun `the widget is made by its factory and hidden while no server runs`() {
    val project = PluginRegistry.projectManager.open(dir)
    // updateWidget has to run before getWidget so the factory has created the widget; the cast
    // fails if it produced a different widget class.
    project.getService(StatusBarWidgetsManager::class.java).updateWidget(FlowJSStatusBarWidgetFactory::class.java)
    val widget = project.getService(StatusBarWidgetsManager::class.java).getWidget(FlowJSStatusBarWidgetFactory::class.java) as FlowJSStatusBarWidget
    assertEquals("FlowJSInfo", widget.ID())
    // update works out the state from the running services, and with none running the widget is
    // hidden.
    widget.update()
    assertSame(EditorBasedStatusBarPopup.WidgetState.HIDDEN, widget.state)
  }

  @Test
  fun `the widget item belongs to the current file when its server accepts it`() {
    val accepted = LightVirtualFile("a.js", PlainTextFileType, "")
    // isAcceptable compares by identity (===), so only the very object accepted is taken, and a
    // second file of the same type is not.
    val service = psi(FlowJSServerService::class.java, "isAcceptable" to { args: Array<Any?> -> args[0] === accepted })
    assertEquals(LanguageServicePopupSection.ForCurrentFile, FlowServiceWidgetItem(service, accepted).widgetActionLocation)
    // A file the service rejects and a null file both fall into the Other section.
    assertEquals(LanguageServicePopupSection.Other, FlowServiceWidgetItem(service, LightVirtualFile("b.js", PlainTextFileType, "")).widgetActionLocation)
    assertEquals(LanguageServicePopupSection.Other, FlowServiceWidgetItem(service, null).widgetActionLocation)
  }

  @Test
  fun `the process log stamps the first line of each output and drops message length headers`() {
    // Only the abstract members are implemented, so the dialog has a handler to listen to while no
    // process is started.
    val handler = object : ProcessHandler() {
      override fun destroyProcessImpl() {}
      override fun detachProcessImpl() {}
      override fun detachIsDefault() = false
      override fun getProcessInput() = null
    }
    lateinit var console: ConsoleViewImpl
    // The dialog and console are Swing components, so they are built on the event thread;
    // invokeAndWait blocks until console is set.
    SwingUtilities.invokeAndWait {
      val dialog = object : FlowJSServiceLogDialogWrapper(PluginRegistry.projectManager.open(dir), handler) {
        // createCenterPanel is protected, so this subclass exposes it to reach the console view.
        fun panel() = createCenterPanel() as JSConsoleViewPanel
      }
      console = dialog.panel().consoleView
    }
    // Input is a Content-Length header, a blank line, a JSON line and "next". Expected: the header
    // and blank line are dropped, the first remaining line gets a time stamp like 12:34:56.789 and
    // a space (13 characters), and the next line is indented by the same 13 spaces.
    handler.notifyTextAvailable("Content-Length: 12\n\n{\"id\":1}\nnext\n", ProcessOutputType.STDOUT)
    val lines = console.text.lines()
    assertTrue(Regex("""\d\d:\d\d:\d\d\.\d\d\d \{"id":1}""").matches(lines[0]), lines[0])
    assertEquals(" ".repeat(13) + "next", lines[1])
  }
}
