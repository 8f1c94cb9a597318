/*
 * Adapts a parameter editor to the completion machinery of MyUpdater. The constructor builds a
 * single MyUpdater and hands it an anonymous CompletionHolder that forwards each callback (errors,
 * results, busy state, variant loading) to this editor's own methods. Subclasses supply the UI
 * side through the three abstract methods. They supply variants either by overriding the
 * suspending getVariants or, for plain synchronous code, only getVariantsSync, which the default
 * getVariants calls inside blockingContext.
 */
package com.intellij.database.dataSource.url.ui

import com.intellij.database.dataSource.url.DataInterchange
import com.intellij.database.dataSource.url.FieldSize
import com.intellij.database.util.ErrorHandler
import com.intellij.openapi.progress.blockingContext
import com.intellij.openapi.util.Key
import org.jetbrains.annotations.Nls
import javax.swing.JComponent

abstract class CompletionParamEditorBase<T : kotlin.Any, out C : JComponent?> : ParamEditorBase<C> {
  internal val myUpdater: MyUpdater<T>

  constructor(
    editorComponent: C,
    interchange: DataInterchange,
    caption: String?,
  ) : super(editorComponent, interchange, FieldSize.LARGE, caption) {
    this.myUpdater = MyUpdater<T>(interchange.getProject(), interchange.getCoroutineScope(), object : MyUpdater.CompletionHolder<T> {
      override fun showError(isAutoPopup: Boolean, summary: @Nls(capitalization = Nls.Capitalization.Sentence) String) {
        this@CompletionParamEditorBase.showError(isAutoPopup, summary)
      }

      override fun applyVariants(res: List<T>) {
        this@CompletionParamEditorBase.applyVariants(res)
      }

      override fun setBusy(busy: Boolean) {
        this@CompletionParamEditorBase.setBusy(busy)
      }

      override suspend fun getVariants(options: Map<Key<*>, Any?>, handler: ErrorHandler): List<T> {
        return this@CompletionParamEditorBase.getVariants(options, handler)
      }
    }
    )
  }

  protected abstract fun showError(isAutoPopup: Boolean, summary: @Nls(capitalization = Nls.Capitalization.Sentence) String)

  protected abstract fun applyVariants(res: List<T>)

  protected abstract fun setBusy(busy: Boolean)

  /**
   * Default bridge from the suspending API to the blocking getVariantsSync, so subclasses with
   * synchronous loading override only that method.
   */
  protected open suspend fun getVariants(options: Map<Key<*>, Any?>, handler: ErrorHandler): List<T> {
    return blockingContext { this.getVariantsSync(options, handler) }
  }

  /**
   * With neither variant method overridden, completion yields no variants.
   */
  protected open fun getVariantsSync(options: Map<Key<*>, Any?>, handler: ErrorHandler): List<T> {
    return emptyList()
  }
}
