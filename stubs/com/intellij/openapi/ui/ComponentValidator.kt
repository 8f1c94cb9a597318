// Stand-in for the platform's component validator: a component's validation info, shown as its tool tip.
package com.intellij.openapi.ui

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.util.Optional
import javax.swing.JComponent

/**
 * The validator is found through a client property on its component; updateInfo only sets the tool
 * tip, unlike the platform, which shows a validation popup.
 */
class ComponentValidator(private val parentDisposable: Disposable) {
  private var component: JComponent? = null

  var validationInfo: ValidationInfo? = null
    private set

  fun installOn(component: JComponent): ComponentValidator = apply {
    this.component = component
    component.putClientProperty(ComponentValidator::class.java, this)
    Disposer.register(parentDisposable) { component.putClientProperty(ComponentValidator::class.java, null) }
  }

  fun updateInfo(info: ValidationInfo?) {
    validationInfo = info
    component?.toolTipText = info?.message
  }

  companion object {
    @JvmStatic
    fun getInstance(component: JComponent): Optional<ComponentValidator> =
      Optional.ofNullable(component.getClientProperty(ComponentValidator::class.java) as? ComponentValidator)
  }
}
