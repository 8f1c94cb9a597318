package com.intellij.cloudConfig

import com.intellij.ide.plugins.IdeaPluginDescriptor

/**
 * A plugin that another instance of the account installed, removed, enabled or disabled ([type] is what this instance would do to
 * follow), and whether following it is skipped here ([local]) or everywhere.
 */
class PluginState(@JvmField val plugin: IdeaPluginDescriptor, @JvmField val type: Type, @JvmField val skip: Boolean, @JvmField val local: Boolean) {
  /**
   * Each value names what this instance would do to match a change made to the plugin on another
   * instance.
   */
  enum class Type { Install, Uninstall, Enable, Disable }

  /** What the user picks for a plugin: follow it, revert it everywhere, or skip it here or everywhere. */
  enum class Operation { Auto, Revert, SkipLocally, SkipEverywhere }
}
