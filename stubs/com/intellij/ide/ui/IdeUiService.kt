// Stand-in for the platform's UI services: a data context that stays readable after its event (it is the same here).
package com.intellij.ide.ui

import com.intellij.openapi.actionSystem.DataContext

class IdeUiService private constructor() {
  fun createAsyncDataContext(dataContext: DataContext): DataContext = dataContext

  companion object {
    private val instance = IdeUiService()

    @JvmStatic
    fun getInstance(): IdeUiService = instance
  }
}
