// Stand-in for the platform's usage view: the location asking for an element's kind ("function", "variable").
package com.intellij.usageView

import com.intellij.psi.ElementDescriptionLocation

class UsageViewTypeLocation private constructor() : ElementDescriptionLocation {
  companion object {
    @JvmField
    val INSTANCE: UsageViewTypeLocation = UsageViewTypeLocation()
  }
}
