package com.intellij.lang.javascript.service

import com.intellij.analysis.problemsView.FileProblem
import com.intellij.analysis.problemsView.ProblemsProvider
import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.openapi.vfs.VirtualFile

/**
 * A language service's error as a problem of the Problems view: its message at its line and column of the file.
 * Equal for the same provider, file and error.
 */
class JSLanguageServiceFileProblem(
  override val provider: ProblemsProvider,
  val error: JSAnnotationError,
  override val file: VirtualFile,
) : FileProblem {
  override val text: String get() = error.description
  override val line: Int get() = error.line
  override val column: Int get() = error.column

  /**
   * Compares errors with their own equals, so two errors that are equal make equal problems.
   */
  override fun equals(other: Any?): Boolean =
    other is JSLanguageServiceFileProblem && provider == other.provider && file == other.file && error == other.error

  /**
   * Combines the same three fields as equals, so equal problems hash alike.
   */
  override fun hashCode(): Int = (provider.hashCode() * 31 + file.hashCode()) * 31 + error.hashCode()
}
