package com.intellij.httpClient.http.request.run.console

import com.intellij.execution.filters.Filter
import com.intellij.execution.filters.HyperlinkInfo
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem

/** Links the saved response file of a console's `> <path>` line to the file's editor. */
class HttpResponseFileFilter(private val project: Project) : Filter {
  override fun applyFilter(line: String, entireLength: Int): Filter.Result? {
    if (!line.startsWith("> ")) return null
    // Spaces around the path are dropped.
    val path = line.removePrefix("> ").trim()
    // indexOf finds where the trimmed path starts. For example, `>   /a.json` gives 4.
    return fileLink(path, line, entireLength, line.indexOf(path))
  }
}

/** A link from [path] in [line] (at [start]) to its file, if it exists. */
internal fun fileLink(path: String, line: String, entireLength: Int, start: Int): Filter.Result? {
  // A path with no local file, or a directory, gets no link.
  val file = LocalFileSystem.getInstance().findFileByPath(path)?.takeIf { !it.isDirectory } ?: return null
  // entireLength ends at this line's end, so the line starts at entireLength minus its length.
  val lineStart = entireLength - line.length
  return Filter.Result(lineStart + start, lineStart + start + path.length, HyperlinkInfo { FileEditorManager.getInstance(it).openFile(file, true) })
}
