// Stand-in for the platform's file of an injected fragment: the piece of a host file that another language fills.
package com.intellij.injected.editor

import com.intellij.openapi.vfs.VirtualFile

interface VirtualFileWindow {
  val delegate: VirtualFile
}
