// Stand-in for the platform's navigation to a dependency of a module in the module's settings (printed: no settings
// screen is here).
package com.intellij.openapi.module

import com.intellij.openapi.roots.OrderEntry
import com.intellij.pom.Navigatable

class OrderEntryNavigatable(val module: Module, val orderEntry: OrderEntry?) : Navigatable {
  override fun navigate(requestFocus: Boolean) = println("Module settings: ${module.name}, dependency ${orderEntry?.presentableName}")
  override fun canNavigate(): Boolean = orderEntry != null
}
