package com.intellij.sql.formatter

import com.intellij.idea.PluginRegistry
import com.intellij.sql.dialects.mssql.formatter.MsCodeStyleSettings
import com.intellij.sql.formatter.settings.SqlDialectSpecificCodeStyleScheme
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

/** The predefined SQL Server scheme as the code style page would list it: the MODERN preset with its own values over it. */
class SqlDialectSpecificCodeStyleSchemeTest {
  @Test
  fun `the Visual Studio scheme is SQL Server's, its own values over the preset`() {
    // The application is reached before the extension point is read.
    PluginRegistry.application
    // `single()` fails unless exactly one predefined scheme is registered.
    val scheme = SqlDialectSpecificCodeStyleScheme.EP_NAME.extensionList.single()
    assertEquals("Visual Studio Database Project" to "TSQL", scheme.getDisplayName() to scheme.getApplicableDialect().id)
    val sql = scheme.getCodeStyleSettings().getCustomSettings(MsCodeStyleSettings::class.java)
    // With the general style off, the dialect's own settings apply.
    assertFalse(sql.USE_GENERAL_STYLE)
    // The scheme's own values, asserted as set, not the preset's.
    assertEquals(listOf(3, 2, 4, false), listOf(sql.TYPE_CASE, sql.QUOTE_IDENTIFIER, sql.correspondedIndentOptions.INDENT_SIZE, sql.correspondedCommonSettings.KEEP_LINE_BREAKS))
  }
}
