/*
 * Injects a language into the body string of a create-procedure statement, so the code inside the
 * string can be edited as its own language. Injection happens only when the string literal sits
 * inside a `SqlCreateProcedureStatement` and comes directly after the `AS` keyword. The language
 * is read from the statement's `LANGUAGE` clause. With no such clause it falls back to the
 * PostgreSQL PL dialect, and for an unrecognised language name nothing is injected.
 */
package com.intellij.sql.dialects.postgresql.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.dialects.postgresql.PostgresqlDialect;
import com.intellij.sql.dialects.postgresql.PostgresqlOptionalKeywords;
import com.intellij.sql.dialects.postgresql.PostgresqlReservedKeywords;
import com.intellij.sql.psi.SqlCreateProcedureStatement;
import com.intellij.sql.psi.SqlStringLiteralExpression;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.sql.psi.impl.SqlStringLiteralExpressionImpl;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FunctionBodyInjector implements MultiHostInjector {
  @Override
  public void getLanguagesToInject(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement context) {
    if (!(context instanceof SqlStringLiteralExpression)) return;

    if (PsiTreeUtil.getParentOfType(context, SqlCreateProcedureStatement.class) == null) {
      return;
    }
    SqlStringLiteralExpression literalExpression = (SqlStringLiteralExpression)context;
    // Only a literal whose nearest left sibling is the `AS` keyword counts as the body, so any
    // other string literal in the same statement is skipped.
    PsiElement left = SqlImplUtil.getSiblingToTheLeftOfType(context, PsiElement.class, true);
    if (!(left instanceof LeafPsiElement && ((LeafPsiElement)left).getElementType() == PostgresqlReservedKeywords.PG_AS)) {
      return;
    }

    // This default holds when no `LANGUAGE` keyword is found, or when the element after it is
    // missing or has no text.
    Language language = PostgresqlDialect.PlDialect.INSTANCE;
    ASTNode parentNode = context.getParent().getNode();
    // Searches the literal's parent backward for the `LANGUAGE` keyword. A null parent node leaves
    // the default in place.
    ASTNode lang = parentNode == null ? null : TreeUtil.findChildBackward(parentNode, PostgresqlOptionalKeywords.PG_LANGUAGE);
    if (lang != null) {
      PsiElement next = SqlImplUtil.getSiblingToTheRightOfType(lang.getPsi(), PsiElement.class, true);
      String text = next == null ? null : next.getText();
      if (text != null) {
        // The checks are case-insensitive substring tests done in order, so "plpgsql" picks the PL
        // dialect and "plpython3u" picks Python. Any other name, such as "plperl", sets the
        // language to null and disables injection.
        if (StringUtil.containsIgnoreCase(text, "sql")) {
          language = PostgresqlDialect.PlDialect.INSTANCE;
        }
        else if (StringUtil.containsIgnoreCase(text, "python")) {
          // This lookup yields null when no language with this ID is registered, and the null
          // check below then skips injection.
          language = Language.findLanguageByID("Python");
        } else {
          language = null;
        }
      }
    }
    if (language != null) {
      registrar.startInjecting(language);
      // The whole literal is the single host, and the manipulator's value range keeps the quote
      // delimiters out of the injected text.
      registrar.addPlace(null, null, literalExpression, ElementManipulators.getValueTextRange(literalExpression));
      registrar.doneInjecting();
    }
  }

  @NotNull
  @Override
  public List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
    // Only this implementation class is offered as a host, and the `instanceof` check at the top
    // of the injection method also rejects everything else.
    return Collections.singletonList(SqlStringLiteralExpressionImpl.class);
  }
}
