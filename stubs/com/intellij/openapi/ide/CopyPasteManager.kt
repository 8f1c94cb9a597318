// Stand-in for the platform's clipboard manager: keeps the last contents and puts text on the system clipboard, or
// prints it when there is no screen.
package com.intellij.openapi.ide

import java.awt.GraphicsEnvironment
import java.awt.Toolkit
import java.awt.datatransfer.ClipboardOwner
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.StringSelection
import java.awt.datatransfer.Transferable

class CopyPasteManager private constructor() {
  /**
   * Only the last contents set here; the platform reads the system clipboard.
   */
  var contents: Transferable? = null
    private set

  fun setContents(content: Transferable) {
    contents = content
    if (content !is StringSelection) return
    if (GraphicsEnvironment.isHeadless()) println("Clipboard: " + content.getTransferData(DataFlavor.stringFlavor))
    else runCatching { Toolkit.getDefaultToolkit().systemClipboard.setContents(content, content as ClipboardOwner) }
  }

  companion object {
    private val instance = CopyPasteManager()

    @JvmStatic
    fun getInstance(): CopyPasteManager = instance
  }
}
