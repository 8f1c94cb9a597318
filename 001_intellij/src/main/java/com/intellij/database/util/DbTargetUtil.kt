package com.intellij.database.util

import com.intellij.database.dataSource.srcStorage.DbSrcFileSystem
import com.intellij.database.model.DasObject
import com.intellij.database.psi.DbElement
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** Where a database object's source is: its file in the source storage and the place of its name there. */
object DbTargetUtil {
  /**
   * The source file of the object in the source storage, under its data source (its topmost parent); with [orParent], the
   * nearest parent's file when it has none of its own (a column's table).
   */
  @JvmStatic
  fun getContainingFile(element: DbElement, orParent: Boolean): VirtualFile? {
    // The last ancestor is the topmost one; its name goes into every path looked up below.
    val dataSource = generateSequence(element as DasObject) { it.dasParent }.last()
    val fs = DbSrcFileSystem.getInstance()
    // Without orParent the walk holds the element alone; it stops before the data source, which is
    // never looked up.
    return generateSequence(element as DasObject) { if (orParent) it.dasParent else null }.takeWhile { it !== dataSource }
      .firstNotNullOfOrNull { fs.findFileByPath(DbSrcFileSystem.getPath(element.project, dataSource.name, it)) }
  }

  /** The offset of the first whole word of the file's text that is the object's name (any case); 0 when there is none. */
  @JvmStatic
  fun calcTargetOffset(project: Project, file: VirtualFile, element: DasObject): Int {
    val text = String(file.contentsToByteArray(), file.charset)
    // The name is escaped to match literally; $ counts as a word character, so "id" does not match
    // inside "user_id" or "id$x".
    return Regex("(?<![\\w$])" + Regex.escape(element.name) + "(?![\\w$])", RegexOption.IGNORE_CASE).find(text)?.range?.first ?: 0
  }
}
