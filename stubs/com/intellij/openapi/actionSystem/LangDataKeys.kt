// Stand-in for the platform's data keys of modules, the IDE view and navigation.
package com.intellij.openapi.actionSystem

import com.intellij.ide.IdeView
import com.intellij.openapi.module.Module

object LangDataKeys {
  @JvmField val MODULE_CONTEXT: DataKey<Module> = DataKey.create("module.context")
  @JvmField val MODULE_CONTEXT_ARRAY: DataKey<Array<Module>> = DataKey.create("context.module.array")
  @JvmField val IDE_VIEW: DataKey<IdeView> = DataKey.create("IDEView")
}

object PlatformDataKeys {
  @JvmField val NAVIGATABLE: DataKey<com.intellij.pom.Navigatable> = DataKey.create("Navigatable")
}
