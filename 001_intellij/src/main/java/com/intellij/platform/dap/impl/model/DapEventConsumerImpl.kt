/*
 * Turns debug adapter events into changes to the session's state: initialization, stop or restart,
 * output, breakpoints, process info, capabilities and the thread list. Thread events run as
 * commands on the session's command processor, which may ask the adapter for its current threads.
 * Per-thread pause updates go on each thread's own state updater processor. That queue is cleared
 * when the thread stops again, resumes or exits, so pending updates from an older state are
 * dropped. The thread list in session.threads is kept sorted by id, because the binary search in
 * stopped depends on that order. Progress events are ignored.
 */
package com.intellij.platform.dap.impl.model

import com.intellij.platform.dap.DapEventConsumer
import com.intellij.platform.dap.DapProcessState
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.future.await
import org.eclipse.lsp4j.debug.BreakpointEventArguments
import org.eclipse.lsp4j.debug.CapabilitiesEventArguments
import org.eclipse.lsp4j.debug.ContinuedEventArguments
import org.eclipse.lsp4j.debug.ExitedEventArguments
import org.eclipse.lsp4j.debug.OutputEventArguments
import org.eclipse.lsp4j.debug.ProcessEventArguments
import org.eclipse.lsp4j.debug.ProgressEndEventArguments
import org.eclipse.lsp4j.debug.ProgressStartEventArguments
import org.eclipse.lsp4j.debug.ProgressUpdateEventArguments
import org.eclipse.lsp4j.debug.StoppedEventArguments
import org.eclipse.lsp4j.debug.TerminatedEventArguments
import org.eclipse.lsp4j.debug.ThreadEventArguments

internal class DapEventConsumerImpl(private val session: DapDebugSessionImpl) : DapEventConsumer {
  override fun initialized() {
    // Completes the session's deferred, so code waiting for the adapter's initialized event can go
    // on.
    session.sessionInitializedDeferred.complete(Unit)
  }

  override fun terminated(args: TerminatedEventArguments?) {
    // A non-null restart payload restarts the session with that data; a null payload, or null
    // args, stops it.
    if (args?.restart != null) {
      session.restart(args.restart)
    } else {
      session.stop()
    }
  }

  override fun output(args: OutputEventArguments?) {
    // trySend does not suspend, so the arguments, even null, are offered to the output channel
    // without waiting.
    session.output.trySend(args)
  }

  override fun breakpoint(args: BreakpointEventArguments?) {
    if (args == null) return
    session.breakpointManager.updateBreakpoint(DapBreakpointUpdateReason.from(args.reason), args.breakpoint)
  }

  override fun stopped(args: StoppedEventArguments?) {
    if (args == null) return
    session.commandProcessor.submitCommand {
      val threads = server.threads().await()
      val threadsInfoList = threads.threads.toList()
      // If all threads stopped, or no thread id was given, every thread the adapter reports counts
      // as stopped; otherwise only the named one. For threads 1, 2, 3 with threadId 2 and
      // allThreadsStopped unset, the set is {2}.
      val threadsStoppedByThisEvent = if (args.allThreadsStopped == true || args.threadId == null) {
        threadsInfoList.map { it.id }.toSet()
      } else {
        setOf(args.threadId)
      }
      val currentThreadsState = session.threads.value as DapDebugSessionImpl.DapThreadsListStateImpl
      threadsInfoList.forEach { threadInfo ->
        val threadIdx = currentThreadsState.threads.binarySearchBy(threadInfo.id) { it.id }
        val thread = if (threadIdx < 0) {
          // An unknown thread gets a new running thread, which joins the list only if this event
          // stopped it.
          DapThreadImpl.createRunningThread(session, threadInfo.id, threadInfo.name)
        } else {
          currentThreadsState.threads[threadIdx]
        }
        if (threadsStoppedByThisEvent.contains(thread.id)) {
          logger.info("Clearing status updater for thread $thread because 'stopped' event received")
          // Queued work is cleared first, so an update for an earlier state cannot be applied
          // after this one.
          thread.stateUpdaterProcessor.clear()
          thread.stateUpdaterProcessor.submitCommand {
            logger.info("Starting update for thread $thread")
            val newThread = with(DapThreadImpl) { applyPauseEvent(session, threadInfo.name, thread, args) }

            logger.info("Applying update for thread $thread")
            // The update reads the state when it runs, not the snapshot above, replaces any entry
            // with the same id and sorts again.
            session.threads.update {
              val prevThreadsState = it as DapDebugSessionImpl.DapThreadsListStateImpl
              DapDebugSessionImpl.DapThreadsListStateImpl(
                (prevThreadsState.threads.filter { thread -> thread.id != newThread.id } + newThread).sortedBy { thread -> thread.id })
            }
          }
        }
      }
    }
  }

  override fun continued(args: ContinuedEventArguments?) {
    if (args == null) return
    session.commandProcessor.submitCommand {
      val currentThreadsState = session.threads.value as DapDebugSessionImpl.DapThreadsListStateImpl
      // Unless allThreadsContinued is true, only the thread matching threadId resumes; an unknown
      // id gives an empty set and nothing changes.
      val continuedThreads = if (args.allThreadsContinued == true) {
        currentThreadsState.threads
      } else {
        currentThreadsState.threads.filter { it.id == args.threadId }
      }.toSet()
      if (continuedThreads.isEmpty()) {
        logger.info("No threads to continue")
        return@submitCommand
      }
      val newThreadsList = currentThreadsState.threads.map { thread ->
        if (continuedThreads.contains(thread)) {
          logger.info("Clearing status updater for thread $thread because it was resumed")
          thread.stateUpdaterProcessor.clear()
          // The resumed thread keeps its state updater processor, so a later stopped event finds
          // the same queue.
          DapThreadImpl.createRunningThread(session, thread.id, thread.name, thread.stateUpdaterProcessor)
        } else {
          thread
        }
      }
      // The list is rebuilt from the snapshot read at the start of this command, in the same id
      // order.
      session.threads.value = DapDebugSessionImpl.DapThreadsListStateImpl(newThreadsList)
    }
  }

  override fun thread(args: ThreadEventArguments?) {
    if (args == null) return
    session.commandProcessor.submitCommand {
      val currentThreadsState = session.threads.value as DapDebugSessionImpl.DapThreadsListStateImpl
      val existingThread = currentThreadsState.threads.firstOrNull { it.id == args.threadId }
      val newThreadList = when (args.reason) {
        "started" -> {
          if (existingThread != null) {
            logger.info("The thread with id ${args.threadId} already exists. This 'thread' event will be ignored.")
            return@submitCommand
          }

          // If the adapter does not list this id, the name falls back to the id, e.g. Thread#7 for
          // id 7.
          val threadName = server.threads().await().threads
                             .firstOrNull { it.id == args.threadId }?.name
                           ?: "Thread#${args.threadId}"
          val newThread = DapThreadImpl.createRunningThread(session, args.threadId, threadName)
          session.threads.update {
            val prevThreadsState = it as DapDebugSessionImpl.DapThreadsListStateImpl
            // Checked again at apply time, since the list may have gained this id while the
            // threads request was pending.
            if (prevThreadsState.threads.any { thread -> thread.id == args.threadId }) {
              prevThreadsState
            } else {
              DapDebugSessionImpl.DapThreadsListStateImpl((prevThreadsState.threads + newThread).sortedBy { thread -> thread.id })
            }
          }
          return@submitCommand
        }
        "exited" -> {
          if (existingThread == null) {
            logger.info("The thread with id ${args.threadId} was not found while handling the 'thread' event. It might have already finished its execution.")
            return@submitCommand
          }

          logger.info("Clearing status updater for thread $existingThread because it was exited")
          // Queued updates for the exited thread are dropped before it leaves the list.
          existingThread.stateUpdaterProcessor.clear()
          currentThreadsState.threads.filter { it.id != args.threadId }
        }
        else -> {
          logger.info("Unknown reason for 'thread' event: ${args.reason}")
          return@submitCommand
        }
      }
      session.threads.value = DapDebugSessionImpl.DapThreadsListStateImpl(newThreadList)
    }
  }

  override fun process(args: ProcessEventArguments?) {
    if (args == null) return
    session.processState.value = args.toProcessState()
  }

  override fun exited(args: ExitedEventArguments?) {
    if (args == null) return
    session.processState.value = DapProcessState.Exited(args.exitCode)
  }

  override fun capabilities(args: CapabilitiesEventArguments?) {
    // A null capabilities set leaves the previous value unchanged.
    if (args?.capabilities != null) {
      session.capabilities.value = args.capabilities
    }
  }

  override fun progressStart(args: ProgressStartEventArguments?) {
  }

  override fun progressUpdate(args: ProgressUpdateEventArguments?) {
  }

  override fun progressEnd(args: ProgressEndEventArguments?) {
  }
}

/**
 * A missing isLocalProcess counts as false; the other fields are copied as they are.
 */
private fun ProcessEventArguments.toProcessState(): DapProcessState = DapProcessState.Running(
  name = name,
  isLocalProcess = isLocalProcess ?: false,
  systemProcessId = systemProcessId,
  startMethod = startMethod,
  pointerSize = pointerSize
)
