/*
 * Registers the .js file type as one shared instance bound to JavascriptLanguage.INSTANCE. The
 * constructor and getDefaultLanguage both use that same language object, so changing one means
 * changing the other. Name, extension and icon are fixed values, while description and display
 * name are looked up in JavaScriptBundle by message key.
 */
package com.intellij.lang.javascript;

import com.intellij.lang.javascript.types.JavaScriptDialectFileType;
import com.intellij.openapi.fileTypes.LanguageFileType;

import icons.JavaScriptPsiIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * File type of .js files.
 */
public final class JavaScriptFileType extends LanguageFileType implements JavaScriptDialectFileType {
  /**
   * The constructor is private, so code outside this class can only get this instance.
   */
  public static final JavaScriptFileType INSTANCE = new JavaScriptFileType();

  private JavaScriptFileType() {
    super(JavascriptLanguage.INSTANCE);
  }

  @Override
  public @NotNull String getName() {
    // A fixed identifier that is not localized, unlike getDisplayName and getDescription, which
    // come from the bundle.
    return "JavaScript";
  }

  @Override
  public @NotNull String getDescription() {
    return JavaScriptBundle.message("filetype.javascript.description");
  }

  @Override
  public @NotNull String getDisplayName() {
    return JavaScriptBundle.message("filetype.javascript.display.name");
  }

  @Override
  public @NotNull String getDefaultExtension() {
    return "js";
  }

  @Override
  public Icon getIcon() {
    return JavaScriptPsiIcons.FileTypes.JavaScriptFile;
  }

  @Override
  public @NotNull JSLanguageDialect getDefaultLanguage() {
    return JavascriptLanguage.INSTANCE;
  }
}
