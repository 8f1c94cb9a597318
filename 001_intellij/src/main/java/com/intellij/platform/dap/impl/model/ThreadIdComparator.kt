/*
 * Orders debug adapter threads by id, smallest first.
 */
package com.intellij.platform.dap.impl.model

import org.eclipse.lsp4j.debug.Thread
import kotlin.comparisons.compareValues

internal class ThreadIdComparator : Comparator<Thread> {
  override fun compare(a: Thread, b: Thread): Int {
    return compareValues(a.id, b.id)
  }
}
