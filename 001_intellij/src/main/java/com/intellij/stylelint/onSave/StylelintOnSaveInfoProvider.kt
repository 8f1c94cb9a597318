package com.intellij.stylelint.onSave

import com.intellij.ide.actionsOnSave.ActionOnSaveContext
import com.intellij.ide.actionsOnSave.ActionOnSaveInfo
import com.intellij.ide.actionsOnSave.ActionOnSaveInfoProvider

/** Puts Stylelint's row on the Actions on Save page. */
internal class StylelintOnSaveInfoProvider : ActionOnSaveInfoProvider() {
  /**
   * Always exactly one row, made anew for each context asked about.
   */
  override fun getActionOnSaveInfos(context: ActionOnSaveContext): Collection<ActionOnSaveInfo> = listOf(StylelintOnSaveInfo(context))
}
