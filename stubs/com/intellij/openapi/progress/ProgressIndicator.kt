// Stand-in for the platform's progress indicator base: it keeps its state (and a stack of saved states); the interface is in
// ProgressIndicator.java.
package com.intellij.openapi.progress

open class ProgressIndicatorBase : ProgressIndicator {
  private val states = ArrayDeque<List<Any?>>()
  private var text: String? = null
  private var text2: String? = null
  private var fraction: Double = 0.0
  private var indeterminate: Boolean = false
  @Volatile private var canceled: Boolean = false
  private var running: Boolean = false
  override fun getText(): String? = text
  override fun setText(text: String?) { this.text = text }
  override fun getText2(): String? = text2
  override fun setText2(text: String?) { text2 = text }
  override fun getFraction(): Double = fraction
  override fun setFraction(fraction: Double) { this.fraction = fraction }
  override fun isIndeterminate(): Boolean = indeterminate
  override fun setIndeterminate(indeterminate: Boolean) { this.indeterminate = indeterminate }
  override fun isCanceled(): Boolean = canceled
  override fun isRunning(): Boolean = running
  override fun start() { running = true }
  override fun stop() { running = false }
  override fun cancel() { canceled = true }
  override fun checkCanceled() { if (isCanceled()) throw ProcessCanceledException() }
  override fun pushState() { states.addLast(listOf(text, text2, fraction, indeterminate)) }
  override fun popState() {
    val s = states.removeLast()
    setText(s[0] as String?); setText2(s[1] as String?); setFraction(s[2] as Double); setIndeterminate(s[3] as Boolean)
  }
}

class EmptyProgressIndicator : ProgressIndicatorBase()
