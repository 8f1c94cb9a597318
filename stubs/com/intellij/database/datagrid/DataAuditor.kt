// Stand-in for the result grids' auditors of requests, and the console's logger of them.
package com.intellij.database.datagrid

import com.intellij.execution.console.LanguageConsoleView

interface DataAuditor {
  open class ConsoleLogger(val console: LanguageConsoleView)
}
