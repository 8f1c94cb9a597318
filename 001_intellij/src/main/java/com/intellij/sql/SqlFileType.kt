package com.intellij.sql

import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.sql.dialects.SqlLanguageDialect
import javax.swing.Icon

/** The type of SQL files (`.sql`), written in standard SQL until a dialect is mapped to them. */
object SqlFileType : LanguageFileType(SqlLanguageDialect.getIsoDialect()) {
  /**
   * This is the file type's id to the platform, so it must stay stable and unique.
   */
  override val name: String get() = "SQL"
  override val defaultExtension: String get() = "sql"
  override fun getDescription(): String = "SQL"
  override fun getIcon(): Icon? = null
}
