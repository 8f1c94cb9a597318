/*
 * Returns composeProjectName after casting the argument to ComposeApplicationRuntime. Any other
 * type fails the cast.
 */
package com.intellij.docker

import com.intellij.docker.runtimes.ComposeApplicationRuntime

internal object ComposeApplicationProjectNameAccessor : (Any?) -> Any? by { (it as ComposeApplicationRuntime).composeProjectName }
