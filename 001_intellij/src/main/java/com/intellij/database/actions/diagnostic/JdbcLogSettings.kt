package com.intellij.database.actions.diagnostic

import com.intellij.database.dataSource.LocalDataSource
import java.util.logging.Level

/** The driver's java.util.logging level and configuration text of one data source; a blank config disables logging. */
data class JdbcLogSettings(var level: Level? = null, var config: String = "") {
  fun load(ds: LocalDataSource) {
    // A missing property leaves the level null; Level.parse throws IllegalArgumentException on
    // text it cannot read.
    level = ds.getAdditionalProperty(LEVEL_KEY)?.let(Level::parse)
    config = ds.getAdditionalProperty(CONFIG_KEY) ?: ""
  }

  fun save(ds: LocalDataSource) {
    ds.setAdditionalProperty(LEVEL_KEY, level?.name)
    // An empty config is stored as null, which load reads back as "".
    ds.setAdditionalProperty(CONFIG_KEY, config.ifEmpty { null })
  }

  companion object {
    const val LEVEL_KEY = "jdbc.log.level"
    const val CONFIG_KEY = "jdbc.log.config"
  }
}
