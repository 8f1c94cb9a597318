package com.intellij.docker.agent.cli.model

// Returns the captured environment; the passed-in array is ignored.
internal class EnvArrayToList(
  private val env: Array<String>?,
) : (Array<String>?) -> List<String>? {
  /**
   * The argument is never read; a null captured array yields null rather than an empty list.
   */
  override fun invoke(it: Array<String>?): List<String>? {
    return env?.toList()
  }
}
