/*
 * Checks that the post-startup activity registered for the plugin reports a project interpreter
 * whose file is missing. The test points the project at a path that does not exist, runs
 * UnresolvedProjectInterpreterCheck directly, and captures System.out. It then waits, pumping the
 * event thread, until the notification text is printed.
 */
package com.intellij.javascript.nodejs.interpreter

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.startup.ProjectActivity
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Path
import javax.swing.SwingUtilities
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The check at project open, as registered: a Node.js interpreter the project names but that is gone is told of. */
class UnresolvedProjectInterpreterNotificationTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `a missing interpreter is told of, with download and configure actions`() {
    val project = PluginRegistry.projectManager.open(dir)
    // The referenced path is never created, so the interpreter cannot be resolved.
    NodeJsInterpreterManager.getInstance(project).setInterpreterRef(NodeJsInterpreterRef.create(dir.resolve("gone/node").toString()))
    // Picks the check from the registered extensions, so the test fails if it is not registered
    // exactly once.
    val check = PluginRegistry.extensions<Any>("com.intellij.postStartupActivity").filterIsInstance<ProjectActivity>().single { it is UnresolvedProjectInterpreterCheck }
    val out = ByteArrayOutputStream()
    val stdout = System.out
    // Swaps standard output for a buffer. The second argument, true, makes the stream flush
    // automatically.
    System.setOut(PrintStream(out, true))
    try {
      runBlocking { check.execute(project) }
      val deadline = System.currentTimeMillis() + 10_000
      // Each empty invokeAndWait lets the tasks already queued on the event thread run. The loop
      // gives up after 10 seconds and leaves the verdict to the assertion.
      while ("Node.js interpreter is not found" !in out.toString() && System.currentTimeMillis() < deadline) SwingUtilities.invokeAndWait {}
    }
    finally {
      // Restores the real standard output even when the check or the wait throws.
      System.setOut(stdout)
    }
    val text = out.toString()
    // The captured text is the failure message, so a failed run shows what was printed.
    assertTrue(text.contains("Node.js Interpreter: The project's Node.js interpreter is not found") &&
               text.contains("[Download Node.js] [Configure Node.js Interpreter...]"), text)
  }
}
