// Stand-in for the platform's clipboard manager: keeps the last contents, and puts them on the system clipboard when there is one.
package com.intellij.openapi.ide

import java.awt.GraphicsEnvironment
import java.awt.Toolkit
import java.awt.datatransfer.ClipboardOwner
import java.awt.datatransfer.StringSelection
import java.awt.datatransfer.Transferable

class CopyPasteManager private constructor() {
  var contents: Transferable? = null
    private set

  fun setContents(content: Transferable) {
    contents = content
    if (!GraphicsEnvironment.isHeadless() && content is StringSelection) {
      runCatching { Toolkit.getDefaultToolkit().systemClipboard.setContents(content, content as ClipboardOwner) }
    }
  }

  companion object {
    private val instance = CopyPasteManager()

    @JvmStatic
    fun getInstance(): CopyPasteManager = instance
  }
}
