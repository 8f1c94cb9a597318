/*
 * Offers an action that compiles the project that a config file sets up, where the config is the
 * virtual file in the action's context. update shows and enables the action only when there is a
 * project, that file passes TypeScriptConfigServiceImpl.isConfigFile, and the project's compiler
 * settings do not use the deprecated settings. actionPerformed checks the project and config
 * again, finds the compiler service for the config file, and hands the result of compileProject to
 * TypeScriptCompileCurrentFileAction.showResults.
 */
package com.intellij.lang.typescript.compiler.action

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.typescript.compiler.TypeScriptCompileCurrentFileAction
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigServiceImpl
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** Compiles the project of a tsconfig.json (by default the one chosen): the service that takes the config compiles it. */
open class TypeScriptCompileWithConfigAction : AnAction(JavaScriptBundle.message("typescript.compiler.action.compile.config")), DumbAware {
  /**
   * Both open hooks feed this check, so a subclass that overrides getConfigFile also changes which
   * file actionPerformed compiles.
   */
  override fun update(e: AnActionEvent) {
    val project = e.project
    e.presentation.isEnabledAndVisible = project != null && getConfigFile(e.dataContext) != null &&
                                         canUseOnlyConfigs(project, TypeScriptCompilerSettings.getSettings(project))
  }

  /** Whether the project compiles by its configs (not by the older per-project output settings). */
  protected open fun canUseOnlyConfigs(project: Project, settings: TypeScriptCompilerSettings): Boolean = !settings.useDeprecatedSettings()

  /**
   * Returns null when there is no context, no virtual file in it, or a file that is not a config
   * file; update and actionPerformed both depend on this one check.
   */
  protected open fun getConfigFile(context: DataContext?): VirtualFile? =
    context?.let { CommonDataKeys.VIRTUAL_FILE.getData(it) }?.takeIf { TypeScriptConfigServiceImpl.isConfigFile(it) }

  /**
   * Each step stops silently on null: no project, no config file, or no compiler service for the
   * config. The canUseOnlyConfigs test from update is not repeated here.
   */
  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val config = getConfigFile(e.dataContext) ?: return
    // The service is looked up for the config file itself, and its compileProject result goes
    // straight to showResults.
    val service = TypeScriptService.getCompilerServiceForFileUnchecked(project, config) ?: return
    TypeScriptCompileCurrentFileAction.showResults(project, config, service.compileProject(config))
  }
}
