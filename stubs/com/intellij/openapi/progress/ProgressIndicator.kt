// Stand-in for the platform's progress indicator: it keeps its state (and a stack of saved states).
package com.intellij.openapi.progress

interface ProgressIndicator {
  var text: String?
  var text2: String?
  var fraction: Double
  var isIndeterminate: Boolean
  val isCanceled: Boolean
  val isRunning: Boolean
  fun start()
  fun stop()
  fun cancel()
  fun checkCanceled()
  fun pushState()
  fun popState()
  /** The modality the indicated work runs in: none here. */
  val modalityState: com.intellij.openapi.application.ModalityState get() = com.intellij.openapi.application.ModalityState.nonModal()
}

open class ProgressIndicatorBase : ProgressIndicator {
  private val states = ArrayDeque<List<Any?>>()
  override var text: String? = null
  override var text2: String? = null
  override var fraction: Double = 0.0
  override var isIndeterminate: Boolean = false
  @Volatile override var isCanceled: Boolean = false; protected set
  override var isRunning: Boolean = false; protected set
  override fun start() { isRunning = true }
  override fun stop() { isRunning = false }
  override fun cancel() { isCanceled = true }
  override fun checkCanceled() { if (isCanceled) throw ProcessCanceledException() }
  override fun pushState() { states.addLast(listOf(text, text2, fraction, isIndeterminate)) }
  override fun popState() {
    val s = states.removeLast()
    text = s[0] as String?; text2 = s[1] as String?; fraction = s[2] as Double; isIndeterminate = s[3] as Boolean
  }
}

class EmptyProgressIndicator : ProgressIndicatorBase()
