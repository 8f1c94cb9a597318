package com.intellij.lang.javascript.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import com.intellij.openapi.fileEditor.impl.LoadTextUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import com.intellij.util.Function;

import org.jetbrains.annotations.NotNull;

public final class JSLanguageServiceUtil {
  private JSLanguageServiceUtil() {
  }

  /** The Gson a service's messages are read and written with. */
  public static @NotNull Gson getGson(@NotNull JSLanguageServiceBase service) {
    return JSLanguageServiceQueue.SharedGson.GSON;
  }

  /**
   * The Gson of a language service's messages: a {@link LocalFilePath} goes to the service as the path [toService] gives
   * for it and comes back from the path the service sent through [fromService].
   */
  public static @NotNull Gson createGson(@NotNull Function<String, String> toService, @NotNull Function<String, String> fromService) {
    return new GsonBuilder().registerTypeAdapter(LocalFilePath.class, new TypeAdapter<LocalFilePath>() {
      @Override
      public void write(JsonWriter out, LocalFilePath value) throws IOException {
        if (value == null) out.nullValue(); else out.value(toService.fun(value.getPath()));
      }

      @Override
      public LocalFilePath read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
          in.nextNull();
          return null;
        }
        return LocalFilePath.create(fromService.fun(in.nextString()));
      }
    }).create();
  }

  /**
   * The text with its line separators made the ones the file holds on disk, as a language service reads the file;
   * unchanged when the file holds \n or none.
   */
  public static @NotNull CharSequence convertLineSeparatorsToFileOriginal(@NotNull Project project,
                                                                          @NotNull CharSequence text,
                                                                          @NotNull VirtualFile file) {
    String separator = LoadTextUtil.detectLineSeparator(file, true);
    if (separator == null || separator.equals("\n")) return text;
    return StringUtil.convertLineSeparators(text.toString(), separator);
  }
}
