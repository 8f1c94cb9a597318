/*
 * Registers the .tsx file type as one shared instance bound to the TYPESCRIPT_JSX dialect from
 * JavaScriptSupportLoader, which both the constructor and getDefaultLanguage use. That dialect is
 * built in JavaScriptSupportLoader from TYPESCRIPT, so both constants are available once that
 * class is initialized. Name, extension and icon are fixed, and the texts come from
 * JavaScriptBundle's tsx keys.
 */
package com.intellij.lang.javascript;

import com.intellij.lang.javascript.types.JavaScriptDialectFileType;
import com.intellij.openapi.fileTypes.LanguageFileType;

import icons.JavaScriptPsiIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * File type of .tsx files.
 */
public final class TypeScriptJSXFileType extends LanguageFileType implements JavaScriptDialectFileType {
  public static final TypeScriptJSXFileType INSTANCE = new TypeScriptJSXFileType();

  private TypeScriptJSXFileType() {
    super(JavaScriptSupportLoader.TYPESCRIPT_JSX);
  }

  @Override
  public @NotNull String getName() {
    return "TypeScript JSX";
  }

  @Override
  public @NotNull String getDescription() {
    return JavaScriptBundle.message("filetype.tsx.description");
  }

  @Override
  public @NotNull String getDisplayName() {
    return JavaScriptBundle.message("filetype.tsx.display.name");
  }

  @Override
  public @NotNull String getDefaultExtension() {
    return "tsx";
  }

  @Override
  public Icon getIcon() {
    return JavaScriptPsiIcons.FileTypes.TSX;
  }

  @Override
  public @NotNull JSLanguageDialect getDefaultLanguage() {
    return JavaScriptSupportLoader.TYPESCRIPT_JSX;
  }
}
