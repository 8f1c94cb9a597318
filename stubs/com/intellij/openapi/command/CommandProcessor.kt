// Stand-in for the platform's CommandProcessor: a command runs at once; its name and group are not kept.
package com.intellij.openapi.command

import com.intellij.openapi.project.Project

class CommandProcessor private constructor() {
  fun executeCommand(project: Project?, command: Runnable, name: String?, groupId: Any?) = command.run()

  fun executeCommand(project: Project?, command: Runnable, name: String?, groupId: Any?, confirmationPolicy: UndoConfirmationPolicy) =
    command.run()

  companion object {
    private val instance = CommandProcessor()

    @JvmStatic
    fun getInstance(): CommandProcessor = instance
  }
}
