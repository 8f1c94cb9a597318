package com.intellij.database.editor

import com.intellij.database.Dbms
import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.model.ObjectKind
import com.intellij.database.util.ObjectPath
import com.intellij.database.vfs.DatabaseElementSourceVirtualFileImpl
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

object DatabaseEditorHelper {
  private val LOG = Logger.getInstance(DatabaseEditorHelper::class.java)

  /** Makes the schema of [path] the connection's current one; a failure is logged, not thrown. */
  @JvmStatic
  fun setCurrentSchemaSafe(dbms: Dbms, path: ObjectPath, connection: DatabaseConnection) {
    // A path without a schema leaves nothing to switch, so the method returns quietly.
    val schema = path.findParent(ObjectKind.SCHEMA, false)?.name ?: return
    try {
      // Every Exception is caught so that a failed switch never stops the caller. Only the message
      // is logged, not the stack trace.
      connection.remoteConnection.setSchema(schema)
    }
    catch (e: Exception) {
      LOG.warn("Cannot switch $dbms connection to schema $schema: ${e.message}")
    }
  }

  /** Closes a console's file in the editors once its console is gone, unless it is a file on disk (the user's own). */
  @JvmStatic
  fun disposeConsoleIfSafe(file: VirtualFile, manager: FileEditorManager) {
    if (!file.isInLocalFileSystem) manager.closeFile(file)
  }

  /** Puts the element's present source into its file when it differs from the file's text. */
  @JvmStatic
  fun reloadIfNeeded(project: Project, file: DatabaseElementSourceVirtualFileImpl?) {
    val source = file?.loadSource() ?: return
    // Compared as strings, so a different CharSequence holding the same text causes no write.
    if (source.toString() != file.content.toString()) file.content = source
  }
}
