// Stand-in for the platform's extension point helpers: a cached value dropped whenever the point's extensions change.
package com.intellij.openapi.extensions

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.ClearableLazyValue

object ExtensionPointUtil {
  /**
   * Never dropped here, as change listeners are never called.
   */
  @JvmStatic
  fun <T : Any> dropLazyValueOnChange(lazyValue: ClearableLazyValue<T>, extensionPoint: ExtensionPointName<*>,
                                      parentDisposable: Disposable?): ClearableLazyValue<T> =
    lazyValue.also { extensionPoint.addChangeListener({ it.drop() }, parentDisposable) }
}
