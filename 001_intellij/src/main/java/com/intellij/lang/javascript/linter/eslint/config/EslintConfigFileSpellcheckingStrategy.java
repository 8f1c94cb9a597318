/*
 * Turns off spellchecking in ESLint config files: this strategy claims each element that
 * EslintUtil recognizes as belonging to a flat or legacy config file and gives it a tokenizer that
 * yields no words.
 */
package com.intellij.lang.javascript.linter.eslint.config;

import com.intellij.lang.javascript.linter.eslint.EslintUtil;
import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.tokenizer.SpellcheckingStrategy;
import com.intellij.spellchecker.tokenizer.Tokenizer;

import org.jetbrains.annotations.NotNull;

public class EslintConfigFileSpellcheckingStrategy extends SpellcheckingStrategy {

  @Override
  public @NotNull Tokenizer getTokenizer(final PsiElement element) {
    // The inherited empty tokenizer produces no tokens, so no typos are reported for claimed
    // elements.
    return EMPTY_TOKENIZER;
  }

  @Override
  public boolean isMyContext(final @NotNull PsiElement element) {
    return EslintUtil.isFlatOrLegacyConfigFile(element);
  }
}
