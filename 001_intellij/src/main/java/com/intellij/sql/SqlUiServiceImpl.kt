/*
 * Implements SqlUiService by forwarding each call to an IntelliJ platform facility: coroutine
 * background progress, a backgroundable progress indicator, a list chooser popup, presentable file
 * names and the dialect settings page. Callers that depend only on SqlUiService can then use these
 * without referencing the platform classes. No state is kept between calls.
 */
package com.intellij.sql

import com.intellij.CommonBundle
import com.intellij.database.SqlUiService
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.progress.impl.BackgroundableProcessIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.ui.popup.PopupStep
import com.intellij.openapi.ui.popup.util.BaseListPopupStep
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.newvfs.VfsPresentationUtil
import com.intellij.openapi.wm.ex.ProgressIndicatorEx
import com.intellij.sql.dialects.SqlDialectsConfigurable
import com.intellij.util.containers.JBIterable
import kotlinx.coroutines.CoroutineScope
import java.util.function.Consumer

internal class SqlUiServiceImpl : SqlUiService() {

  override suspend fun <T> withBackgroundProgress(project: Project, title: String, action: suspend CoroutineScope.() -> T): T {
    return com.intellij.platform.ide.progress.withBackgroundProgress(project, title, action)
  }

  override fun createBackgroundableIndicator(project: Project?, name: String, cancellable: Boolean): ProgressIndicatorEx {
    // The same cancel-button label is passed for both text arguments of the indicator.
    return BackgroundableProcessIndicator(project, name, CommonBundle.getCancelButtonText(), CommonBundle.getCancelButtonText(), cancellable)
  }

  override fun showListPopup(editor: Editor, message: String?, list: List<String>, onChosen: Consumer<Int>) {
    JBPopupFactory.getInstance()
      .createListPopup(object : BaseListPopupStep<Int>(message, JBIterable.generate(0) { it + 1 }.take(list.size).toList()) {
        override fun getTextFor(value: Int) = list[value]

        override fun onChosen(selectedValue: Int, finalChoice: Boolean): PopupStep<*>? {
          onChosen.accept(selectedValue)
          // FINAL_CHOICE closes the popup after one selection instead of opening a further step.
          return FINAL_CHOICE
        }
      })
      .showInBestPositionFor(editor)
  }

  override fun getPresentableNameForUi(project: Project, file: VirtualFile): String {
    return VfsPresentationUtil.getPresentableNameForUI(project, file)
  }

  override fun openDialectsConfigurable(project: Project, files: List<VirtualFile>) {
    SqlDialectsConfigurable.openDialectsConfigurable(project, files)
  }
}
