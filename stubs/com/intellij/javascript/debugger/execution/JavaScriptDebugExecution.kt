// Stand-in for the JavaScript debugger's execution helpers: remote URL mappings and stopping the debug sessions of a kind.
package com.intellij.javascript.debugger.execution

import com.intellij.javascript.debugger.impl.DebuggableFileFinder
import com.intellij.javascript.debugger.impl.JsFileUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.ui.MessageDialogBuilder
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.XDebuggerManager

/** Maps remote URLs (such as chrome://...) to the project's files. */
class RemoteDebuggingFileFinder(private val mappings: Map<String, VirtualFile>) : DebuggableFileFinder {
  val urls: Collection<String> get() = mappings.keys

  override fun findFile(url: String, project: Project): VirtualFile? = mappings[JsFileUtil.trimUrlParameters(url)]
  override fun getRemoteUrl(file: VirtualFile): String = mappings.entries.firstOrNull { it.value == file }?.key ?: file.url
}

object JavaScriptDebugSessionsUtil {
  /** Stops the open projects' debug sessions of the processes' classes once the user agrees; true when none is left. */
  @JvmStatic
  fun stopDebugSessions(message: String, vararg processClasses: Class<*>): Boolean {
    val sessions = ProjectManager.getInstance().openProjects.flatMap { XDebuggerManager.getInstance(it).debugSessions }
      .filter { session -> processClasses.any { it.isInstance(session.debugProcess) } }
    if (sessions.isEmpty()) return true
    if (!MessageDialogBuilder.yesNo("Debug", message).ask(sessions.first().project)) return false
    sessions.forEach { it.stop() }
    return true
  }
}
