/*
 * Fills a scaffold text fragment with a devcontainers group's header, taking both the icon and the
 * bold text from the runtime's current status object.
 */
package com.intellij.docker.runtimes

import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.ui.SimpleTextAttributes

internal class DevcontainersGroupHeaderFragment(private val runtime: DockerGroupRuntime.DevcontainersGroup) : (Scaffold.SimpleSegment.TextFragment) -> Unit {

  override fun invoke(textFragment: Scaffold.SimpleSegment.TextFragment) {
    // Status is read again on every invoke, so the header shows whatever status the runtime holds
    // when it is rendered.
    textFragment.icon = runtime.status.icon
    textFragment.append(runtime.status.text.get() as String, SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES)
  }
}
