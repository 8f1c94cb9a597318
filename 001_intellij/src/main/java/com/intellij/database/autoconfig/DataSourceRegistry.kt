package com.intellij.database.autoconfig

import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.openapi.project.Project

/** The data sources the detectors found; those whose URL and user no data source of the project has yet are new. */
class DataSourceRegistry(private val project: Project) {
  val dataSources: MutableList<LocalDataSource> = mutableListOf()

  val newDataSources: List<LocalDataSource>
    get() {
      val known = DataSourceStorage.getProjectStorage(project).getDataSources()
      // Both URL and user must match, so the same URL under another user counts as new.
      return dataSources.filter { ds -> known.none { it.url == ds.url && it.username == ds.username } }
    }

  val builder: DataSourceDetector.Builder = object : DataSourceDetector.Builder {
    private var current = LocalDataSource()

    // A null name leaves the name unset, so commit falls back to the URL.
    override fun withName(name: String?) = apply { if (name != null) current.name = name }
    override fun withUrl(url: String?) = apply { current.url = url }
    override fun withUser(user: String?) = apply { current.username = user }
    override fun withDriverClass(driverClass: String?) = apply { current.driverClass = driverClass }

    /** A data source without a URL is dropped, and so is a repeat of one already found. */
    override fun commit() = apply {
      val ds = current
      // The next data source is started before the checks, so a dropped one leaves nothing for the
      // following calls.
      current = LocalDataSource()
      if (ds.url.isNullOrEmpty() || dataSources.any { it.url == ds.url && it.username == ds.username }) return@apply
      // A data source without a name is named by its URL.
      if (ds.name.isEmpty()) ds.name = ds.url!!
      dataSources.add(ds)
    }
  }
}
