/*
 * Holds one TypeScript service diagnostic for the annotation machinery. The base class keeps the
 * description, path, start line, start column and category, and this class adds the end position,
 * compiler error code and source. buildAnnotation turns a server diagnostic with 1-based lines and
 * offsets into 0-based positions and fills missing parts with defaults. getHighlightType maps the
 * error code to a faded or struck-out highlight, or to null for any other code.
 */
package com.intellij.lang.typescript.compiler.languageService;

import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.lang.javascript.integration.JSAnnotationRangeError;
import com.intellij.lang.javascript.service.JSLanguageServiceAnnotationResult;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptDiagnosticsResponse;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptResponseCommon;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A diagnostic of the TypeScript service: its message, span (0-based), category, compiler code and source.
 */
public class TypeScriptLanguageServiceAnnotationResult extends JSLanguageServiceAnnotationResult implements JSAnnotationRangeError {
  /** The compiler's codes of unused declarations and unreachable code, shown faded. */
  private static final int[] UNUSED_CODES = {6133, 6138, 6192, 6196, 6198, 6199, 6205, 7027, 7028};
  /** The code of a deprecated declaration's use, shown struck out. */
  private static final int DEPRECATED_CODE = 6385;

  /**
   * These are the 0-based end line and column, the counterparts of the start position kept by the
   * base class.
   */
  private final int myEndLine;
  private final int myEndColumn;
  /**
   * Holds the compiler code, which is -1 when the result was built from a description alone.
   */
  private final int myErrorCode;
  private final @Nullable String mySource;

  /**
   * Builds a whole-file error placed at 0:0 to 0:0, with category "error", code -1 and no source.
   */
  public TypeScriptLanguageServiceAnnotationResult(@NotNull String description, @Nullable String path) {
    this(description, path, 0, 0, 0, 0, "error", -1, null);
  }

  public TypeScriptLanguageServiceAnnotationResult(@NotNull String description, @Nullable String path, int line, int column,
                                                   int endLine, int endColumn, @Nullable String category, int errorCode,
                                                   @Nullable String source) {
    super(description, path, line, column, category);
    myEndLine = endLine;
    myEndColumn = endColumn;
    myErrorCode = errorCode;
    mySource = source;
  }

  /** A diagnostic of the file [fileName] as the server sent it (1-based lines and offsets). */
  public static @NotNull TypeScriptLanguageServiceAnnotationResult buildAnnotation(@Nullable Project project,
                                                                                  @Nullable String fileName,
                                                                                  @NotNull TypeScriptDiagnosticsResponse.DiagnosticsResponseDiagnostics diagnostic,
                                                                                  @Nullable LanguageServiceInfo languageServiceInfo) {
    // A missing start becomes a new Location. Whatever its fields hold, the clamping below keeps
    // every position at 0 or more.
    TypeScriptResponseCommon.Location start = diagnostic.start != null ? diagnostic.start : new TypeScriptResponseCommon.Location();
    // A missing end makes the range collapse to an empty span at the start.
    TypeScriptResponseCommon.Location end = diagnostic.end != null ? diagnostic.end : start;
    String text = diagnostic.text != null ? diagnostic.text : "error";
    return new TypeScriptLanguageServiceAnnotationResult(text, fileName, Math.max(0, start.line - 1), Math.max(0, start.offset - 1),
                                                         Math.max(0, end.line - 1), Math.max(0, end.offset - 1),
                                                         diagnostic.category, diagnostic.code, diagnostic.source);
  }

  /** Unused code is faded, a deprecated use struck out; the rest is highlighted by its severity. */
  public static @Nullable ProblemHighlightType getHighlightingTypeByCode(@Nullable String description, int code, @Nullable String category) {
    // Scans the nine unused codes in order, and a match wins before the deprecated check. The
    // description and category are not used.
    for (int unused : UNUSED_CODES) {
      if (unused == code) return ProblemHighlightType.LIKE_UNUSED_SYMBOL;
    }
    if (code == DEPRECATED_CODE) return ProblemHighlightType.LIKE_DEPRECATED;
    // Null means this code gets no special highlight type.
    return null;
  }

  public int getErrorCode() {
    return myErrorCode;
  }

  public @Nullable String getSource() {
    return mySource;
  }

  @Override
  public int getEndLine() {
    return myEndLine;
  }

  @Override
  public int getEndColumn() {
    return myEndColumn;
  }

  @Override
  public @Nullable ProblemHighlightType getHighlightType() {
    // The type is worked out from the stored code on every call, so the two code tables are the
    // only place that decides it.
    return getHighlightingTypeByCode(getDescription(), myErrorCode, getCategory());
  }
}
