/*
 * Caches, per project, clones of the project code style settings changed for tooltip rendering,
 * one for each wrapObjTypes value. The clones are kept as SoftReferences in project user data and
 * reused while their modification count matches the live settings.
 */
package com.intellij.lang.javascript.documentation

import com.intellij.application.options.CodeStyle
import com.intellij.lang.typescript.formatter.TypeScriptCodeStyleSettings
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.codeStyle.CodeStyleSettingsManager
import com.intellij.psi.codeStyle.CommonCodeStyleSettings
import java.lang.ref.SoftReference

@Service(Service.Level.PROJECT)
class JSTooltipCachedCodeStyleSettingsService(val project: Project) {
  private val KEY_WRAP_OBJ_TYPES = Key.create<SoftReference<CodeStyleSettings>>("JSTooltipCachedCodeStyleSettings_wrap")
  private val KEY_NO_WRAP_OBJ_TYPES = Key.create<SoftReference<CodeStyleSettings>>("JSTooltipCachedCodeStyleSettings_noWrap")

  fun getTooltipSettings(wrapObjTypes: Boolean): CodeStyleSettings {
    // The lock keeps concurrent callers from checking, cloning and storing at the same time.
    synchronized(this) {
      val key = if (wrapObjTypes) KEY_WRAP_OBJ_TYPES else KEY_NO_WRAP_OBJ_TYPES
      val fileSettings = CodeStyle.getSettings(project)
      val tooltipSettings = key.get(project)?.get()
      val fileModificationTrackerCnt = fileSettings.modificationTracker?.modificationCount
      val tooltipModificationTrackerCnt = tooltipSettings?.modificationTracker?.modificationCount
      // A cleared soft reference gives null and forces a new clone. If both trackers are null,
      // both counts are null, compare equal and the cached copy is kept.
      if (tooltipSettings != null && fileModificationTrackerCnt == tooltipModificationTrackerCnt) {
        return tooltipSettings;
      }
      val newSettings = CodeStyleSettingsManager.getInstance(project).cloneSettings(fileSettings);
      // Object literals never wrap in these settings; object types wrap always only when
      // wrapObjTypes is true.
      newSettings.getCustomSettings(TypeScriptCodeStyleSettings::class.java).apply {
        OBJECT_LITERAL_WRAP = CommonCodeStyleSettings.DO_NOT_WRAP
        OBJECT_TYPES_WRAP = if (wrapObjTypes) CommonCodeStyleSettings.WRAP_ALWAYS else CommonCodeStyleSettings.DO_NOT_WRAP
      }
      key.set(project, SoftReference(newSettings))
      return newSettings;
    }
  }
}
