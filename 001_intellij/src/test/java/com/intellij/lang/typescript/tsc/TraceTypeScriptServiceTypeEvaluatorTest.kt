/*
 * Runs the tracer action against the played TypeScript server. The test writes a.ts, opens the
 * folder as a project, sets the Node.js interpreter and turns on "use types from server", then
 * opens the file and selects all of its text. The action runs with an event whose data context
 * answers only the project key. Meanwhile System.err is swapped for a buffer and idea.debug.log is
 * set, so the trace lands in the buffer. Afterwards the service's process is terminated, and the
 * log must hold the union that the played server sends.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.idea.PluginRegistry
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.lang.typescript.compiler.languageService.TypeScriptServerServiceImpl
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.vfs.LocalFileSystem
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/**
 * The tracer's "Evaluate Selected Element": the element exactly selected in the editor gets its type from the file's
 * service through the project's evaluation facade (with "Use types from server" on) (the played server of [playTypeScriptServer] answers), and the type is
 * logged beside the JavaScript evaluator's.
 */
class TraceTypeScriptServiceTypeEvaluatorTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `the selected element's type from the service is logged`() {
    // The played server answers ideGetElementType with the union of string and the literal 42, so
    // the logged text is "string | 42".
    val node = playTypeScriptServer(dir)
    val text = "const value = pick();\n"
    Files.writeString(dir.resolve("a.ts"), text)
    val project = PluginRegistry.projectManager.open(dir)
    NodeJsInterpreterManager.getInstance(project).interpreterRef = NodeJsInterpreterRef.create(node)
    TypeScriptCompilerSettings.getSettings(project).isUseTypesFromServer = true
    val file = LocalFileSystem.getInstance().findFileByPath(dir.resolve("a.ts").toString())!!
    FileEditorManager.getInstance(project).openFile(file)
    // The selection runs from 0 to text.length, the whole file including its newline.
    FileEditorManager.getInstance(project).selectedTextEditor!!.selectionModel.setSelection(0, text.length)
    // The cast fails if the action registered under that id is of another class.
    val action = ActionManager.getInstance().getAction("TraceTypeScriptServiceTypeEvaluator") as TraceTypeScriptServiceTypeEvaluator
    // The data context returns the project for its key name and null for every other key.
    val event = AnActionEvent.createFromDataContext("test", null, DataContext { if (it == CommonDataKeys.PROJECT.name) project else null })
    val err = System.err
    val log = ByteArrayOutputStream()
    System.setProperty("idea.debug.log", "true")
    // An autoflushing PrintStream, so the output is in the buffer by the time the assertion reads
    // it.
    System.setErr(PrintStream(log, true))
    try {
      action.requestAndEvaluateType(event)
    }
    finally {
      // Restored in finally even if the action throws.
      System.setErr(err)
      System.clearProperty("idea.debug.log")
      (TypeScriptService.getForFile(project, file) as TypeScriptServerServiceImpl).terminateStartedProcess(false, true)
    }
    // On failure, the whole log is shown as the assertion message.
    assertTrue(log.toString().contains("typeFromService: string | 42,"), log.toString())
  }
}
