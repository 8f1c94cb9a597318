/*
 * Returns parent after casting the argument to ComposeServiceRuntime. Any other type fails the
 * cast.
 */
package com.intellij.docker

import com.intellij.docker.runtimes.ComposeServiceRuntime

internal object ComposeServiceParentAccessor : (Any?) -> Any? by { (it as ComposeServiceRuntime).parent }
