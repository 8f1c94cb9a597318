/*
 * Reads a TypeScript server diagnostics event into a file path and its list of annotation errors
 * for the base project-errors class. Only the body's file and diagnostics fields are read, and
 * TypeScriptServerServiceImpl.parseDiagnosticsForFile converts each diagnostic. Each server state
 * creates one of these and registers it to be disposed along with the state.
 */
package com.intellij.lang.typescript.compiler.languageService;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.intellij.lang.javascript.integration.JSAnnotationError;
import com.intellij.lang.javascript.service.JSAnnotationErrorsFilter;
import com.intellij.lang.javascript.service.JSLanguageServiceProjectErrors;
import com.intellij.lang.javascript.service.JSLanguageServiceQueue;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptDiagnosticsResponse;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The TypeScript server's errors of the project, from its diagnostics events (`{"body": {"file": ..., "diagnostics":
 * [...]}}`).
 */
public class TypeScriptServiceProjectErrors extends JSLanguageServiceProjectErrors<JSLanguageServiceAnswer> {
  /** Set on the project while the TypeScript tool window shows the project's errors. */
  public static final Key<Boolean> TOOL_WINDOW_IS_SHOWN = Key.create("typescript.service.project.errors.shown");

  public TypeScriptServiceProjectErrors(@NotNull Project project, @NotNull JSAnnotationErrorsFilter filter) {
    super(project, filter);
  }

  @Override
  public @Nullable Pair<String, List<JSAnnotationError>> getPathAndErrors(@NotNull JSLanguageServiceAnswer answer,
                                                                           @Nullable LanguageServiceInfo languageServiceInfo) {
    // An answer without an object body, or whose file is missing or not a JSON primitive, yields
    // null, and no errors are read from it.
    JsonElement body = answer.getElement().get("body");
    if (body == null || !body.isJsonObject()) return null;
    JsonObject bodyObject = body.getAsJsonObject();
    JsonElement file = bodyObject.get("file");
    if (file == null || !file.isJsonPrimitive()) return null;
    // When the diagnostics field is missing, Gson returns null for the array, and that null is
    // passed on to the parser as it is.
    TypeScriptDiagnosticsResponse.DiagnosticsResponseDiagnostics[] diagnostics =
      JSLanguageServiceQueue.SharedGson.GSON.fromJson(bodyObject.get("diagnostics"),
                                                      TypeScriptDiagnosticsResponse.DiagnosticsResponseDiagnostics[].class);
    // The path is used exactly as the server sent it, with no normalisation.
    String path = file.getAsString();
    return Pair.create(path, TypeScriptServerServiceImpl.parseDiagnosticsForFile(path, diagnostics, getProject(), languageServiceInfo));
  }
}
