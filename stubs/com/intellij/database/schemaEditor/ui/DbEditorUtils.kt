// Stand-in for the schema editor UI's helpers.
package com.intellij.database.schemaEditor.ui

import com.intellij.database.schemaEditor.ElementIdentity

/** Whether the object was in the model before the edit. */
fun existsOriginally(controller: DbEditorController, id: ElementIdentity<*>): Boolean =
  controller.modelController.matcher.originalOwner?.find(id) != null
