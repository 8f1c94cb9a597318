// Stand-in for the platform's list model helpers: the elements of a Swing list model in order.
package com.intellij.openapi.ui

import javax.swing.ListModel

fun <T> ListModel<T>.asSequence(): Sequence<T> = (0 until size).asSequence().map { getElementAt(it) }
