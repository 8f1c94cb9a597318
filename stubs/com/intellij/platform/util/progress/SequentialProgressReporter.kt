// Stand-in for the platform's step-by-step progress reporting: each step's text is printed.
package com.intellij.platform.util.progress

class SequentialProgressReporter internal constructor() {
  /** Starts the next step, whose length is unknown. */
  fun indeterminateStep(text: String? = null) {
    text?.let { println(it) }
  }
}

suspend fun <T> reportSequentialProgress(action: suspend (reporter: SequentialProgressReporter) -> T): T = action(SequentialProgressReporter())
