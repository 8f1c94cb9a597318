// Stand-in for the data source editor's parameter editors (the host's editor framework): a field with a caption, and a text field whose completion popup offers variants that an updater loads.
package com.intellij.database.dataSource.url.ui

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.database.dataSource.url.DataInterchange
import com.intellij.database.dataSource.url.FieldSize
import com.intellij.database.util.ErrorHandler
import com.intellij.openapi.Disposable
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import javax.swing.JComponent
import javax.swing.JTextField
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class ParamEditorBase<out C : JComponent?>(val component: C, val interchange: DataInterchange, val fieldSize: FieldSize, val caption: String?) : Disposable {
  override fun dispose() {}
}

/** A text field whose completion offers the variants [getText] names; they are loaded once and kept until reset. */
abstract class CompletionParamEditor<T : Any>(label: String, interchange: DataInterchange) :
  CompletionParamEditorBase<T, JTextField>(JTextField(), interchange, label) {
  var updateTitle: String? = null
  var forceRefresh: String? = null
  var validateOnDirtyCompletion: Boolean = false

  @Volatile
  private var variants: List<T>? = null

  protected abstract fun getText(item: T): String

  fun setSupersedeTasks(supersede: Boolean) {
    myUpdater.supersede = supersede
  }

  /** The items the completion popup offers. */
  val shownVariants: List<String> get() = variants.orEmpty().map { getText(it) }

  /** Forgets the variants, so the next completion loads them again. */
  fun resetVariants() {
    variants = null
  }

  /** The [forceRefresh] action: loads the variants again. */
  fun refreshVariants(): Job = myUpdater.update(false)

  open fun onCompletion(parameters: CompletionParameters) {
    if (variants == null) myUpdater.update(parameters.isAutoPopup())
  }

  override fun showError(isAutoPopup: Boolean, summary: String) {
    println("[$updateTitle] $summary")
  }

  override fun applyVariants(res: List<T>) {
    variants = res
  }

  override fun setBusy(busy: Boolean) {
    component.isEnabled = !busy
  }
}

/** Loads the variants of a completion in the editor's coroutine scope and hands them, or the error, to its holder. */
class MyUpdater<T>(val project: Project, private val scope: CoroutineScope, private val holder: CompletionHolder<T>) {
  interface CompletionHolder<T> {
    fun showError(isAutoPopup: Boolean, summary: String)
    fun applyVariants(res: List<T>)
    fun setBusy(busy: Boolean)
    suspend fun getVariants(options: Map<Key<*>, Any?>, handler: ErrorHandler): List<T>
  }

  /** Whether a new loading cancels the one under way. */
  var supersede: Boolean = false

  @Volatile
  var current: Job? = null

  fun update(isAutoPopup: Boolean, options: Map<Key<*>, Any?> = emptyMap()): Job {
    if (supersede) current?.cancel()
    val job = scope.launch {
      val handler = ErrorHandler()
      holder.setBusy(true)
      try {
        holder.applyVariants(holder.getVariants(options, handler))
      }
      catch (e: ProcessCanceledException) {
        // the variants are not applied; the handler has the reason
      }
      catch (e: CancellationException) {
        throw e
      }
      catch (e: Exception) {
        handler.addError(e)
      }
      finally {
        holder.setBusy(false)
        if (handler.hasErrors()) holder.showError(isAutoPopup, handler.summary)
      }
    }
    current = job
    return job
  }
}
