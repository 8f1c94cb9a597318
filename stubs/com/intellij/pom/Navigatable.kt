// Stand-in for the platform's navigatable: something the IDE can go to (a file, a settings page).
package com.intellij.pom

interface Navigatable {
  fun navigate(requestFocus: Boolean)
  fun canNavigate(): Boolean
  fun canNavigateToSource(): Boolean = false
}
