/*
 * Keeps the query-console history for one local data source in files under the database console
 * root, names them by the data source's unique id, and picks the extension by DBMS: "js" for
 * Mongo, otherwise the root type's default. A history entry recalled in multiline mode replaces
 * only the statements the editor would currently execute, not the whole document. The browse
 * dialog is titled with the data source name. A companion helper migrates existing history files
 * from the default extension to the DBMS-specific one, scheduling each rename on the application
 * thread inside a write action.
 */
package com.intellij.database.console.session

import com.intellij.database.DatabaseBundle
import com.intellij.database.Dbms
import com.intellij.database.console.DbConsoleRootType
import com.intellij.database.console.client.DatabaseScriptingSessionClient
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.model.DasDataSource
import com.intellij.database.script.ScriptModelUtil
import com.intellij.database.settings.DatabaseSettings
import com.intellij.execution.console.ConsoleHistoryController
import com.intellij.execution.console.LanguageConsoleView
import com.intellij.ide.scratch.ScratchFileService
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.PathUtilRt

import java.io.IOException
import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.InvalidPathException
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes

import kotlin.io.path.name

class DatabaseConsoleHistoryController(private val dataSource: LocalDataSource, consoleView: LanguageConsoleView, private val client: DatabaseScriptingSessionClient) : ConsoleHistoryController(DbConsoleRootType.getInstance(), getFileExtension(DbConsoleRootType.getInstance(), dataSource), dataSource.uniqueId, consoleView) {

  /**
   * Finds the statement range that the default execution option would run, replaces it with the
   * history text, then selects exactly the inserted text. For example, range 10..25 and text of
   * length 8 give a selection of 10..18, and 10 is returned.
   */
  protected override fun insertTextMultiline(text: CharSequence, editor: Editor, document: Document): Int {
    val range = ScriptModelUtil.getSelectedStatementsRange(client, editor, DatabaseSettings.getDefaultExecOption())
    document.replaceString(range.startOffset, range.endOffset, text)
    editor.selectionModel.setSelection(range.startOffset, range.startOffset + text.length)
    return range.startOffset
  }

  override fun install() {
    // Multiline mode is set before the base installation runs.
    setMultiline(true)
    super.install()
  }

  protected override fun createBrowseAction(): ConsoleHistoryController.BrowseAction {
    return DatabaseBrowseAction()
  }

  private inner class DatabaseBrowseAction : BrowseAction() {

    override fun getTitle(): String {
      return DatabaseBundle.message("dialog.title.query.history", dataSource.name)
    }
  }

  companion object {
    /**
     * Uses the same root type, extension rule and unique id as the controller, so callers reach
     * the same history file; the option is passed through unchanged.
     */
    fun getContentFile(dataSource: DasDataSource, option: ScratchFileService.Option): VirtualFile? {
      val instance = DbConsoleRootType.getInstance()
      return ConsoleHistoryController.getContentFile(instance, getFileExtension(instance, dataSource), dataSource.uniqueId, option)
    }

    fun migrateConsolesIfNeeded(dataSource: LocalDataSource) {
      val rootType = DbConsoleRootType.getInstance()
      val defaultFileExtension = rootType.getDefaultFileExtension()!!
      val fileExtension = getFileExtension(rootType, dataSource)
      // Sources whose extension is already the default, which means every non-Mongo source, have
      // nothing to migrate.
      if (fileExtension == defaultFileExtension) return

      // An unparsable root path or a missing directory also ends the migration quietly.
      val rootPath: Path = getRootPath(dataSource) ?: return
      if (!Files.exists(rootPath)) {
        return
      }

      Files.walkFileTree(rootPath, object : SimpleFileVisitor<Path>() {
        override fun visitFile(filePath: Path, attrs: BasicFileAttributes): FileVisitResult {
          // Only regular files carrying the default extension are candidates; all other files are
          // skipped.
          if (!attrs.isDirectory() && PathUtilRt.getFileExtension(filePath.name) == defaultFileExtension) {
            // Refreshing makes a file created outside the IDE visible to the virtual file system;
            // a file that still cannot be found is skipped.
            val file: VirtualFile = LocalFileSystem.getInstance().refreshAndFindFileByPath(filePath.toString()) ?: return FileVisitResult.CONTINUE
            // The rename is deferred, so the walk keeps going at once and the renames run only
            // after walkFileTree has returned.
            ApplicationManager.getApplication().invokeLater(Runnable {
              val curFileName = file.getName()
              val curFileExtension = PathUtilRt.getFileExtension(curFileName)
              // The extension is checked again because the file may have changed between
              // scheduling and running.
              if (curFileExtension != defaultFileExtension) return@Runnable
              // Drops the extension and its dot. For example, "h.abc" with extension "abc" gives 5
              // - 3 - 1 = 1 character, "h", and the new name is "h.js".
              val curFileNameWithoutExtension = curFileName.substring(0, curFileName.length - curFileExtension!!.length - 1)
              val newFileName = "$curFileNameWithoutExtension.$fileExtension"
              // The rename runs in a write action; an IOException is swallowed, so a file that
              // fails keeps its old name and the other files carry on.
              ApplicationManager.getApplication().runWriteAction(Runnable {
                try {
                  file.rename(this, newFileName)
                }
                catch (e: IOException) {
                  // ignore
                }
              })
            })
            return FileVisitResult.CONTINUE
          }
          return FileVisitResult.CONTINUE
        }
      })
    }

    /**
     * Returns null when the content root string cannot be parsed as a path.
     */
    private fun getRootPath(dataSource: DasDataSource): Path? {
      val rootPathAsString: String = DbConsoleRootType.getInstance().getContentRootPath(dataSource.uniqueId)
      return try {
        Paths.get(rootPathAsString)
      }
      catch (e: InvalidPathException) {
        null
      }
    }

    private fun getFileExtension(rootType: DbConsoleRootType, dataSource: DasDataSource): String {
      val dbms: Dbms = dataSource.getDbms()
      // Mongo consoles get "js"; every other DBMS uses the root type's default extension.
      if (dbms.isMongo()) return "js"
      return rootType.getDefaultFileExtension()
    }
  }
}
