// Stand-in for the editor hooks of the database tools (notification panels above SQL editors, the editor factory's
// listener of console editors): the editor stand-in has no panels and tells of no editors created.
package com.intellij.database.editor

import com.intellij.openapi.project.Project

/**
 * Empty in this stub, so no listener of console editors is installed and none is told of created
 * editors.
 */
@Suppress("UNUSED_PARAMETER", "UnusedReceiverParameter")
fun DatabaseEditorHelper.installEditorFactoryListener(project: Project) {}

object DatabaseEditorNotifications {
  @Suppress("UNUSED_PARAMETER")
  @JvmStatic
  fun registerListeners(project: Project) {}
}
