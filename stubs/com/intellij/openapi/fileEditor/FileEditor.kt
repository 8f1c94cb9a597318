// Stand-in for the platform's file editors: an editor of a file (with values kept on it), and one that edits its text.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.vfs.VirtualFile
import java.util.Collections
import java.util.WeakHashMap

interface FileEditor : UserDataHolder {
  val file: VirtualFile

  @Suppress("UNCHECKED_CAST")
  override fun <T> getUserData(key: Key<T>): T? = synchronized(EDITOR_DATA) { EDITOR_DATA[this]?.get(key) as T? }

  override fun <T> putUserData(key: Key<T>, value: T?) {
    synchronized(EDITOR_DATA) {
      val data = EDITOR_DATA.getOrPut(this) { HashMap() }
      if (value == null) data.remove(key) else data[key] = value
    }
  }
}

/** The values kept on editors that keep none themselves. */
private val EDITOR_DATA: MutableMap<FileEditor, MutableMap<Key<*>, Any>> = Collections.synchronizedMap(WeakHashMap())

interface TextEditor : FileEditor {
  val editor: Editor
}
