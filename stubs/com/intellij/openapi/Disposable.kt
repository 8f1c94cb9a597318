// Stand-in for the platform's Disposable: something that releases its resources once.
package com.intellij.openapi

fun interface Disposable {
  fun dispose()
}
