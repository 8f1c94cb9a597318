/*
 * Drives the browser debugger connector from both ends. A fake browser in this test listens on a
 * connector port, collects the JSON commands the IDE writes and sends JSON messages back. The IDE
 * side is reached either through the XML-RPC handler the browser's extension would call, or
 * through the debug engine. Each test opens a project in a temp dir and writes a script. It then
 * alternates between reading commands from the fake browser and polling IDE state with waitFor,
 * until the session, editor, console or breakpoint reflects what was sent. accept must run before
 * any command is read or message sent.
 */
package com.intellij.firefoxConnector.debugger

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.idea.PluginRegistry
import com.intellij.javascript.debugger.breakpoints.JavaScriptBreakpointType
import com.intellij.javascript.debugger.engine.JSDebugEngine
import com.intellij.javascript.debugger.impl.DefaultDebuggableFileFinder
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.xdebugger.XDebugProcessStarter
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.impl.XDebugSessionImpl
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.PrintWriter
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

class FirefoxDebuggerTest {
  @TempDir
  lateinit var dir: Path

  private val browser = Browser()

  @AfterEach
  fun close() = browser.close()

  @Test
  fun `the browser's extension starts a debugger, the IDE opens the page's script, stops where the browser stops, prints its console and steers it`() {
    val project = PluginRegistry.projectManager.open(dir)
    val script = Files.writeString(dir.resolve("app.js"), "function main() {\n  let a = 1;\n  throw a;\n}\n")
    val url = "file://$script"
    // The handler is looked up by type among all XML-RPC handlers; single fails unless there is
    // exactly one.
    val handler = ExtensionPointName<Any>("com.intellij.xmlRpcHandler").extensionList.filterIsInstance<FirefoxDebuggerRpcHandler>().single()

    assertTrue(project.name in handler.getProjectNames())
    // Starting the debugger makes the IDE connect to the fake browser, which accept below picks
    // up.
    handler.startDebugger(project.name, url)

    browser.accept()
    assertEquals(listOf("setLoggingSettings", "startDebugger", "setViewSettings", "setCustomObjectPresentationSettings"),
                 List(4) { browser.command().get("command").asText() })
    // The session appears asynchronously, so the test polls until exactly one session exists.
    val session = waitFor { XDebuggerManager.getInstance(project).debugSessions.singleOrNull() }
    val file = LocalFileSystem.getInstance().findFileByNioFile(script)!!
    waitFor { file.takeIf { it in FileEditorManager.getInstance(project).openFiles } }

    // The suspended message names the script URL and a line; the frame's position has to map the
    // URL back to the local file.
    browser.send("""{"response":"suspended","url":"$url","line":2,"scriptTag":7,"function":"main"}""")
    val position = waitFor { session.currentStackFrame?.sourcePosition }
    // The line from the message is expected unchanged in the source position.
    assertEquals(file to 2, position.file to position.line)

    browser.send("""{"response":"logMessage","type":2,"message":"Uncaught 1","url":"$url","line":3}""")
    browser.send("""{"response":"logMessage","type":0,"message":"loaded"}""")
    val console = session.runContentDescriptor.executionConsole as ConsoleViewImpl
    waitFor { console.text.takeIf { it.contains("loaded") } }
    // A message with a URL and line gets them appended in parentheses, as "(url:3)"; one without
    // is printed as given.
    assertEquals("Uncaught 1 ($url:3)\nloaded\n", console.text)

    session.resume()
    assertEquals("resume", browser.command().get("command").asText())
    session.stop()
    // Stopping the session sends stopDebugger and then disconnect.
    assertEquals(listOf("stopDebugger", "disconnect"), List(2) { browser.command().get("command").asText() })
  }

  @Test
  fun `the IDE debugs a page in Firefox through its engine, the page is opened, a line breakpoint is set and stops the session`() {
    val project = PluginRegistry.projectManager.open(dir)
    val script = Files.writeString(dir.resolve("page.js"), "let a = 1;\nlet b = 2;\n")
    val url = "file://$script"
    val breakpoint = XDebuggerManager.getInstance(project).breakpointManager.addLineBreakpoint(JavaScriptBreakpointType(), url, 1, null)
    @Suppress("UNCHECKED_CAST")
    val engine = ExtensionPointName<JSDebugEngine<*>>("JavaScript.debugEngine").extensionList.single { it.id == "firefox" } as JSDebugEngine<Any>

    assertTrue(engine.prepareDebugger(project))
    val connection = engine.openConnection()
    browser.accept()
    val session = XDebuggerManager.getInstance(project).startSessionAndShowTab("JavaScript", null, object : XDebugProcessStarter() {
      override fun start(session: XDebugSession) = engine.createDebugProcess(session, DefaultDebuggableFileFinder(), connection, "http://localhost/index.html")
    }) as XDebugSessionImpl

    // Six commands are read and keyed by name, so their order does not matter here; a repeated
    // name keeps its last command.
    val commands = List(6) { browser.command() }.associateBy { it.get("command").asText() }
    assertEquals("http://localhost/index.html", commands.getValue("openUrl").get("url").asText())
    val setBreakpoint = commands.getValue("setBreakpoint")
    assertEquals(Triple(1, url, 1), Triple(setBreakpoint.get("breakpointId").asInt(), setBreakpoint.get("url").asText(), setBreakpoint.get("line").asInt()))
    // Confirming breakpoint 1 as valid is what sets its state; the test waits until some state is
    // recorded.
    browser.send("""{"response":"breakpoint","id":1,"status":"valid"}""")
    waitFor { session.breakpointStates[breakpoint] }
    browser.send("""{"response":"breakpointReached","id":1,"scriptTag":3,"function":"f"}""")
    assertEquals(1, waitFor { session.currentStackFrame?.sourcePosition }.line)
    assertEquals(XDebugSessionImpl.VERIFIED, session.breakpointStates[breakpoint])
    session.stop()
  }

  /**
   * Polls every 20 ms for up to 10 s and returns the first non-null value; it tries once more
   * after the deadline, then fails with "timed out".
   */
  private fun <T : Any> waitFor(value: () -> T?): T {
    val deadline = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < deadline) {
      value()?.let { return it }
      Thread.sleep(20)
    }
    return value() ?: error("timed out")
  }

  /** The browser's side of the protocol: listens on the first free port of the connector's, reads commands, sends messages. */
  private class Browser : AutoCloseable {
    /**
     * Tries ports 7830 to 7834 in order and keeps the first that binds on loopback with backlog 1;
     * fails if none binds.
     */
    private val server = (7830..7834).firstNotNullOf { runCatching { ServerSocket(it, 1, InetAddress.getLoopbackAddress()) }.getOrNull() }
    /**
     * Commands pass from the reader thread to the test through this queue, one parsed JSON object
     * per line.
     */
    private val commands = LinkedBlockingQueue<JsonNode>()
    private lateinit var socket: Socket
    private lateinit var out: PrintWriter

    fun accept() {
      // Blocks until the IDE connects; send and command depend on the writer and reader thread set
      // up here.
      socket = server.accept()
      // Auto-flush makes each println reach the IDE at once.
      out = PrintWriter(socket.getOutputStream().writer(), true)
      val reader = socket.getInputStream().bufferedReader()
      // Reads lines until readLine gives null at the end of the stream and parses each as JSON; as
      // a daemon the thread does not keep the JVM alive.
      thread(isDaemon = true) { generateSequence(reader::readLine).forEach { commands.put(ObjectMapper().readTree(it)) } }
    }

    /**
     * Waits up to 10 s for the next command, failing with "no command" otherwise.
     */
    fun command(): JsonNode = commands.poll(10, TimeUnit.SECONDS) ?: error("no command")

    fun send(message: String) = out.println(message)

    override fun close() {
      server.close()
      // The socket exists only after accept, so it is closed only if a connection was made.
      if (::socket.isInitialized) socket.close()
    }
  }
}
