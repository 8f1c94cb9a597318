/*
 * Maps a presentation refresh action to a delay: 0 when runImmediately is set, otherwise 200.
 */
package com.intellij.docker

internal data object RefreshImmediatelyDelay : (PresentationRefreshAction) -> Long {
  override fun invoke(it: PresentationRefreshAction): Long = if (it.runImmediately) 0L else 200L
}
