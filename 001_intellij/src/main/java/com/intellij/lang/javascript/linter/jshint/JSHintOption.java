package com.intellij.lang.javascript.linter.jshint;

import org.jetbrains.annotations.NotNull;

/**
 * The JSHint options that the settings page edits: each with its description, the type of its value and whether its check box
 * reads the opposite of the option (a relaxing option shown as what is warned about).
 */
public enum JSHintOption {
  /**
   * A constant's name, lowercased, is its .jshintrc key, so renaming a constant changes the key.
   * The last argument is true for relaxing options whose check box shows the warning instead.
   */
  BITWISE("Warn about bitwise operators", Type.BOOLEAN, false),
  BOSS("Warn about assignments where comparisons are expected", Type.BOOLEAN, true),
  CURLY("Require curly braces around blocks", Type.BOOLEAN, false),
  DEBUG("Warn about debugger statements", Type.BOOLEAN, true),
  EQEQEQ("Require === and !==", Type.BOOLEAN, false),
  EQNULL("Warn about == null", Type.BOOLEAN, true),
  EVIL("Warn about eval", Type.BOOLEAN, true),
  FORIN("Require filtering of for-in loops", Type.BOOLEAN, false),
  LAXBREAK("Warn about unsafe line breaks", Type.BOOLEAN, true),
  LOOPFUNC("Warn about functions inside loops", Type.BOOLEAN, true),
  NOARG("Warn about arguments.caller and arguments.callee", Type.BOOLEAN, false),
  NOEMPTY("Warn about empty blocks", Type.BOOLEAN, false),
  NONEW("Warn about using new for side effects", Type.BOOLEAN, false),
  STRICT("Require strict mode", Type.BOOLEAN, false),
  UNDEF("Warn about undefined variables", Type.BOOLEAN, false),
  BROWSER("Browser", Type.BOOLEAN, false),
  DEVEL("Development (console, alert)", Type.BOOLEAN, false),
  DOJO("Dojo Toolkit", Type.BOOLEAN, false),
  ES5("ECMAScript 5", Type.BOOLEAN, false),
  JQUERY("jQuery", Type.BOOLEAN, false),
  MOOTOOLS("MooTools", Type.BOOLEAN, false),
  NODE("Node.js", Type.BOOLEAN, false),
  PROTOTYPEJS("Prototype.js", Type.BOOLEAN, false),
  RHINO("Rhino", Type.BOOLEAN, false),
  INDENT("Indentation", Type.INTEGER, false),
  MAXERR("Maximum number of errors", Type.INTEGER, false),
  PREDEF("Predefined (comma-separated)", Type.STRING, false);

  /** The type of an option's value. */
  public enum Type {
    /**
     * INTEGER accepts any Number, so a Long or Double passes the check as well as an Integer.
     */
    BOOLEAN(Boolean.class), INTEGER(Number.class), STRING(String.class);

    private final Class<?> myValueClass;

    Type(Class<?> valueClass) {
      myValueClass = valueClass;
    }

    public boolean isProperValue(Object value) {
      // Null is never a proper value.
      return myValueClass.isInstance(value);
    }
  }

  private final String myDescription;
  private final Type myType;
  private final boolean myOppositeDescription;

  JSHintOption(@NotNull String description, @NotNull Type type, boolean oppositeDescription) {
    myDescription = description;
    myType = type;
    myOppositeDescription = oppositeDescription;
  }

  public @NotNull String getDescription() {
    return myDescription;
  }

  public @NotNull Type getType() {
    return myType;
  }

  /** The description tells what is warned about while the option, when on, relaxes that warning. */
  public boolean isOppositeDescription() {
    return myOppositeDescription;
  }

  /** The option's name in a .jshintrc. */
  public @NotNull String getKey() {
    // Locale.ROOT keeps keys independent of the default locale; a Turkish locale would otherwise
    // turn INDENT into a key with a dotless i.
    return name().toLowerCase(java.util.Locale.ROOT);
  }
}
