// Stand-in for the platform's DataManager: a component's data context asks the component and its parents that provide data.
package com.intellij.ide

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataProvider
import java.awt.Component

class DataManager private constructor() {
  fun getDataContext(component: Component?): DataContext = DataContext { dataId ->
    generateSequence(component) { it.parent }.firstNotNullOfOrNull { (it as? DataProvider)?.getData(dataId) }
  }

  /** The data context of the component that has the keyboard focus, there at once. */
  fun getDataContextFromFocus(): com.intellij.openapi.util.AsyncResult<DataContext> =
    com.intellij.openapi.util.AsyncResult<DataContext>().setDone(
      getDataContext(java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().focusOwner))

  companion object {
    private val instance = DataManager()
    @JvmStatic fun getInstance(): DataManager = instance
  }
}
