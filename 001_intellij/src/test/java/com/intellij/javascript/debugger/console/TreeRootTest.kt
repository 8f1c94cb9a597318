/*
 * Opens a project, starts a debug session around a JavaScript debug process, and builds a TreeRoot
 * for a value whose presentation is set from another thread. The test then waits on the root's
 * load promise and checks the entry's text, its JS type and its style classes.
 */
package com.intellij.javascript.debugger.console

import com.intellij.execution.configurations.RunProfile
import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.idea.PluginRegistry
import com.intellij.javascript.debugger.JavaScriptDebugProcess
import com.intellij.openapi.util.Disposer
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugProcessStarter
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider
import com.intellij.xdebugger.frame.XValueNode
import com.intellij.xdebugger.frame.XValuePlace
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities
import org.jetbrains.debugger.VariableView
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** A value printed to the JavaScript debugger console as a tree: the entry's text becomes the value's once it is loaded. */
class TreeRootTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `the tree entry shows the root value's text once its presentation comes`() {
    val project = PluginRegistry.projectManager.open(dir)
    val profile = object : RunProfile {
      // No run state: the session is wanted only as the holder of the debug process.
      override fun getState(executor: com.intellij.execution.Executor, environment: ExecutionEnvironment) = null
      override fun getName(): String = "app.js"
    }
    val session = XDebuggerManager.getInstance(project).startSession(ExecutionEnvironment(DefaultRunExecutor.getRunExecutorInstance(), profile, project),
      object : XDebugProcessStarter() {
        override fun start(session: XDebugSession): XDebugProcess = object : JavaScriptDebugProcess<Any>(session) {
          override fun getEditorsProvider(): XDebuggerEditorsProvider = object : XDebuggerEditorsProvider() {}
        }
      })
    // the debugged program answers later, as a connection does
    val value = object : VariableView("point") {
      override fun computePresentation(node: XValueNode, place: XValuePlace) {
        // Setting the presentation on a new thread makes it arrive after TreeRoot is built, not
        // during the call that asks for it.
        Thread { node.setPresentation(null, "Object", "{x: 1, y: 2}", true) }.start()
      }
    }
    val disposable = Disposer.newDisposable()
    try {
      lateinit var root: TreeRoot
      SwingUtilities.invokeAndWait {
        // Built on the Swing event thread; the disposable passed here is disposed in finally.
        root = TreeRoot("point", ConsoleViewContentType.NORMAL_OUTPUT, value, session.debugProcess as JavaScriptDebugProcess<*>, disposable)
      }
      // The promise is expected to resolve to the root itself; if no presentation comes within 10
      // seconds the call fails.
      assertEquals(root, root.loadPromise.blockingGet(10, TimeUnit.SECONDS))
      assertEquals("{x: 1, y: 2}", root.coloredText.toString())
      // The entry reports its type as tree and an empty styleClasses list.
      assertEquals("tree" to emptyList<Any>(), root.getJSType() to root.getJSProps()["styleClasses"])
    }
    finally {
      Disposer.dispose(disposable)
    }
  }
}
