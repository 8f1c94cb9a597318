// Stand-in for the platform's distributed test mode: on with -Dide.distributed.tests=true.
package com.intellij.remoteDev.tests

import com.intellij.openapi.application.Application

fun Application.isDistributedTestMode(): Boolean = java.lang.Boolean.getBoolean("ide.distributed.tests")
