// Stand-in for the platform's navigatable: something the IDE can go to (a file, a settings page, a node).
package com.intellij.pom

interface Navigatable {
  fun navigate(requestFocus: Boolean)
  fun canNavigate(): Boolean = true
  fun canNavigateToSource(): Boolean = false
}
