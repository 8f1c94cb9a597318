// Stand-in for the platform's UndoManager: a project's undo and redo stacks of undoable actions.
package com.intellij.openapi.command.undo

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key

/**
 * Unlike the platform's, this interface lacks getAffectedDocuments and isGlobal, keeping undo and
 * redo.
 */
interface UndoableAction {
  fun undo()
  fun redo()
}

class UndoManager private constructor() {
  private val undoStack = ArrayDeque<UndoableAction>()
  private val redoStack = ArrayDeque<UndoableAction>()

  fun undoableActionPerformed(action: UndoableAction) {
    undoStack.addLast(action)
    redoStack.clear()
  }

  fun undo() = undoStack.removeLast().let { it.undo(); redoStack.addLast(it) }

  fun redo() = redoStack.removeLast().let { it.redo(); undoStack.addLast(it) }

  companion object {
    private val KEY = Key.create<UndoManager>("undo.manager")

    @JvmStatic
    fun getInstance(project: Project): UndoManager = synchronized(project) { KEY.get(project) ?: UndoManager().also { KEY.set(project, it) } }
  }
}
