package com.intellij.lang.javascript.service.highlighting

import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.psi.PsiFile
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Future

/**
 * The highlighting request of a service that is running for each file, with the document stamp it was made for.
 */
class JSLanguageServiceHighlightingStateHolder {
  @JvmRecord
  data class CalcState(val future: Future<List<JSAnnotationError>?>, val docTimeStamp: Long)

  /**
   * One entry per file. Saving again replaces the earlier state. The concurrent map lets threads
   * read and write without a lock.
   */
  private val states = ConcurrentHashMap<PsiFile, CalcState>()

  fun getState(file: PsiFile): CalcState? = states[file]

  fun saveState(file: PsiFile, state: CalcState) {
    states[file] = state
  }

  fun reset(file: PsiFile) {
    states.remove(file)
  }
}
