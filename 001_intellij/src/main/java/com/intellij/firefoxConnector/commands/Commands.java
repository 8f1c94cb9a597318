package com.intellij.firefoxConnector.commands;

import com.intellij.firefoxConnector.commands.responses.FirefoxResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/** The commands that the debugger sends to Firefox. Lines are 0-based. */
public final class Commands {
  /**
   * Only static factories; never instantiated.
   */
  private Commands() {
  }

  /**
   * Each call builds a new command, so no command or parameter map is shared between sends.
   */
  private static FirefoxCommand<FirefoxResponse> command(final String name) {
    return new FirefoxCommand<FirefoxResponse>(name);
  }

  /**
   * Like the other commands without parameters, this sends only the id and the name.
   */
  public static FirefoxCommand<?> disconnect() {
    return command("disconnect");
  }

  public static FirefoxCommand<?> startDebugger() {
    return command("startDebugger");
  }

  public static FirefoxCommand<?> stopDebugger() {
    return command("stopDebugger");
  }

  public static FirefoxCommand<?> setLoggingSettings(final boolean enabled) {
    // Sent as a JSON boolean.
    return command("setLoggingSettings").with("enabled", enabled);
  }

  /** The chrome:// components (e.g. "browser" of chrome://browser/content/x.js) whose scripts are debugged too. */
  public static FirefoxCommand<?> setEnabledChromeComponents(final Set<String> components) {
    // Copied into a list so it is written as a JSON array, in the set's iteration order.
    return command("setEnabledChromeComponents").with("components", new ArrayList<String>(components));
  }

  /** Scripts whose URL matches one of the patterns are stepped over. */
  public static FirefoxCommand<?> setSteppingFilters(final Collection<String> patterns) {
    // Copied into a list, written as a JSON array in the collection's order.
    return command("setSteppingFilters").with("patterns", new ArrayList<String>(patterns));
  }

  public static FirefoxCommand<?> setViewSettings(final boolean showDomProperties, final boolean showFunctions,
                                                  final boolean showUserDefinedFunctionsOnly) {
    // The JSON key is "showDOMProperties", spelled unlike the parameter.
    return command("setViewSettings").with("showDOMProperties", showDomProperties).with("showFunctions", showFunctions)
      .with("showUserDefinedFunctionsOnly", showUserDefinedFunctionsOnly);
  }

  /** The properties of an object shown beside it, none for the default presentation. */
  public static FirefoxCommand<?> setCustomObjectPresentationSettings(final List<String> properties) {
    // Stored as given, not copied: the list is serialized only when the command is written, so
    // later changes to it are sent.
    return command("setCustomObjectPresentationSettings").with("properties", properties);
  }

  public static FirefoxCommand<?> openUrl(final String url) {
    // The URL is sent as given.
    return command("openUrl").with("url", url);
  }

  public static FirefoxCommand<?> pause() {
    return command("pause");
  }

  public static FirefoxCommand<?> resume() {
    return command("resume");
  }

  public static FirefoxCommand<?> stepOver() {
    return command("stepOver");
  }

  /** Steps into the next call, or into the call of the named function when one is given. */
  public static FirefoxCommand<?> stepInto(@Nullable final String functionName) {
    final FirefoxCommand<FirefoxResponse> command = command("stepInto");
    // With no function name the "function" key is left out, not sent as null.
    return functionName == null ? command : command.with("function", functionName);
  }

  public static FirefoxCommand<?> stepOut() {
    return command("stepOut");
  }

  public static FirefoxCommand<?> runToPosition(final String url, final int line) {
    // The line is 0-based, as in all commands here.
    return command("runToPosition").with("url", url).with("line", line);
  }

  /** Firefox answers with the breakpoint's status under the same id. */
  public static FirefoxCommand<?> setBreakpoint(final int breakpointId, final String url, final int line) {
    // The caller picks the id; FirefoxExceptionBreakpointHandler draws its ids from 1000001 up.
    return command("setBreakpoint").with("breakpointId", breakpointId).with("url", url).with("line", line);
  }

  /** Stops on each exception thrown; Firefox names the breakpoint's id when it stops. */
  public static FirefoxCommand<?> setExceptionBreakpoint(final int breakpointId) {
    // Exception breakpoints carry no URL or line; the id alone identifies them.
    return command("setExceptionBreakpoint").with("breakpointId", breakpointId);
  }

  public static FirefoxCommand<?> removeBreakpoint(final int breakpointId) {
    // Takes the id of a line or an exception breakpoint alike.
    return command("removeBreakpoint").with("breakpointId", breakpointId);
  }
}
