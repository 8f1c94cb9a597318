package com.intellij.docker.ui.utils

import com.intellij.docker.runtimes.DockerRuntime
import com.intellij.docker.runtimes.Presentable
import com.intellij.openapi.util.Key

private val SELECTED_RUNTIME_KEY = Key.create<DockerRuntime>("docker.selected.runtime")

/**
 * Selects [runtime] in the project's Docker view.
 */
fun select(runtime: DockerRuntime) {
  // Stored as project user data, so each project holds one selection, replaced by the next.
  runtime.project.putUserData(SELECTED_RUNTIME_KEY, runtime)
}

/** Selects the runtime in the project's Docker view. */
@JvmName("selectRuntime")
fun DockerRuntime.select() = select(this)

/** The runtime last selected in the project's Docker view. */
fun selectedRuntime(project: com.intellij.openapi.project.Project): DockerRuntime? = project.getUserData(SELECTED_RUNTIME_KEY)

/**
 * Sorted by name, numbers in the names compared by their value ("web2" before "web10").
 */
fun <T : Presentable> Collection<T>.withNaturalSorting(): List<T> = sortedWith(compareBy(NaturalOrder) { it.presentableName })

/**
 * Splits names into runs of digits and non-digits, so "web10" becomes "web" and "10".
 */
private object NaturalOrder : Comparator<String> {
  private val chunks = Regex("\\d+|\\D+")

  override fun compare(a: String, b: String): Int {
    val x = chunks.findAll(a).map { it.value }.toList()
    val y = chunks.findAll(b).map { it.value }.toList()
    for (i in 0 until minOf(x.size, y.size)) {
      // Digit runs compare as BigInteger, so long runs cannot overflow and "007" equals "7". Text
      // runs ignore case.
      val c = if (x[i][0].isDigit() && y[i][0].isDigit()) x[i].toBigInteger().compareTo(y[i].toBigInteger())
      else x[i].compareTo(y[i], ignoreCase = true)
      if (c != 0) return c
    }
    // When all shared runs are equal, fewer runs come first, so "web" sorts before "web2".
    return x.size - y.size
  }
}
