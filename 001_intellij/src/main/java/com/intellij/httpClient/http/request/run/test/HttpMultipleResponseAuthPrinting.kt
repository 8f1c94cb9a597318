package com.intellij.httpClient.http.request.run.test

import com.intellij.httpClient.http.request.authentication.AuthFlowLogEntry
import com.intellij.httpClient.http.request.run.console.HttpResponseOutputAdapter
import com.intellij.httpClient.http.request.run.console.authLogText
import com.intellij.openapi.project.Project

/** An authorization flow's log in a test console: a suite `Authorization`, each entry a test, an error failing its test. */
@Suppress("UNUSED_PARAMETER")
fun printAuthLogAsTests(project: Project, printer: HttpResponseOutputAdapter, entries: List<AuthFlowLogEntry>) {
  // When the flow logged nothing, no suite is printed at all.
  if (entries.isEmpty()) return
  HttpClientTestUtil.printSuiteStart(printer, AUTHORIZATION_SUITE, entries.size)
  // Names are numbered from 1, which also keeps entries with the same text apart.
  entries.forEachIndexed { index, entry ->
    val name = "${index + 1}. " + authLogText(entry)
    printer.printStart(name)
    // A device flow's poll that is told to wait (authorization_pending, slow_down) is no failed step.
    if (entry is AuthFlowLogEntry.Error || entry is AuthFlowLogEntry.Response.ErrorReceived && entry.error !in POLL_WAIT_ERRORS) {
      // `&&` binds tighter than `||`. Every Error fails, but a received error fails only outside
      // the wait codes.
      printer.printFailed(name, authLogText(entry))
    }
    // Every entry is reported with a duration of 0.
    printer.printEnd(name, 0)
  }
  HttpClientTestUtil.printSuiteEnd(printer, AUTHORIZATION_SUITE)
}

private const val AUTHORIZATION_SUITE = "Authorization"

private val POLL_WAIT_ERRORS = setOf("authorization_pending", "slow_down")
