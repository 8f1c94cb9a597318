// Stand-in for the platform's Application: one per process, created by the launcher (com.intellij.idea.Main).
package com.intellij.openapi.application

import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.util.Computable
import java.util.concurrent.Callable
import java.util.concurrent.Future

interface Application : ComponentManager {
  val isUnitTestMode: Boolean
  val isHeadlessEnvironment: Boolean
  val isCommandLine: Boolean get() = isHeadlessEnvironment
  val isDispatchThread: Boolean
  val isInternal: Boolean
  /** An early-access build; this one is a release. */
  val isEAP: Boolean get() = false
  val isReadAccessAllowed: Boolean
  val isWriteAccessAllowed: Boolean
  fun invokeLater(runnable: Runnable)
  fun invokeLater(runnable: Runnable, state: ModalityState)
  /** As [invokeLater], skipped when [expired] holds by the time it would run. */
  fun invokeLater(runnable: Runnable, expired: com.intellij.openapi.util.Condition<*>) {
    @Suppress("UNCHECKED_CAST") val condition = expired as com.intellij.openapi.util.Condition<Any?>
    invokeLater { if (!condition.value(null)) runnable.run() }
  }
  /** As [invokeLater], skipped when [expired] holds by the time it would run; modal dialogs hold back no events here. */
  fun invokeLater(runnable: Runnable, state: ModalityState, expired: com.intellij.openapi.util.Condition<*>) = invokeLater(runnable, expired)
  fun invokeAndWait(runnable: Runnable)
  /** Write actions run on the event thread here. */
  fun invokeLaterOnWriteThread(runnable: Runnable) = invokeLater(runnable)
  /** Modal dialogs don't hold back events here, so the state changes nothing. */
  fun invokeAndWait(runnable: Runnable, state: ModalityState) = invokeAndWait(runnable)
  fun executeOnPooledThread(runnable: Runnable): Future<*>
  fun <T> executeOnPooledThread(callable: Callable<T>): Future<T>
  fun runReadAction(runnable: Runnable)
  fun <T> runReadAction(computable: Computable<T>): T
  fun runWriteAction(runnable: Runnable)
  fun <T> runWriteAction(computable: Computable<T>): T
  /**
   * These checks do nothing here, unlike the platform's, which throw when called on the wrong
   * thread or without the lock.
   */
  fun assertReadAccessAllowed() {}
  fun assertIsDispatchThread() {}
  fun assertIsNonDispatchThread() {}
  /** The application's message bus: one a process. */
  val messageBus: com.intellij.util.messages.MessageBus get() = APPLICATION_BUS
}

private val APPLICATION_BUS = com.intellij.util.messages.MessageBus(true)

class ModalityState private constructor(private val name: String) {
  override fun toString(): String = name

  companion object {
    @JvmField val NON_MODAL: ModalityState = ModalityState("NON_MODAL")
    @JvmStatic fun defaultModalityState(): ModalityState = NON_MODAL
    @JvmStatic fun nonModal(): ModalityState = NON_MODAL
    @JvmStatic fun any(): ModalityState = NON_MODAL
    @JvmStatic fun current(): ModalityState = NON_MODAL
    @JvmStatic fun stateForComponent(component: java.awt.Component): ModalityState = NON_MODAL
  }
}

object ApplicationManager {
  private var application: Application? = null

  @JvmStatic
  fun getApplication(): Application = application ?: com.intellij.idea.Main.startApplication()

  @JvmStatic
  fun setApplication(app: Application) { application = app }
}

interface ApplicationStarter {
  val commandName: String? get() = null
  val requiredModality: Int get() = NOT_IN_EDT
  fun premain(args: List<String>) {}
  fun main(args: List<String>)

  companion object {
    const val NOT_IN_EDT: Int = 0
  }
}

/** The modality as a coroutine context element; all code here runs non-modal. */
fun ModalityState.asContextElement(): kotlin.coroutines.CoroutineContext = kotlin.coroutines.EmptyCoroutineContext
