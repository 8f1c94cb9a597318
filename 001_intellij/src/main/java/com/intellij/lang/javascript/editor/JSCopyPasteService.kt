/*
 * Queues import-creation tasks made during a paste and runs them in batches, so that all the
 * imports for one paste are created in a single command. Callers may add tasks to the shared
 * `tasks` list from any thread, and `tasksLock` guards every access. A later EDT callback takes
 * every queued task that has the same project and command group id. A background coroutine then
 * resolves the tasks inside a read action. Last, it creates the imports inside a write command
 * that reuses the paste's group id.
 */
package com.intellij.lang.javascript.editor

import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil
import com.intellij.lang.typescript.psi.TypeScriptAutoImportUtil
import com.intellij.openapi.application.readAndWriteAction
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.util.application
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.Pair
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Service
class JSCopyPasteService(val cs: CoroutineScope) {
  /**
   * Written by `scheduleImportProcessing` callers and drained by the EDT callback, so it is only
   * touched under `tasksLock`.
   */
  private val tasks = mutableListOf<JSResolveAndCreateImportTask<*>>()
  private val tasksLock = Any()

  fun <T> scheduleImportProcessing(
    project: Project,
    collectImports: () -> List<Pair<T, List<com.intellij.openapi.util.Pair<ES6ImportPsiUtil.CreateImportExportInfo, PsiElement>>>>,
    insertImports: (List<Pair<T, List<com.intellij.openapi.util.Pair<ES6ImportPsiUtil.CreateImportExportInfo, PsiElement>>>>) -> Unit,
  ) {
    // Read now, while the paste command is current, so that the later import command can join the
    // same group.
    val pasteCommandGroupId = CommandProcessor.getInstance().getCurrentCommandGroupId()
    synchronized(tasksLock) {
      tasks.add(JSResolveAndCreateImportTask(project, pasteCommandGroupId, collectImports, insertImports))
    }

    // The first callback for a given project and group takes all tasks queued by then, including
    // tasks from later calls with the same key.
    application.invokeLater {
      val currentTasks = mutableListOf<JSResolveAndCreateImportTask<*>>()
      synchronized(tasksLock) {
        val iterator = tasks.listIterator()
        while (iterator.hasNext()) {
          val next = iterator.next()
          if (next.project == project && next.pasteCommandGroupId == pasteCommandGroupId) {
            currentTasks.add(next)
            iterator.remove()
          }
        }
      }

      // A later callback for the same key finds its tasks already taken and does nothing.
      if (currentTasks.isEmpty()) return@invokeLater

      // the read and write action runs off the EDT
      cs.launch(Dispatchers.Default) {
        val start = System.nanoTime()
        readAndWriteAction {
          // The time limit is counted from the coroutine launch. It is not counted from this
          // block, which `readAndWriteAction` can run again after a write interrupts it.
          val timeout = if (application.isUnitTestMode) {
            Long.MAX_VALUE
          } else {
            TimeUnit.SECONDS.toNanos(10)
          }
          if (System.nanoTime() - start > timeout) throw TimeoutException("Cannot resolve imports")

          // Resolution happens in the read part, and `createImports` below needs its results.
          currentTasks.forEach {
            it.resolveImports()
          }

          writeAction {
            // Passing `pasteCommandGroupId` links this command to the paste it came from.
            CommandProcessor.getInstance().executeCommand(project, Runnable {
              application.runWriteAction {
                currentTasks.forEach {
                  it.createImports()
                }
              }
            }, TypeScriptAutoImportUtil.getDialogTitle(), pasteCommandGroupId)
          }
        }
      }
    }
  }

  companion object {
    @JvmStatic
    fun get(): CoroutineScope = service<JSCopyPasteService>().cs
  }
}
