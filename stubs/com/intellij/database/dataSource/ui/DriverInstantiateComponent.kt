// Stand-in for the data source editor's driver download row (the host's editor framework): its border only.
package com.intellij.database.dataSource.ui

import com.intellij.util.ui.JBUI
import javax.swing.border.Border

object DriverInstantiateComponent {
  @JvmField
  val topPanelBorder: Border = JBUI.Borders.empty(4, 0, 4, 0)
}
