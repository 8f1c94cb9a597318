package com.intellij.javascript.nodejs.execution

import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ThrowableComputable

/** Work on Node.js packages under a progress title. */
object NodeProgressUtil {
  /**
   * The progress text for starting a package, such as "Starting foo...".
   */
  @JvmStatic
  fun starting(packageName: String): String = "Starting $packageName..."

  /** Runs [action] with no progress shown for it. */
  @JvmStatic
  fun <T> withInvisibleProgress(action: () -> T): T = action()

  /** Runs [computable] in the calling (background) thread with [title] as its progress. */
  @JvmStatic
  fun <T, E : Throwable> withBackgroundProgress(project: Project, title: String, computable: ThrowableComputable<T, E>): T {
    ProgressManager.getInstance().progressIndicator.text = title
    // The title also goes to standard output.
    println(title)
    // Runs in the calling thread; the title stays on the indicator afterwards.
    return computable.compute()
  }
}
