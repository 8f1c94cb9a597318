// Stand-in for the platform's CommandProcessor: a command runs at once; its name is not kept, its group only while it runs.
package com.intellij.openapi.command

import com.intellij.openapi.project.Project

class CommandProcessor private constructor() {
  private val currentGroup = ThreadLocal<Any?>()

  fun executeCommand(project: Project?, command: Runnable, name: String?, groupId: Any?) {
    val outer = currentGroup.get()
    currentGroup.set(groupId)
    try { command.run() } finally { currentGroup.set(outer) }
  }

  /** The group of the command running on this thread (undo merges commands of one group); null outside a command. */
  fun getCurrentCommandGroupId(): Any? = currentGroup.get()

  fun executeCommand(project: Project?, command: Runnable, name: String?, groupId: Any?, confirmationPolicy: UndoConfirmationPolicy) =
    command.run()

  companion object {
    private val instance = CommandProcessor()

    @JvmStatic
    fun getInstance(): CommandProcessor = instance
  }
}
