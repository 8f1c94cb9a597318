/*
 * Registers TypeScript code style support with the platform: a custom settings object kept inside
 * the shared CodeStyleSettings, the configurable page that edits it, and a tab name read from the
 * message bundle.
 */
package com.intellij.lang.typescript.formatter;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.options.Configurable;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;

import org.jetbrains.annotations.NotNull;

public class TypeScriptCodeStyleSettingsProvider extends CodeStyleSettingsProvider {

  @Override
  public CustomCodeStyleSettings createCustomSettings(CodeStyleSettings settings) {
    return new TypeScriptCodeStyleSettings(settings);
  }

  @Override
  @NotNull
  public Configurable createSettingsPage(CodeStyleSettings settings, CodeStyleSettings originalSettings) {
    // The page receives both the working settings and the original settings that the platform
    // passes in.
    final TypeScriptCodeStyleConfigurable configurable = new TypeScriptCodeStyleConfigurable(settings, originalSettings);

    return configurable;
  }

  @Override
  public String getConfigurableDisplayName() {
    return JavaScriptBundle.message("typescript.code.style.tab.name");
  }
}
