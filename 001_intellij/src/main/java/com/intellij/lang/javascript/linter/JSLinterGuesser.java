package com.intellij.lang.javascript.linter;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Detection of the JavaScript linters a project uses. */
public final class JSLinterGuesser {
  public static final Logger LOG = Logger.getInstance(JSLinterGuesser.class);

  private JSLinterGuesser() {
  }

  /** Why a linter is turned on, the most telling first. */
  public enum EnableCase {
    /**
     * Order matters: select picks the first declared case, so a config file beats a package.json
     * section, which beats a dependency.
     */
    configFile("linter.enabled.config.file.found"),
    configSection("linter.enabled.package.json.section.found"),
    dependency("linter.enabled.package.json.dependency.found");

    private final String myMessageKey;

    EnableCase(String messageKey) {
      myMessageKey = messageKey;
    }

    public @Nullable String getMessage(@NotNull JSLinterDescriptor descriptor) {
      // The message takes the linter's display name as its parameter.
      return JavaScriptBundle.message(myMessageKey, descriptor.getDisplayName());
    }

    /** The most telling of the cases. */
    public static @NotNull EnableCase select(@NotNull Set<EnableCase> cases) {
      for (EnableCase each : values()) {
        if (cases.contains(each)) return each;
      }
      // An empty set has no case to pick.
      throw new IllegalArgumentException("No enable case");
    }
  }
}
