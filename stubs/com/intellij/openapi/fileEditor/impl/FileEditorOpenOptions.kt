// Stand-in for the platform's options of opening a file in an editor.
package com.intellij.openapi.fileEditor.impl

data class FileEditorOpenOptions(val requestFocus: Boolean = false) {
  fun withRequestFocus(): FileEditorOpenOptions = copy(requestFocus = true)
}
