// Stand-in for the Java structure view's icons of bean properties: read, write or both, static or not.
package com.intellij.ide.structureView.impl.java

import com.intellij.icons.AllIcons
import javax.swing.Icon

object PropertyGroup {
  @JvmField val PROPERTY_READ_ICON: Icon = AllIcons.Nodes.Property
  @JvmField val PROPERTY_READ_STATIC_ICON: Icon = AllIcons.Nodes.Property
  @JvmField val PROPERTY_WRITE_ICON: Icon = AllIcons.Nodes.Property
  @JvmField val PROPERTY_WRITE_STATIC_ICON: Icon = AllIcons.Nodes.Property
  @JvmField val PROPERTY_READ_WRITE_ICON: Icon = AllIcons.Nodes.Property
  @JvmField val PROPERTY_READ_WRITE_STATIC_ICON: Icon = AllIcons.Nodes.Property
}
