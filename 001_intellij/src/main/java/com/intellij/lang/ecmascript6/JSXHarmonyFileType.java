/*
 * Defines the single shared file type for JSX files. It is bound to the ECMAScript 6 dialect both
 * in the constructor and as the default language, and it takes its localized description and
 * display name from the JavaScript bundle.
 */
package com.intellij.lang.ecmascript6;

import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.types.JavaScriptDialectFileType;
import com.intellij.openapi.fileTypes.LanguageFileType;

import icons.JavaScriptPsiIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class JSXHarmonyFileType extends LanguageFileType implements JavaScriptDialectFileType {
  public static final JSXHarmonyFileType INSTANCE = new JSXHarmonyFileType();
  /**
   * Extension without a leading dot, returned by getDefaultExtension.
   */
  public static final String DEFAULT_EXTENSION = "jsx";

  /**
   * Private so that INSTANCE stays the only object of this type.
   */
  private JSXHarmonyFileType() {
    super(JavaScriptSupportLoader.ECMA_SCRIPT_6);
  }

  @Override
  public @NotNull String getName() {
    return "JSX Harmony";
  }

  @Override
  public @NotNull String getDescription() {
    return JavaScriptBundle.message("filetype.jsx.description");
  }

  @Override
  public @NotNull String getDisplayName() {
    return JavaScriptBundle.message("filetype.jsx.display.name");
  }

  @Override
  public @NotNull String getDefaultExtension() {
    return DEFAULT_EXTENSION;
  }

  @Override
  public Icon getIcon() {
    return JavaScriptPsiIcons.FileTypes.Jsx;
  }

  @Override
  public @NotNull JSLanguageDialect getDefaultLanguage() {
    return JavaScriptSupportLoader.ECMA_SCRIPT_6;
  }

  /**
   * Always reports this file type to the platform as a secondary one.
   */
  @Override
  public boolean isSecondary() {
    return true;
  }

}
