/*
 * Returns the values of an argument cast to DisposeOnRemoveMap. Any other type fails the cast.
 */
package com.intellij.docker

internal object ComposeServiceRuntimesAccessor : (Any?) -> Any? by { (it as DisposeOnRemoveMap<*, *>).values }
