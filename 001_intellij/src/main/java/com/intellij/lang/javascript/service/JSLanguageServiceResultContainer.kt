package com.intellij.lang.javascript.service

import com.intellij.lang.javascript.integration.JSAnnotationError

/**
 * What a compile gave: its errors, the files it processed and the files it wrote.
 */
class JSLanguageServiceResultContainer(
  val results: List<JSAnnotationError>,
  val processedFiles: List<String>,
  val emittedFiles: List<String>,
) {
  /**
   * compose keeps the first occurrence of each error and file, in the order of the containers.
   * Equal errors from different compiles appear once.
   */
  companion object {
    /** The results of several compiles as one. */
    @JvmStatic
    fun compose(containers: List<JSLanguageServiceResultContainer>): JSLanguageServiceResultContainer =
      JSLanguageServiceResultContainer(containers.flatMap { it.results }.distinct(),
                                       containers.flatMap { it.processedFiles }.distinct(),
                                       containers.flatMap { it.emittedFiles }.distinct())
  }
}
