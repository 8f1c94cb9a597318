// Stand-in for the platform's DebugAttachDetector: whether this JVM was started with a debug agent.
package com.intellij.internal

import java.lang.management.ManagementFactory

object DebugAttachDetector {
  @JvmStatic
  fun isAttached(): Boolean = ManagementFactory.getRuntimeMXBean().inputArguments.any { it.contains("jdwp") }
}
