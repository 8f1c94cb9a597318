package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.integration.JSAnnotationError;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An error a language service reported: its message, file, start and category.
 */
public class JSLanguageServiceAnnotationResult implements JSAnnotationError {
  protected final @Nls @NotNull String myDescription;
  protected final @Nullable String myAbsoluteFilePath;
  protected final int myLine;
  protected final int myColumn;
  protected final @Nullable String myCategory;

  public JSLanguageServiceAnnotationResult(@Nls @NotNull String description, @Nullable String absoluteFilePath, int line, int column,
                                           @Nullable String category) {
    myDescription = description;
    myAbsoluteFilePath = absoluteFilePath;
    myLine = line;
    myColumn = column;
    myCategory = category;
  }

  /** An error about no place in particular, such as the service not starting. */
  public static @NotNull JSLanguageServiceAnnotationResult buildError(@Nls @NotNull String description) {
    return new JSLanguageServiceAnnotationResult(description, null, 0, 0, "error");
  }

  @Override
  public @NotNull String getDescription() {
    return myDescription;
  }

  @Override
  public @Nullable String getAbsoluteFilePath() {
    return myAbsoluteFilePath;
  }

  @Override
  public int getLine() {
    return myLine;
  }

  @Override
  public int getColumn() {
    return myColumn;
  }

  @Override
  public @Nullable String getCategory() {
    return myCategory;
  }

  /**
   * The category takes no part in equality or the hash, so two errors that differ only in category
   * are equal. The getClass check keeps an instance of a subclass from equalling a base instance
   * that has the same fields.
   */
  @Override
  public boolean equals(Object o) {
    return o instanceof JSLanguageServiceAnnotationResult other && getClass() == o.getClass() &&
           myDescription.equals(other.myDescription) && java.util.Objects.equals(myAbsoluteFilePath, other.myAbsoluteFilePath) &&
           myLine == other.myLine && myColumn == other.myColumn;
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hash(myDescription, myAbsoluteFilePath, myLine, myColumn);
  }

  @Override
  public String toString() {
    return myAbsoluteFilePath + ":" + (myLine + 1) + ":" + (myColumn + 1) + ": " + myDescription;
  }
}
