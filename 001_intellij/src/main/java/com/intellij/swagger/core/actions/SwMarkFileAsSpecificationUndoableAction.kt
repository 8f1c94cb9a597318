/*
 * Records a change of a file's user-given specification type so that the IDE can undo and redo it.
 * Both directions write through the project's SwUserDefinedSpecifications service, which
 * detectSpecificationType consults before it falls back to the lexer.
 */
package com.intellij.swagger.core.actions

import com.intellij.openapi.command.undo.UndoableAction
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.pointers.VirtualFilePointer
import com.intellij.swagger.core.SwSpecificationType
import com.intellij.swagger.core.model.SwUserDefinedSpecifications

/**
 * Gives the file the new specification type; undo gives it back the previous one.
 */
class SwMarkFileAsSpecificationUndoableAction(private val virtualFilePointer: VirtualFilePointer,
                                              private val previousType: SwSpecificationType,
                                              private val newType: SwSpecificationType,
                                              private val project: Project) : UndoableAction {
  /**
   * The pointer follows the file, so undo still reaches it after the file is renamed or moved.
   */
  override fun undo() {
    project.service<SwUserDefinedSpecifications>().setSpecificationType(virtualFilePointer, previousType)
  }

  override fun redo() {
    project.service<SwUserDefinedSpecifications>().setSpecificationType(virtualFilePointer, newType)
  }
}
