// Stand-in for the JavaScript plug-in's usage statistics of Extract Function: nothing is collected here.
package com.intellij.lang.javascript.refactoring.extractMethod

object ExtractFunctionUsagesCollector {
  /**
   * An empty body here; the plug-in records a statistics event.
   */
  @JvmStatic
  fun refactoringFinished(settings: JSExtractFunctionSettings) {}
}
