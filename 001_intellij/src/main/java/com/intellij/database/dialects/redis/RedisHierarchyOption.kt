/*
 * Provides the Redis-only data source option for the hierarchy view's key-parts delimiter, kept as
 * an additional property of the local data source. Store and the text-field editor both treat
 * empty text as no delimiter.
 */
package com.intellij.database.dialects.redis

import com.intellij.database.DatabaseBundle
import com.intellij.database.dataSource.DbOptionProvider
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.openapi.actionSystem.DataContext

class RedisHierarchyOption: DbOptionProvider.LocalDataSourceOptionProvider<String>() {
  companion object {
    /**
     * Property name under which load and store keep the delimiter among the data source's
     * additional properties.
     */
    const val KEY = "database.redis.view.hierarchy.delimiter"
  }

  override fun isApplicable(target: LocalDataSource): Boolean = target.dbms.`is`(RedisDbms.REDIS)

  override fun getDisplayName(): String = DatabaseBundle.message("redis.view.hierarchy.key.parts.delimiter.name")
  override fun getDescription(): String = DatabaseBundle.message("redis.view.hierarchy.key.parts.delimiter.desc")
  override fun getLocation(): DbOptionProvider.UiLocation = DbOptionProvider.UiLocation.SCHEMAS

  /**
   * Returns the raw stored property, so null means no delimiter was set.
   */
  override fun load(target: LocalDataSource?): String? = target?.getAdditionalProperty(KEY)
  /**
   * Empty text is turned into null before storing, so an empty delimiter is never written.
   */
  override fun store(target: LocalDataSource, value: String?) {
    target.setAdditionalProperty(KEY, value.valueFromStr())
  }

  override fun getEditor(target: LocalDataSource?, dataContext: DataContext): DbOptionProvider.EditorDesc<String> {
    // The field starts empty, and a null delimiter shows as empty text. Empty text read back
    // becomes null, so clearing ":" leaves null.
    return DbOptionProvider.getTextField("", { input ->
      input.valueIntoStr()
    }, { output ->
      output.valueFromStr()
    })
  }
}

/** The text the field shows of the delimiter: none shows empty. */
private fun String?.valueIntoStr(): String = this ?: ""

/** The delimiter of the field's text: empty is none. */
private fun String?.valueFromStr(): String? = this?.ifEmpty { null }
