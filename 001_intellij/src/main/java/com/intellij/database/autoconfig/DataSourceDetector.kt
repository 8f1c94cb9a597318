package com.intellij.database.autoconfig

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

/** Finds data sources described by a module's configuration files and hands each to the builder. */
interface DataSourceDetector {
  /**
   * Every detector applies unless it overrides this.
   */
  fun isApplicable(project: Project): Boolean = true

  /** Hands every data source found in the module to [builder]; [onlyNew] asks to skip the ones already configured. */
  fun collectDataSources(module: Module, builder: Builder, onlyNew: Boolean)

  /** Collects the settings of one data source at a time; [commit] ends it. */
  interface Builder {
    fun withName(name: String?): Builder
    fun withUrl(url: String?): Builder
    fun withUser(user: String?): Builder
    fun withDriverClass(driverClass: String?): Builder
    // Ends the current data source; calls after it fill a new one.
    fun commit(): Builder
  }

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<DataSourceDetector> = ExtensionPointName.create("com.intellij.database.dataSourceDetector")
  }
}
