/*
 * Holds one Stylelint state per project, off and with default options at first, which the settings
 * page, the linter descriptor and the fix action reach through getInstance.
 */
package com.intellij.stylelint

import com.intellij.lang.javascript.linter.ExtendedLinterState
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/** The project's Stylelint settings: whether it is on, and its options. */
@Service(Service.Level.PROJECT)
class StylelintConfiguration {
  /**
   * Volatile and only ever replaced whole, so a reader on another thread sees a matching enabled
   * flag and options.
   */
  @Volatile
  var extendedState: ExtendedLinterState<StylelintState> = ExtendedLinterState(false, StylelintState())
    private set

  val isEnabled: Boolean get() = extendedState.isEnabled

  fun setExtendedState(enabled: Boolean, state: StylelintState) {
    extendedState = ExtendedLinterState(enabled, state)
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): StylelintConfiguration = project.service()
  }
}
