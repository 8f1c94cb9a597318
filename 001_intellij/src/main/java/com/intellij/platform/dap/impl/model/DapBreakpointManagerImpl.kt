/*
 * Keeps the session's line breakpoints in one list and syncs them with the adapter one file at a
 * time. addBreakpoint and removeBreakpoint change the list. Once sendConfigurationBlock has set
 * configurationSent, each change also queues a sendBreakpoints for the touched file; before that,
 * sendConfigurationBlock sends every file at once. sendBreakpoints matches the adapter's answer to
 * the file's breakpoints by order and fills the id map that findHitBreakpoints reads on a stop.
 * Temporary breakpoints are list entries with no IDE breakpoint, and they are sent directly
 * through a given CommandScope.
 */
package com.intellij.platform.dap.impl.model

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.dap.CommandScope
import com.intellij.platform.dap.DapBreakpointManager
import com.intellij.platform.dap.DapCommandProcessor
import com.intellij.platform.dap.DapExceptionBreakpoint
import com.intellij.platform.dap.DapExceptionInfo
import com.intellij.platform.dap.DapSourceBreakpoint
import com.intellij.platform.dap.DapStackFrame
import com.intellij.platform.dap.SourcePosition
import com.intellij.xdebugger.breakpoints.XLineBreakpoint
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.future.await
import kotlinx.coroutines.launch
import org.eclipse.lsp4j.debug.Breakpoint
import org.eclipse.lsp4j.debug.SetBreakpointsArguments
import org.eclipse.lsp4j.debug.Source
import org.eclipse.lsp4j.debug.SourceBreakpoint
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the session's line breakpoints. Until the configuration is sent they are only collected; afterwards a
 * change resends the whole list of its file, as setBreakpoints replaces a source's breakpoints.
 */
class DapBreakpointManagerImpl(private val commandProcessor: DapCommandProcessor) : DapBreakpointManager {
  /**
   * Filled by sendBreakpoints from the ids the adapter returns, and read by findHitBreakpoints. A
   * file's entries are dropped before its new answer is stored, so ids from an older answer don't
   * remain.
   */
  val idToSourceBreakpoint = ConcurrentHashMap<Int, DapSourceBreakpoint>()
  val idToExceptionBreakpoint = ConcurrentHashMap<Int, DapExceptionBreakpoint>()
  /**
   * An unverified breakpoint gets a fresh deferred here each time its file is sent, which replaces
   * any earlier one.
   */
  val awaitingBreakpointVerificationJobs = ConcurrentHashMap<DapSourceBreakpoint, CompletableDeferred<Unit>>()
  /**
   * Copy-on-write, so the filters and sequences below work on a stable snapshot even while
   * breakpoints are added or removed concurrently.
   */
  private val breakpoints = CopyOnWriteArrayList<DapSourceBreakpoint>()
  /**
   * Volatile because resend reads it on whatever thread adds or removes a breakpoint, while
   * sendConfigurationBlock sets it in a coroutine.
   */
  @Volatile
  internal var configurationSent = false

  /**
   * The distinct files in the order of their first breakpoint; LinkedHashSet keeps that order.
   */
  internal val files: Set<VirtualFile> get() = breakpoints.mapTo(LinkedHashSet()) { it.position.file }

  override fun addBreakpoint(breakpoint: DapSourceBreakpoint) {
    breakpoints += breakpoint
    // Before the configuration is sent, this only records the breakpoint.
    resend(breakpoint.position.file)
  }

  override fun removeBreakpoint(ideBreakpoint: XLineBreakpoint<*>) {
    // Every entry of that IDE breakpoint is removed, and the file of the first one is resent. When
    // nothing matches, nothing is sent.
    val removed = breakpoints.filter { it.ideBreakpoint == ideBreakpoint }
    breakpoints.removeAll(removed.toSet())
    removed.firstOrNull()?.let { resend(it.position.file) }
  }

  private fun resend(file: VirtualFile) {
    if (configurationSent) {
      // Queued rather than sent inline, so the request runs after commands already waiting and
      // gets a CommandScope.
      commandProcessor.submitCommand { sendBreakpoints(this, file) }
    }
  }

  override fun updateBreakpoint(reason: DapBreakpointUpdateReason, breakpoint: Breakpoint) {
    // The update runs later as a queued command, in order with the other commands.
    commandProcessor.submitCommand { updateBreakpointCommand(breakpoint, this@DapBreakpointManagerImpl, reason, this) }
  }

  /** Sends the breakpoints of [file] and takes the adapter's answer: ids, verification, messages. */
  suspend fun sendBreakpoints(commandScope: CommandScope, file: VirtualFile) {
    // Snapshot of the file's breakpoints; the order of the request is the order the answer is
    // matched against below.
    val fileBreakpoints = breakpoints.filter { it.position.file == file }
    val response = commandScope.server.setBreakpoints(SetBreakpointsArguments().apply {
      source = Source().apply {
        name = file.name
        path = file.path
      }
      breakpoints = fileBreakpoints.map { breakpoint ->
        SourceBreakpoint().apply {
          line = breakpoint.position.position.line
          // A column of 0 or less is sent as null, meaning no column. The IDE handler always
          // creates positions with column 0.
          column = breakpoint.position.position.column.takeIf { it > 0 }
        }
      }.toTypedArray()
    }).await()
    // Cleared only after the await, just before this answer's ids are stored.
    idToSourceBreakpoint.values.removeIf { it.position.file == file }
    // Paired by index: the n-th answer belongs to the n-th breakpoint sent. zip stops at the
    // shorter list, so if 2 answers come back for 3 breakpoints, the third keeps its earlier
    // state. A null list pairs nothing.
    response.breakpoints.orEmpty().zip(fileBreakpoints) { dapBreakpoint, breakpoint ->
      breakpoint.dapBreakpoint = dapBreakpoint
      // A breakpoint whose answer has no id can be found only by the line match in
      // findHitBreakpoints.
      dapBreakpoint.id?.let { idToSourceBreakpoint[it] = breakpoint }
      if (dapBreakpoint.isVerified) {
        breakpoint.markVerified()
      }
      else {
        breakpoint.markInvalid(dapBreakpoint.message)
        awaitingBreakpointVerificationJobs[breakpoint] = CompletableDeferred()
      }
    }
  }

  /**
   * The breakpoints the adapter names, or, when it names none, those on the line of the top frame.
   */
  override suspend fun findHitBreakpoints(commandScope: CommandScope, hitBreakpointIds: Iterable<Int>?, topFrame: DapStackFrame): Sequence<DapSourceBreakpoint> {
    // An empty id list counts as none and falls back to the line match.
    if (hitBreakpointIds != null && hitBreakpointIds.any()) {
      // Ids that are not in the map are skipped.
      return hitBreakpointIds.asSequence().mapNotNull { idToSourceBreakpoint[it] }
    }
    // When the top frame has no local file, no line can be matched.
    val source = topFrame.source ?: return emptySequence()
    return breakpoints.asSequence().filter { it.position.file == source && it.position.position.line == topFrame.startPosition.line }
  }

  /**
   * Returns the first stored exception breakpoint whatever the exception is, or a new one with
   * null when none is stored.
   */
  override suspend fun findExceptionBreakpointOrDefault(commandScope: CommandScope, exceptionInfo: DapExceptionInfo): DapExceptionBreakpoint =
    idToExceptionBreakpoint.values.firstOrNull() ?: DapExceptionBreakpoint(null)

  /**
   * Sent at once through the given commandScope rather than queued, so the adapter has it before
   * the call returns. The null IDE breakpoint is what marks it as temporary.
   */
  override suspend fun setTemporaryBreakpoint(commandScope: CommandScope, position: SourcePosition): DapSourceBreakpoint {
    val breakpoint = DapSourceBreakpoint(null, position)
    breakpoints += breakpoint
    sendBreakpoints(commandScope, position.file)
    return breakpoint
  }

  override suspend fun removeTemporaryBreakpoints(commandScope: CommandScope) {
    val temporary = breakpoints.filter { it.ideBreakpoint == null }
    if (temporary.isEmpty()) return
    breakpoints.removeAll(temporary.toSet())
    // Each affected file is sent once with its remaining breakpoints, which drops the temporary
    // ones at the adapter.
    for (file in temporary.mapTo(LinkedHashSet()) { it.position.file }) {
      sendBreakpoints(commandScope, file)
    }
  }
}

/** Sends the breakpoints of every file, each file's request in its own coroutine. */
internal fun CoroutineScope.sendConfigurationBlock(manager: DapBreakpointManagerImpl, commandScope: CommandScope) {
  // Set first, so any breakpoint added from now on queues its own resend.
  manager.configurationSent = true
  for (file in manager.files) {
    // The requests run concurrently as children of the receiving scope.
    launch { manager.sendBreakpoints(commandScope, file) }
  }
}
