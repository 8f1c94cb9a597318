// Stand-in for the data source editor (the host's editor framework): the edited data source with what its connection test found, the test connection row, and its controller.
package com.intellij.database.dataSource

import com.intellij.database.dataSource.ui.DataSourceTestConnectionComponent
import com.intellij.database.dataSource.ui.DataSourceTestConnectionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.project.Project
import javax.swing.JComponent
import javax.swing.JTextField
import javax.swing.SwingUtilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DataSourceConfigurable(val project: Project, val dataSource: LocalDataSource, val scope: CoroutineScope) {
  val databaseInfo: DataSourceInfo get() = dataSource.info
  val testConnectionManager: DataSourceTestConnectionManager = DataSourceTestConnectionManager(project, dataSource)
  val preferredFocusedComponent: JComponent = JTextField(dataSource.url)
  val controller: Controller = Controller()
  val testConnectionComponent: DataSourceTestConnectionComponent by lazy { DataSourceTestConnectionComponent(this) }

  inner class Controller {
    /** Tests the connection and shows the outcome in the test connection row. */
    fun testConnection(target: Any?): Job = scope.launch {
      val info = testConnectionManager.testConnection()
      SwingUtilities.invokeLater { testConnectionComponent.update(info) }
    }

    /** The editor resets nothing here. */
    fun createResetAction(configurable: DataSourceConfigurable): AnAction? = null
  }
}
