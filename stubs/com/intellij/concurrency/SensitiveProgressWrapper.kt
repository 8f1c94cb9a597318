// Stand-in for the platform's sensitive progress wrapper: cancelling it stops its own work only, not the wrapped progress.
package com.intellij.concurrency

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.util.ProgressWrapper

class SensitiveProgressWrapper(indicator: ProgressIndicator) : ProgressWrapper(indicator)
