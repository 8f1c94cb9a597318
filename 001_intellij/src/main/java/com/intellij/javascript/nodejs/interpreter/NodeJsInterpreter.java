package com.intellij.javascript.nodejs.interpreter;

import com.intellij.openapi.project.Project;
import com.intellij.util.text.SemVer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.function.Consumer;

/** A Node.js interpreter that the project's tools run. */
public abstract class NodeJsInterpreter {
  /** The reference under which the project's settings keep this interpreter. */
  public abstract @NotNull NodeJsInterpreterRef toRef();

  /** Asks the interpreter for its version; the consumer gets null when the interpreter does not tell one. */
  public abstract void fetchVersion(@NotNull Consumer<SemVer> consumer);

  /** The version known without asking the interpreter again; null when none is. */
  public @Nullable SemVer getCachedVersion() { return null; }

  /** How the interpreter is shown to the user. */
  public @NotNull String getPresentableName() { return toString(); }

  /** Null when the interpreter can run, else why not. */
  public @Nullable String validate(@Nullable Project project) { return null; }
}
