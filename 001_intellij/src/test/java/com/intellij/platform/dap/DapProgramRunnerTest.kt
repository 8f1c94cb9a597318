/*
 * Drives the debug adapter runner, looked up by its id, through whole sessions with PlayedAdapter
 * on the other end of the pipes. Each test puts a fresh adapter in PlayedAdapter.next before
 * calling execute, because the played adapter's support provider connects whatever adapter is
 * stored there when the runner launches one. The adapter's onStart script, run after
 * configurationDone, sends the events that move the session. The test then polls IDE state with
 * waitFor and checks the requests the adapter recorded.
 */
package com.intellij.platform.dap

import com.intellij.execution.ExecutionException
import com.intellij.execution.Executor
import com.intellij.execution.configurations.RunProfile
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.executors.DefaultDebugExecutor
import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.runners.AsyncProgramRunner
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.runners.ProgramRunner
import com.intellij.execution.runners.RunConfigurationWithSuppressedDefaultRunAction
import com.intellij.idea.ProjectImpl
import com.intellij.platform.dap.impl.model.DapVariableBase
import com.intellij.platform.dap.xdebugger.DapXSuspendContext
import com.intellij.platform.dap.xdebugger.DefaultDapXValue
import com.intellij.xdebugger.frame.XCompositeNode
import com.intellij.xdebugger.frame.XNamedValue
import com.intellij.xdebugger.frame.XValueChildrenList
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.impl.XDebugSessionImpl
import com.intellij.xdebugger.impl.XDebuggerManagerImpl
import org.eclipse.lsp4j.debug.ExitedEventArguments
import org.eclipse.lsp4j.debug.OutputEventArguments
import org.eclipse.lsp4j.debug.StoppedEventArguments
import org.eclipse.lsp4j.debug.TerminatedEventArguments
import org.eclipse.lsp4j.debug.Variable
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assertions.fail
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** The DAP runner, found by its id as the program registers it, against an adapter played over pipes. */
class DapProgramRunnerTest {
  /**
   * JUnit supplies a fresh directory for each test; program() writes its file there and each
   * ProjectImpl is rooted there.
   */
  @TempDir
  lateinit var dir: Path

  /**
   * A profile that supplies launch arguments; its state's execute returns null, so nothing starts
   * but the adapter. The class is open so the last test can mix in
   * RunConfigurationWithSuppressedDefaultRunAction, and adapterId can be swapped for one no
   * provider answers.
   */
  private open class PlayedProfile(val program: String, override val adapterId: DebugAdapterId = PlayedAdapter.ID) : RunProfile, DapLaunchArgumentsProvider {
    override val request = DapStartRequest.Launch
    /**
     * Only "program" is supplied; the runner adds "noDebug", false under the debug executor and
     * true under the run executor, as the tests check.
     */
    override fun arguments(): Map<String, Any> = mapOf("program" to program)
    override fun getState(executor: Executor, environment: ExecutionEnvironment) = RunProfileState { _, _ -> null }
    override fun getName() = "played"
  }

  /**
   * Re-resolved on each access; the !! makes a missing registration fail the test at once.
   */
  private val runner get() = ProgramRunner.findRunnerById("DebugAdapterRunner")!!

  private fun program(): Path = dir.resolve("program.txt").also { Files.writeString(it, "first\nsecond\nthird\n") }

  /**
   * Polls every 20 ms for up to 10 seconds and returns the first non-null value. Checks on
   * booleans pass takeIf { it }, so that false reads as null and polling goes on.
   */
  private fun <T : Any> waitFor(what: String, value: () -> T?): T {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
      value()?.let { return it }
      Thread.sleep(20)
    }
    // fail always throws, but is typed here as returning Unit, so the throw below is what gives
    // the function no normal end; it is never reached.
    fail<Unit>("timed out waiting for $what")
    throw IllegalStateException()
  }

  /** The children a node is given, once it is told they are all there. */
  private fun children(compute: (XCompositeNode) -> Unit): XValueChildrenList {
    // Children may arrive in several addChildren calls, so values and groups are gathered into one
    // list that completes only on the batch marked last. tooManyChildren asks for the next page at
    // once, and an error message fails the future, so get throws instead of waiting the full 10
    // seconds.
    val result = CompletableFuture<XValueChildrenList>()
    val all = XValueChildrenList()
    compute(object : XCompositeNode {
      override fun addChildren(children: XValueChildrenList, last: Boolean) {
        children.values.forEach { all.add(it as XNamedValue) }
        children.topGroups.forEach(all::addTopGroup)
        if (last) result.complete(all)
      }
      override fun tooManyChildren(remaining: Int, addNextChildren: Runnable) = addNextChildren.run()
      override fun setErrorMessage(errorMessage: String) { result.completeExceptionally(AssertionError(errorMessage)) }
    })
    return result.get(10, TimeUnit.SECONDS)
  }

  @Test
  fun `debugs a program to its breakpoint, shows its variables, steps over a line, then runs it to its end`() {
    val program = program()
    val project = ProjectImpl(dir)
    // Runs after configurationDone: it stops thread 1 at breakpoint id 1, the id setBreakpoints
    // gives the first requested breakpoint.
    val adapter = PlayedAdapter(program.toString()) {
      client.stopped(StoppedEventArguments().apply { reason = "breakpoint"; threadId = 1; hitBreakpointIds = arrayOf(1) })
    }
    // Must be set before execute, since the adapter is picked up when the runner launches it.
    PlayedAdapter.next = adapter
    val manager = XDebuggerManager.getInstance(project) as XDebuggerManagerImpl
    val breakpoint = manager.breakpointManager.addLineBreakpoint(PlayedBreakpointType(), "file://$program", 1, Unit)
    val profile = PlayedProfile(program.toString())
    assertTrue(runner.canRun(DefaultDebugExecutor.EXECUTOR_ID, profile))

    runner.execute(ExecutionEnvironment(DefaultDebugExecutor(), profile, project))

    // Read right after execute without waiting, so the test expects the session to be registered
    // by the time execute returns; single() also fails if more than one was started.
    val session = manager.debugSessions.single() as XDebugSessionImpl
    val context = waitFor("the stop at the breakpoint") { session.suspendContext } as DapXSuspendContext
    val state = context.activeThread!!.state as DapThreadState.Paused
    // The stopped event's hit id 1 is mapped back to the IDE breakpoint made above.
    assertEquals(listOf(breakpoint), state.hitBreakpoints.map { it.ideBreakpoint })
    // VERIFIED follows from the adapter answering isVerified = true.
    assertEquals(XDebugSessionImpl.VERIFIED, session.breakpointStates[breakpoint])
    val position = session.currentStackFrame!!.sourcePosition
    assertEquals(program.toString() to 1, position.file.path to position.line)
    assertEquals(program.toString(), adapter.breakpointRequest!!.source.path)
    assertEquals(listOf(2), adapter.breakpointRequest!!.breakpoints.map { it.line })
    assertEquals(mapOf("program" to program.toString(), "noDebug" to false), adapter.launchArguments)

    // A frame's scopes come as top groups. The adapter gives one, "Locals", with reference 5,
    // whose variables are asked for next.
    val scopes = children { session.currentStackFrame!!.computeChildren(it) }.topGroups
    assertEquals(listOf("Locals"), scopes.map { it.name })
    val locals = children { scopes.single().computeChildren(it) }
    assertEquals(listOf("count" to "3"), locals.values.map { (it as DefaultDapXValue).variable.let { v -> v.name to v.value } })
    // an array's elements come from its first index on
    val count = locals.values.single() as DefaultDapXValue
    // Built by hand with reference 6 and three indexed variables, and given the factory and
    // command processor of "count" so its requests go to the same adapter. The adapter names
    // indexed answers by start plus offset, so the names expected below mean the request began at
    // 0 with a count of 3.
    val array = Variable().apply { name = "items"; value = "[3]"; variablesReference = 6; indexedVariables = 3 }
    val elements = CompletableFuture<List<String>>()
    DefaultDapXValue(count.factory, count.commandProcessor, DapVariableBase.create(array, null)).computeChildren(object : XCompositeNode {
      override fun addChildren(children: XValueChildrenList, last: Boolean) {
        // Unlike children(), only a non-empty batch completes the future, so an empty batch does
        // not end the wait before the elements arrive.
        if (children.values.isNotEmpty()) elements.complete(children.names)
      }
      override fun tooManyChildren(remaining: Int, addNextChildren: Runnable) = addNextChildren.run()
      override fun setErrorMessage(errorMessage: String) { elements.completeExceptionally(AssertionError(errorMessage)) }
    })
    assertEquals(listOf("[0]", "[1]", "[2]"), elements.get(10, TimeUnit.SECONDS))

    // Sends next for thread 1 at line granularity; the adapter answers with a stopped event whose
    // reason is "step".
    session.stepOver(false)

    val stepped = waitFor("the stop after the step") { session.suspendContext } as DapXSuspendContext
    assertEquals("step", (stepped.activeThread!!.state as DapThreadState.Paused).event.reason)
    assertTrue("next:1:LINE" in adapter.requests)

    // The adapter answers continue with a terminated event, which ends the session and leads to
    // disconnect.
    session.resume()

    waitFor("the session's end") { session.isStopped.takeIf { it } }
    // launch goes out beside the configuration, so only these ends are in a fixed order
    assertEquals("initialize:played", adapter.requests.first())
    assertEquals("disconnect", adapter.requests.last())
    // Compared as a set, so order and repeats are ignored. threads, scopes and variables are not
    // recorded by the adapter and so are absent.
    assertEquals(setOf("initialize:played", "launch", "setBreakpoints", "configurationDone", "stackTrace:1", "next:1:LINE", "continue:1", "disconnect"), adapter.requests.toSet())
  }

  @Test
  fun `runs a program without debugging, its output in the console and its exit code on the process`() {
    val program = program()
    val adapter = PlayedAdapter(program.toString()) {
      // Output, an exit code of 3, then termination, all sent once configuration is done.
      client.output(OutputEventArguments().apply { output = "hello\n"; category = "stdout" })
      client.exited(ExitedEventArguments().apply { exitCode = 3 })
      client.terminated(TerminatedEventArguments())
    }
    PlayedAdapter.next = adapter
    val environment = ExecutionEnvironment(DefaultRunExecutor(), PlayedProfile(program.toString()), ProjectImpl(dir))

    runner.execute(environment)

    // contentToReuse stays null until the run content is shown. Its process handler's exitCode is
    // null until the process ends, and empty console text is mapped to null, so each wait retries
    // until the value appears.
    val descriptor = waitFor("the run content") { environment.contentToReuse }
    assertEquals(3, waitFor("the process's end") { descriptor.processHandler!!.exitCode })
    assertEquals("hello\n", waitFor("the output") { (descriptor.executionConsole as ConsoleViewImpl).text.ifEmpty { null } })
    assertEquals(true, adapter.launchArguments["noDebug"])
  }

  @Test
  fun `a launch the adapter refuses is reported and ends the session`() {
    val program = program()
    val project = ProjectImpl(dir)
    // launch fails with an error response carrying this message, which is then expected in the
    // session's errors.
    val adapter = PlayedAdapter(program.toString(), launchError = "no such program") {}
    PlayedAdapter.next = adapter

    runner.execute(ExecutionEnvironment(DefaultDebugExecutor(), PlayedProfile(program.toString()), project))

    val session = (XDebuggerManager.getInstance(project) as XDebuggerManagerImpl).debugSessions.single() as XDebugSessionImpl
    waitFor("the session's end") { session.isStopped.takeIf { it } }
    assertEquals(listOf("no such program"), session.errors)
    // disconnect may still arrive after the session reads as stopped, so it is waited for too.
    waitFor("the disconnect") { adapter.requests.lastOrNull()?.takeIf { it == "disconnect" } }
  }

  @Test
  fun `takes only profiles with launch arguments, for the default run and debug executors`() {
    val profile = PlayedProfile("program")
    // "Profile" is not the id of either default executor, and the runner declines it.
    assertFalse(runner.canRun("Profile", profile))
    // A profile that suppresses the default run action is refused for run but still accepted for
    // debug.
    assertFalse(runner.canRun(DefaultRunExecutor.EXECUTOR_ID, object : PlayedProfile("program"), RunConfigurationWithSuppressedDefaultRunAction {}))
    assertTrue(runner.canRun(DefaultDebugExecutor.EXECUTOR_ID, object : PlayedProfile("program"), RunConfigurationWithSuppressedDefaultRunAction {}))

    // No support provider is tied to this id. The two-argument execute is called directly with the
    // profile's state, so the ExecutionException reaches assertThrows.
    val unknown = PlayedProfile("program", DebugAdapterId("unknown"))
    val environment = ExecutionEnvironment(DefaultDebugExecutor(), unknown, ProjectImpl(dir))
    assertThrows<ExecutionException> { (runner as AsyncProgramRunner<*>).execute(environment, environment.state!!) }
  }
}
