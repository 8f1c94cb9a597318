/*
 * Writes the application's header into a text fragment: its status icon, then its name in bold.
 */
package com.intellij.docker.runtimes

import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.ui.SimpleTextAttributes

private class ComposeApplicationStatusFragmentWriter(private val runtime: ComposeApplicationRuntime) :
  (Scaffold.SimpleSegment.TextFragment) -> Unit {
  override fun invoke(textFragment: Scaffold.SimpleSegment.TextFragment) {
    // The icon is set on the fragment itself rather than appended like the text.
    textFragment.icon = runtime.status.icon
    textFragment.append(runtime.presentableName,
                        SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES)
  }
}
