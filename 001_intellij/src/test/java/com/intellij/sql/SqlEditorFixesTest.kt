/*
 * Drives two SQL editor extensions the way the host does, over PostgreSQL text parsed in a project
 * opened on a temporary directory. The first test makes a highlight for the first parse error and
 * lets the single registered ErrorQuickFixProvider add its fixes. A file backed by a file written
 * to disk gets a dialect change fix, while one made from text gets none. The second test offers
 * each element the single MultiHostInjector claims to a registrar, which records the language and
 * the injected text of each range.
 */
package com.intellij.sql

import com.intellij.codeInsight.daemon.impl.HighlightInfo
import com.intellij.codeInsight.daemon.impl.HighlightInfoType
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.codeInsight.daemon.impl.analysis.ErrorQuickFixProvider
import com.intellij.idea.PluginRegistry
import com.intellij.lang.Language
import com.intellij.lang.injection.MultiHostInjector
import com.intellij.lang.injection.MultiHostRegistrar
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.psi.util.descendants
import com.intellij.sql.dialects.ParseTrees
import com.intellij.sql.dialects.postgresql.PostgresqlDialect
import com.intellij.sql.editor.ChangeSqlDialectIntentionFix
import com.intellij.sql.psi.impl.SqlFileImpl
import com.intellij.sql.psi.impl.SqlPsiElementFactory
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Plays the host's highlighting and injection over parsed PostgreSQL with the providers the descriptors register. */
class SqlEditorFixesTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `a parse error of a file on disk offers to change its dialect, of text in memory nothing`() {
    val project = PluginRegistry.projectManager.open(dir)
    val text = "selec 1;"
    // The text is written to a.sql so the file on disk has a VirtualFile to pass to SqlFileImpl
    // below.
    val vFile = LocalFileSystem.getInstance().findFileByPath(Files.writeString(dir.resolve("a.sql"), text).toString())!!
    val provider = ExtensionPointName<ErrorQuickFixProvider>("com.intellij.errorQuickFixProvider").extensionList.single()
    // Only the first error element is used, with its range and description copied into an error
    // highlight that the provider then adds fixes to.
    fun fixes(file: com.intellij.psi.PsiFile): List<Any> {
      val error = file.descendants().filterIsInstance<PsiErrorElement>().first()
      val builder = HighlightInfo.newHighlightInfo(HighlightInfoType(HighlightSeverity.ERROR, ProblemHighlightType.ERROR))
        .range(error.textRange).description(error.errorDescription)
      provider.registerErrorQuickFix(error, builder)
      return builder.create()!!.fixes
    }
    val onDisk = SqlFileImpl(ParseTrees.parse(PostgresqlDialect.INSTANCE, text), project, PostgresqlDialect.INSTANCE, "a.sql", vFile)
    assertTrue(fixes(onDisk).single() is ChangeSqlDialectIntentionFix)
    // This file is built from the same text but without a VirtualFile, and it gets no fix at all.
    assertEquals(emptyList<Any>(), fixes(SqlPsiElementFactory.createFileFromText(text, PostgresqlDialect.INSTANCE, project) as com.intellij.psi.PsiFile))
  }

  @Test
  fun `the body of a function after AS is PL-pgSQL, or the language its LANGUAGE clause names`() {
    val project = PluginRegistry.projectManager.open(dir)
    val injector = ExtensionPointName<MultiHostInjector>("com.intellij.multiHostInjector").extensionList.single()
    fun injected(text: String): List<String> {
      val file = SqlPsiElementFactory.createFileFromText(text, PostgresqlDialect.INSTANCE, project)!!
      val places = ArrayList<String>()
      val registrar = object : MultiHostRegistrar {
        var language: Language? = null
        // addPlace reads the language that startInjecting set, so an injector has to start
        // injecting before it adds places, or language!! throws.
        override fun startInjecting(language: Language) = apply { this.language = language }
        override fun addPlace(prefix: String?, suffix: String?, host: PsiLanguageInjectionHost, rangeInsideHost: TextRange) = apply {
          places += "${language!!.id}:${rangeInsideHost.substring(host.text)}"
        }
        override fun doneInjecting() {}
      }
      // elementsToInjectIn lists the PSI classes the injector handles, and only elements of those
      // classes are offered to it.
      file.descendants().filter { e -> injector.elementsToInjectIn().any { it.isInstance(e) } }.forEach { injector.getLanguagesToInject(registrar, it) }
      return places
    }
    // Only the text between the $$ quotes is injected, as PostgresPLSQL from LANGUAGE plpgsql. The
    // trailing select 'a' yields nothing.
    assertEquals(listOf("PostgresPLSQL:begin return 1; end"),
                 injected("create function f() returns int as \$\$begin return 1; end\$\$ language plpgsql; select 'a'"))
    // A LANGUAGE clause naming perl gives no injection for the quoted body.
    assertEquals(emptyList<String>(), injected("create function f() returns int as 'return 1' language perl"))
  }
}
