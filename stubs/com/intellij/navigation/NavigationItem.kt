// Stand-in for the platform's navigation items: something the IDE can take the user to.
package com.intellij.navigation

import com.intellij.pom.Navigatable

interface NavigationItem : Navigatable {
  fun getName(): String?

  /** How the item is shown in lists; none by default. */
  fun getPresentation(): ItemPresentation? = null
}
