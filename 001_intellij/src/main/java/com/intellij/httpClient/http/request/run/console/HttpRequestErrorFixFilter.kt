package com.intellij.httpClient.http.request.run.console

import com.intellij.execution.filters.Filter
import com.intellij.execution.filters.HyperlinkInfo
import com.intellij.httpClient.execution.RestClientBundle
import com.intellij.httpClient.http.request.environment.HttpRequestEnvironmentDistDetailsService

/**
 * The fix of an unresolved variable that another environment defines (as a run reports it): a link on the environment's name
 * that runs the next run with it (the project's default environment, which the next run is forced to use).
 */
class HttpRequestErrorFixFilter : Filter {
  override fun applyFilter(line: String, entireLength: Int): Filter.Result? {
    val environment = UNRESOLVED_IN_OTHER_ENVIRONMENT.find(line)?.groups?.get(2) ?: return null
    // entireLength ends at this line's end, so the offsets are in the whole console text. For
    // example, 100 and a 30-character line put the line at 70.
    val lineStart = entireLength - line.length
    return Filter.Result(lineStart + environment.range.first, lineStart + environment.range.last + 1, HyperlinkInfo { project ->
      val environments = HttpRequestEnvironmentDistDetailsService.getInstance()
      // The link only stores the choice; the next run reads the forced default and then clears the
      // flag.
      environments.setDefaultEnvName(project, environment.value)
      environments.forceNextUsingStored(project)
    })
  }

  private companion object {
    val UNRESOLVED_IN_OTHER_ENVIRONMENT = Regex(
      Regex.escape(RestClientBundle.message("http.client.unresolved.variable.defined.in.env.message", "\u0000", "\u0001"))
        .replace("\u0000", "\\E(\\S+)\\Q").replace("\u0001", "\\E(.+?)\\Q"))
  }
}
