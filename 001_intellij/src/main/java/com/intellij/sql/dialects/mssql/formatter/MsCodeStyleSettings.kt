package com.intellij.sql.dialects.mssql.formatter

import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.sql.formatter.settings.SqlCodeStyleSettings

/** The SQL code style of SQL Server. */
class MsCodeStyleSettings(container: CodeStyleSettings) : SqlCodeStyleSettings(container)
