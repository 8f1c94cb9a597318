// Stand-in for the platform's WriteCommandAction: the change runs at once under the application's write lock, as one
// command (the stand-in keeps no undo history, so its name and group are not kept).
package com.intellij.openapi.command

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Computable
import com.intellij.openapi.util.ThrowableComputable

object WriteCommandAction {
  class Builder(private val project: Project?) {
    fun withName(name: String?): Builder = this

    fun withGroupId(groupId: String?): Builder = this

    /**
     * No command is opened, so getCurrentCommandGroupId gives null inside, unlike the platform's.
     */
    fun <T, E : Throwable> compute(action: ThrowableComputable<T, E>): T =
      ApplicationManager.getApplication().runWriteAction(Computable { action.compute() })

    fun <E : Throwable> run(action: com.intellij.util.ThrowableRunnable<E>) =
      ApplicationManager.getApplication().runWriteAction(Runnable { action.run() })
  }

  @JvmStatic
  fun writeCommandAction(project: Project?): Builder = Builder(project)

  /** A command that changes the files (the platform checks that they may be written first). */
  @JvmStatic
  fun writeCommandAction(project: Project?, vararg files: com.intellij.psi.PsiFile): Builder = Builder(project)

  @JvmStatic
  fun runWriteCommandAction(project: Project?, name: String?, groupId: String?, runnable: Runnable) {
    ApplicationManager.getApplication().runWriteAction(runnable)
  }
}

/** A command that changes the project's documents: the block runs at once under the application's write lock. */
suspend fun <T> writeCommandAction(project: Project, commandName: String, action: () -> T): T =
  ApplicationManager.getApplication().runWriteAction(Computable { action() })
