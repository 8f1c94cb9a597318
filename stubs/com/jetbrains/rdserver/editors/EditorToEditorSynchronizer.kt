// Stand-in for the collaboration host's editor-to-editor synchronizer (rdserver): while installed, the follower's
// caret follows the lead's, until the lifetime ends.
package com.jetbrains.rdserver.editors

import com.intellij.openapi.editor.impl.EditorImpl
import com.jetbrains.rd.util.lifetime.Lifetime

class EditorToEditorSynchronizer(private val lead: EditorImpl, private val follower: EditorImpl, private val lifetime: Lifetime) {
  private var installed = false

  fun install() {
    installed = true
    lifetime.onTermination { installed = false }
  }

  fun dump(): String = "EditorToEditorSynchronizer(lead=$lead, follower=$follower, installed=$installed)"
}
