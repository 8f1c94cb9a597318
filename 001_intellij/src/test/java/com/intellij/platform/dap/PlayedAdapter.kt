/*
 * Plays one debug adapter session in memory: connect joins the adapter to a client through two
 * pipes with an lsp4j server launcher, each answer is a completed future, and each event is sent
 * through client. Handlers append a short tag for each request to requests, with thread ids and
 * other key arguments. They also keep the launch and breakpoint arguments for the test thread to
 * read. PlayedAdapterSupportProvider gives the runner a descriptor whose launch connects the
 * adapter in PlayedAdapter.next, so a test stores the adapter there before starting a run.
 */
package com.intellij.platform.dap

import com.intellij.execution.ExecutionResult
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.project.Project
import com.intellij.platform.dap.connection.DebugAdapterHandle
import com.intellij.xdebugger.breakpoints.XLineBreakpointType
import org.eclipse.lsp4j.debug.Breakpoint
import org.eclipse.lsp4j.debug.Capabilities
import org.eclipse.lsp4j.debug.ConfigurationDoneArguments
import org.eclipse.lsp4j.debug.ContinueArguments
import org.eclipse.lsp4j.debug.ContinueResponse
import org.eclipse.lsp4j.debug.DisconnectArguments
import org.eclipse.lsp4j.debug.InitializeRequestArguments
import org.eclipse.lsp4j.debug.NextArguments
import org.eclipse.lsp4j.debug.Scope
import org.eclipse.lsp4j.debug.ScopesArguments
import org.eclipse.lsp4j.debug.ScopesResponse
import org.eclipse.lsp4j.debug.Variable
import org.eclipse.lsp4j.debug.VariablesArguments
import org.eclipse.lsp4j.debug.VariablesArgumentsFilter
import org.eclipse.lsp4j.debug.VariablesResponse
import org.eclipse.lsp4j.debug.SetBreakpointsArguments
import org.eclipse.lsp4j.debug.SetBreakpointsResponse
import org.eclipse.lsp4j.debug.Source
import org.eclipse.lsp4j.debug.StackFrame
import org.eclipse.lsp4j.debug.StackTraceArguments
import org.eclipse.lsp4j.debug.StackTraceResponse
import org.eclipse.lsp4j.debug.StoppedEventArguments
import org.eclipse.lsp4j.debug.Thread
import org.eclipse.lsp4j.debug.ThreadsResponse
import org.eclipse.lsp4j.debug.launch.DSPLauncher
import org.eclipse.lsp4j.debug.services.IDebugProtocolClient
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer
import org.eclipse.lsp4j.jsonrpc.ResponseErrorException
import org.eclipse.lsp4j.jsonrpc.messages.ResponseError
import java.nio.channels.Channels
import java.nio.channels.Pipe
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A line breakpoint type without properties, hence Unit; it is the type the descriptor tells the
 * runner to send to this adapter.
 */
class PlayedBreakpointType : XLineBreakpointType<Unit>("played-line", "Line")

/**
 * A small debug adapter played over pipes: one thread, one frame in [programPath], whose program starts on
 * configurationDone with [onStart], stops again after a step and ends when it is continued.
 */
class PlayedAdapter(
  private val programPath: String,
  private val launchError: String? = null,
  private val onStart: PlayedAdapter.() -> Unit,
) : IDebugProtocolServer {
  /**
   * Set by connect before listening starts, so it is ready for the first request.
   */
  lateinit var client: IDebugProtocolClient
  /**
   * Appended on the launcher's threads and read on the test thread, hence a copy-on-write list and
   * the volatile fields below.
   */
  val requests = CopyOnWriteArrayList<String>()
  @Volatile var launchArguments: Map<String, Any> = emptyMap()
  @Volatile var breakpointRequest: SetBreakpointsArguments? = null

  /**
   * Records the adapter id the client sends, "played" in these tests. The returned future is the
   * whenCompleteAsync one, which completes only after initialized has been sent from a pool
   * thread. supportsConfigurationDoneRequest tells the client to finish setup with
   * configurationDone.
   */
  override fun initialize(args: InitializeRequestArguments): CompletableFuture<Capabilities> {
    requests += "initialize:${args.adapterID}"
    return CompletableFuture.completedFuture(Capabilities().apply { supportsConfigurationDoneRequest = true })
      .whenCompleteAsync { _, _ -> client.initialized() }
  }

  /**
   * A failed future with ResponseErrorException makes the launcher answer with an error response,
   * code 1, whose message is launchError.
   */
  override fun launch(args: Map<String, Any>): CompletableFuture<Void> {
    requests += "launch"
    launchArguments = args
    return if (launchError == null) CompletableFuture.completedFuture(null)
    else CompletableFuture.failedFuture(ResponseErrorException(ResponseError(1, launchError, null)))
  }

  override fun setBreakpoints(args: SetBreakpointsArguments): CompletableFuture<SetBreakpointsResponse> {
    requests += "setBreakpoints"
    breakpointRequest = args
    return CompletableFuture.completedFuture(SetBreakpointsResponse().apply {
      breakpoints = args.breakpoints.mapIndexed { i, bp -> Breakpoint().apply { id = i + 1; isVerified = true; line = bp.line } }.toTypedArray()
    })
  }

  /**
   * onStart runs with this adapter as receiver, so its script can reach client. As in initialize,
   * the returned future completes after the script has run.
   */
  override fun configurationDone(args: ConfigurationDoneArguments?): CompletableFuture<Void> {
    requests += "configurationDone"
    return CompletableFuture.completedFuture<Void>(null).whenCompleteAsync { _, _ -> onStart() }
  }

  /**
   * Not recorded: one thread, id 1.
   */
  override fun threads(): CompletableFuture<ThreadsResponse> =
    CompletableFuture.completedFuture(ThreadsResponse().apply { threads = arrayOf(Thread().apply { id = 1; name = "main" }) })

  override fun stackTrace(args: StackTraceArguments): CompletableFuture<StackTraceResponse> {
    requests += "stackTrace:${args.threadId}"
    return CompletableFuture.completedFuture(StackTraceResponse().apply {
      stackFrames = arrayOf(StackFrame().apply {
        id = 10; name = "main"; line = 2; column = 1
        source = Source().apply { path = programPath; name = "program.txt" }
      })
      totalFrames = 1
    })
  }

  /**
   * Reference 5 is the one variables answers with "count".
   */
  override fun scopes(args: ScopesArguments): CompletableFuture<ScopesResponse> =
    CompletableFuture.completedFuture(ScopesResponse().apply { scopes = arrayOf(Scope().apply { name = "Locals"; variablesReference = 5 }) })

  override fun variables(args: VariablesArguments): CompletableFuture<VariablesResponse> =
    CompletableFuture.completedFuture(VariablesResponse().apply {
      // Reference 5 is checked first. An indexed request gives args.count variables named and
      // valued by index from args.start; for example, start 0 and count 3 give [0], [1], [2].
      // Anything else gets none.
      variables = when {
        args.variablesReference == 5 -> arrayOf(Variable().apply { name = "count"; value = "3"; type = "int" })
        // the elements of an array, by index
        args.filter == VariablesArgumentsFilter.INDEXED -> Array(args.count) { Variable().apply { name = "[${args.start + it}]"; value = "${args.start + it}" } }
        else -> emptyArray()
      }
    })

  /**
   * The terminated event ends the session, so a continue here always finishes the program.
   */
  override fun continue_(args: ContinueArguments): CompletableFuture<ContinueResponse> {
    requests += "continue:${args.threadId}"
    return CompletableFuture.completedFuture(ContinueResponse()).whenCompleteAsync { _, _ ->
      client.terminated(org.eclipse.lsp4j.debug.TerminatedEventArguments())
    }
  }

  /**
   * The granularity is part of the tag, so a line step shows as "next:1:LINE"; the stopped event
   * that follows reuses the thread id.
   */
  override fun next(args: NextArguments): CompletableFuture<Void> {
    requests += "next:${args.threadId}:${args.granularity}"
    return CompletableFuture.completedFuture<Void>(null).whenCompleteAsync { _, _ ->
      client.stopped(StoppedEventArguments().apply { reason = "step"; threadId = args.threadId })
    }
  }

  /**
   * Answers at once; the runner test expects this tag last.
   */
  override fun disconnect(args: DisconnectArguments?): CompletableFuture<Void> {
    requests += "disconnect"
    return CompletableFuture.completedFuture(null)
  }

  /** Starts serving on pipes; the handle holds the client's ends. */
  fun connect(): DebugAdapterHandle {
    // Bytes the client writes travel through toAdapter to the launcher's input, and the launcher's
    // output travels through fromAdapter back to the client.
    val toAdapter = Pipe.open()
    val fromAdapter = Pipe.open()
    val launcher = DSPLauncher.createServerLauncher(this, Channels.newInputStream(toAdapter.source()), Channels.newOutputStream(fromAdapter.sink()))
    client = launcher.remoteProxy
    launcher.startListening()
    return object : DebugAdapterHandle {
      override val inputStream = Channels.newInputStream(fromAdapter.source())
      override val outputStream = Channels.newOutputStream(toAdapter.sink())
      // Closing the client's output ends the launcher's input, and closing the adapter's write end
      // lets a reader of inputStream reach end of stream.
      override fun close() {
        outputStream.close()
        fromAdapter.sink().close()
      }
    }
  }

  /**
   * ID carries "played", the adapter id sent in initialize. next is volatile because a test thread
   * writes it and the launch may read it on another thread; reading it before any test has set it
   * throws.
   */
  companion object {
    val ID = DebugAdapterId("played", "Played adapter")

    /** The adapter the next session launches. */
    @Volatile
    lateinit var next: PlayedAdapter
  }
}

class PlayedAdapterSupportProvider : DebugAdapterSupportProvider {
  override val adapterId: DebugAdapterId = PlayedAdapter.ID

  /**
   * Creates a new descriptor on each call. The environment, result and session id are ignored, and
   * each launch connects whatever adapter next holds at that moment.
   */
  override fun createDebugAdapterDescriptor(project: Project): DebugAdapterDescriptor<*> = object : DebugAdapterDescriptor<PlayedBreakpointType>() {
    override val id: DebugAdapterId = PlayedAdapter.ID
    override val breakpointsDescription = DapBreakpointsDescription(PlayedBreakpointType::class.java)

    override suspend fun launchDebugAdapter(executionEnvironment: ExecutionEnvironment, executionResult: ExecutionResult?, sessionId: String): DebugAdapterHandle =
      PlayedAdapter.next.connect()
  }
}
