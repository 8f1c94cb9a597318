/*
 * Runs `docker inspect` on the selected physical runtime and shows the JSON in a tab of that
 * runtime's details. The result is fetched first, then the tab work happens on the EDT. An
 * existing inspection tab is found by title and reused; otherwise one is created and added.
 */
package com.intellij.docker.action

import com.intellij.docker.cli.inspect
import com.intellij.docker.runtimes.DockerPhysicalRuntime
import com.intellij.docker.view.details.EditorTextFieldTab
import com.intellij.execution.services.ServiceViewActionUtils
import com.intellij.json.JsonLanguage
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.Project
import java.util.function.Supplier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Docker.RemoteServers.InspectContainerOrImage: shows what `docker inspect` tells of the selected container, image, network or
 * volume in a closable tab of its details, made once and refilled on each use.
 */
class InspectContainerOrImageAction : DockerRuntimeAsyncAction() {
  override fun update(e: AnActionEvent) {
    e.presentation.isEnabledAndVisible = ServiceViewActionUtils.getTarget(e, DockerPhysicalRuntime::class.java) != null
  }

  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override suspend fun actionPerformed(e: AnActionEvent, project: Project) {
    val runtime = ServiceViewActionUtils.getTarget(e, DockerPhysicalRuntime::class.java) ?: return
    // Fetched before entering the EDT block, so the UI thread does not wait for the engine.
    val json = runtime.inspect()
    withContext(Dispatchers.EDT) {
      val tabManager = runtime.tabManager
      // The title is matched by identity (===) against the single TITLE instance, so only tabs
      // made with that very Supplier are reused. When none matches, a new JSON tab with
      // spellchecking off is created and added.
      val tab = tabManager.findTab { it is EditorTextFieldTab && it.title === TITLE } as EditorTextFieldTab?
                ?: EditorTextFieldTab(tabManager, runtime, TITLE, JsonLanguage, disableSpellcheck = true).also { tabManager.addTab(it) }
      // The text is replaced each time, so a reused tab shows the latest result.
      tab.setEditorText(json)
      tabManager.selectContent(tab.content)
    }
  }

  companion object {
    /**
     * This one instance identifies the tab. A fresh Supplier per use would no longer match, and
     * each use would add a new tab.
     */
    val TITLE: Supplier<String?> = Supplier { "Inspection" }
  }
}
