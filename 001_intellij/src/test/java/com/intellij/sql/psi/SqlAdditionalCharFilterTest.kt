/*
 * Checks that the SQL char filter registered under the lookup char-filter extension point finishes
 * completion with the selected item when the typed character is one of the configured additional
 * accept characters, and otherwise answers null. The test changes the application-wide completion
 * setting and restores the saved value in a finally block, so later tests see it unchanged.
 */
package com.intellij.sql.psi

import com.intellij.codeInsight.lookup.CharFilter
import com.intellij.codeInsight.lookup.Lookup
import com.intellij.codeInsight.lookup.LookupListener
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiFile
import com.intellij.sql.completion.options.SqlCodeCompletionSettings
import com.intellij.sql.dialects.postgresql.PostgresqlDialect
import com.intellij.sql.psi.impl.SqlPsiElementFactory
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class SqlAdditionalCharFilterTest {
  @TempDir
  lateinit var dir: Path

  /**
   * Builds a minimal Lookup that carries only the PSI file: reading the editor throws and
   * listeners are dropped, so these calls pass only if the filter decides without the editor.
   */
  private fun lookupIn(file: PsiFile?) = object : Lookup {
    override val editor: Editor get() = throw UnsupportedOperationException()
    override val psiFile: PsiFile? = file
    override fun addLookupListener(listener: LookupListener) {}
  }

  @Test
  fun `a character of the completion settings typed in an SQL file accepts the selected item`() {
    // single() fails the test if zero or several SqlAdditionalCharFilter instances are registered.
    val filter = ExtensionPointName<CharFilter>("com.intellij.lookup.charFilter").extensionList.filterIsInstance<SqlAdditionalCharFilter>().single()
    val file = SqlPsiElementFactory.createFileFromText("select * from t", PostgresqlDialect.INSTANCE, PluginRegistry.projectManager.open(dir)) as PsiFile
    val settings = SqlCodeCompletionSettings.getInstance()
    val saved = settings.additionalCharsToAcceptCompletion
    // With "(," configured, ',' is listed and '.' is not. '(' is listed too, but it is checked
    // against a lookup with no file, which gives null.
    settings.additionalCharsToAcceptCompletion = "(,"
    try {
      assertEquals(CharFilter.Result.SELECT_ITEM_AND_FINISH_LOOKUP, filter.acceptChar(',', 2, lookupIn(file)))
      assertNull(filter.acceptChar('.', 2, lookupIn(file)))
      assertNull(filter.acceptChar('(', 2, lookupIn(null)))
    }
    finally {
      settings.additionalCharsToAcceptCompletion = saved
    }
  }
}
