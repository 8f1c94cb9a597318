package com.intellij.httpClient.http.request.run.console

import com.intellij.execution.filters.Filter
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

/** Links the script file an error names, `(<path>:<line>)` in a script's error or its stack, to the file's editor. */
@Service(Service.Level.PROJECT)
class HttpRequestErrorFileFilter : Filter {
  override fun applyFilter(line: String, entireLength: Int): Filter.Result? {
    // Only the first location in a line is linked.
    val match = LOCATION.find(line) ?: return null
    return fileLink(match.groupValues[1], line, entireLength, match.groups[1]!!.range.first)
  }

  companion object {
    /**
     * The path is the text inside the parentheses before `:<digits>)`, and it holds no parentheses
     * itself. For example, `at f (/a/b.js:12)` gives `/a/b.js`.
     */
    private val LOCATION = Regex("""\(([^()]+):\d+\)""")

    @JvmStatic
    fun getInstance(project: Project): HttpRequestErrorFileFilter = project.getService(HttpRequestErrorFileFilter::class.java)
  }
}
