/*
 * Registers the .ts file type as one shared instance bound to the TYPESCRIPT dialect from
 * JavaScriptSupportLoader, which both the constructor and getDefaultLanguage use. Reading that
 * constant in the constructor triggers JavaScriptSupportLoader's static initialization if it has
 * not run yet. Name, extension and icon are fixed values, and description and display name come
 * from JavaScriptBundle keys.
 */
package com.intellij.lang.javascript;

import com.intellij.lang.javascript.types.JavaScriptDialectFileType;
import com.intellij.openapi.fileTypes.LanguageFileType;

import icons.JavaScriptPsiIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * File type of .ts files.
 */
public final class TypeScriptFileType extends LanguageFileType implements JavaScriptDialectFileType {
  public static final TypeScriptFileType INSTANCE = new TypeScriptFileType();

  private TypeScriptFileType() {
    super(JavaScriptSupportLoader.TYPESCRIPT);
  }

  @Override
  public @NotNull String getName() {
    return "TypeScript";
  }

  @Override
  public @NotNull String getDescription() {
    return JavaScriptBundle.message("filetype.typescript.description");
  }

  @Override
  public @NotNull String getDisplayName() {
    return JavaScriptBundle.message("filetype.typescript.display.name");
  }

  @Override
  public @NotNull String getDefaultExtension() {
    return "ts";
  }

  @Override
  public Icon getIcon() {
    return JavaScriptPsiIcons.FileTypes.TypeScriptFile;
  }

  @Override
  public @NotNull JSLanguageDialect getDefaultLanguage() {
    return JavaScriptSupportLoader.TYPESCRIPT;
  }
}
