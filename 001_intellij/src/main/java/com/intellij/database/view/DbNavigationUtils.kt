package com.intellij.database.view

import com.intellij.database.psi.DbElement
import com.intellij.navigation.NavigationItem

/** Taking the user to a database object: its node in the Database view, or its source. */
object DbNavigationUtils {
  @JvmStatic
  fun createToDatabaseViewNavigatable(element: DbElement): NavigationItem = object : NavigationItem {
    override fun getName(): String = element.name
    override fun navigate(requestFocus: Boolean) {
      DatabaseView.select(element, requestFocus)
    }
  }

  /** Opens the object's source at its name; an object with no source is selected in the Database view. */
  @JvmStatic
  fun createToSourceNavigatable(element: DbElement): NavigationItem = object : NavigationItem {
    override fun getName(): String = element.name
    override fun navigate(requestFocus: Boolean) {
      // navigate returns Unit, so the elvis acts only when getDescriptor gives null.
      DatabaseTargetElementEvaluator.getDescriptor(element)?.navigate(requestFocus) ?: createToDatabaseViewNavigatable(element).navigate(requestFocus)
    }
  }

  /**
   * A new navigatable is made on each call and used at once.
   */
  @JvmStatic
  fun navigateToSource(element: DbElement, requestFocus: Boolean) = createToSourceNavigatable(element).navigate(requestFocus)
}
