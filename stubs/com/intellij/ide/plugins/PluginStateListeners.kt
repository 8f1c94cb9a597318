// Stand-in for the platform's plug-in install and enable listeners: this program installs and enables no plug-ins at run time, so the listeners are only kept.
package com.intellij.ide.plugins

import java.util.concurrent.CopyOnWriteArrayList

interface PluginEnableStateChangedListener {
  fun stateChanged(pluginDescriptors: Collection<PluginDescriptor>, enable: Boolean)
}

interface PluginStateListener {
  fun install(descriptor: PluginDescriptor)
  fun uninstall(descriptor: PluginDescriptor)
}

object DynamicPluginEnabler {
  val listeners: MutableList<PluginEnableStateChangedListener> = CopyOnWriteArrayList()

  @JvmStatic
  fun addPluginStateChangedListener(listener: PluginEnableStateChangedListener) { listeners += listener }
}

object PluginInstaller {
  val listeners: MutableList<PluginStateListener> = CopyOnWriteArrayList()

  @JvmStatic
  fun addStateListener(listener: PluginStateListener) { listeners += listener }
}
