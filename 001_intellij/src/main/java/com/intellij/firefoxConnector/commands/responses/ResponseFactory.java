/*
 * Turns one parsed reply, given as a type name, a numeric id and a map of string parameters, into
 * the matching FirefoxResponse subclass. createResponse checks the type against a fixed set of
 * names in order and reads only the parameters that type needs, converting URLs with JsFileUtil
 * and numbers with Integer or Long parsing. Only some types keep the id argument; the others take
 * ids from their own parameters or carry none. An unknown type is logged as an error and yields
 * null.
 */
package com.intellij.firefoxConnector.commands.responses;

import com.intellij.javascript.debugger.impl.JsFileUtil;
import com.intellij.javascript.debugger.values.JSValueType;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Map;

import org.jetbrains.annotations.NonNls;

public class ResponseFactory {
  private static final Logger LOG = Logger.getInstance("#com.intellij.firefoxConnector.commands.responses.ResponseFactory");
  @NonNls private static final String FUNCTION_PARAMETER = "function";

  private ResponseFactory() {
  }

  /**
   * A required numeric parameter that is missing or not a number makes parseInt or parseLong throw
   * NumberFormatException, which reaches the caller; missing text parameters are passed on as null
   * unless a default is set below.
   */
  public static FirefoxResponse createResponse(@NonNls String type, int id, @NonNls Map<String, String> parameters) {
    if ("string".equals(type)) {
      return new StringResponse(id, parameters.get("value"));
    }
    else if ("error".equals(type)) {
      return new ErrorResponse(id, parameters.get("message"));
    }
    else if ("finished".equals(type)) {
      return new FinishedResponse(id);
    }
    else if ("breakpoint".equals(type)) {
      // This id comes from the parameters; the id argument is ignored for this type.
      return new BreakpointStatusResponse(parameters.get("status"), Integer.parseInt(parameters.get("id")));
    }
    else if ("breakpointReached".equals(type) || "excBreakpointReached".equals(type)) {
      final int breakpointId = Integer.parseInt(parameters.get("id"));
      final long scriptTag = getScriptTagParameter(parameters);
      final String functionName = parameters.get(FUNCTION_PARAMETER);
      final String logMessage = parameters.get("log");
      if ("breakpointReached".equals(type)) {
        return new LineBreakpointReachedResponse(breakpointId, logMessage, scriptTag, functionName);
      }
      else {
        final String url = JsFileUtil.convertToIdeaUrl(parameters.get("url"));
        final int line = Integer.parseInt(parameters.get("line"));
        return new ExceptionBreakpointReachedResponse(breakpointId, url, line, logMessage, scriptTag, functionName);
      }
    }
    else if ("suspended".equals(type)) {
      String url = JsFileUtil.convertToIdeaUrl(parameters.get("url"));
      int line = Integer.parseInt(parameters.get("line"));
      return new SuspendedResponse(url, line, getScriptTagParameter(parameters), parameters.get(FUNCTION_PARAMETER));
    }
    else if ("disconnecting".equals(type)) {
      return new DisconnectingResponse();
    }
    else if ("stackFrame".equals(type)) {
      final int frameIndex = Integer.parseInt(parameters.get("index"));
      final String functionName = parameters.get(FUNCTION_PARAMETER);
      final int line = Integer.parseInt(parameters.get("line"));
      final String url = JsFileUtil.convertToIdeaUrl(parameters.get("url"));
      return new StackFrameInfoResponse(id, url, line, getScriptTagParameter(parameters), functionName, frameIndex);
    }
    else if ("value".equals(type)) {
      final String name = parameters.get("name");
      final int valueId = Integer.parseInt(parameters.get("valueId"));
      final JSValueType valueType = JSValueType.byId(Integer.parseInt(parameters.get("valueType")));
      final String stringValue = parameters.get("stringValue");
      final String markerString = parameters.get("marker");
      // An absent marker stays null instead of failing, unlike the required numeric fields.
      final Integer marker = markerString != null ? Integer.parseInt(markerString) : null;

      // A missing stringValue is passed as an empty string rather than null.
      return new ValueInfoResponse(id, name, valueId, valueType, parameters.get("className"), stringValue != null ? stringValue : "", marker);
    }
    else if ("openSource".equals(type)) {
      return new OpenSourceResponse(JsFileUtil.convertToIdeaUrl(parameters.get("url")));
    }
    else if ("logMessage".equals(type)) {
      final String messageTypeString = parameters.get("type");
      LogMessageType messageType = LogMessageType.find(Integer.parseInt(messageTypeString));
      // An unknown type code falls back to INFO after logging, so the message is still delivered;
      // a missing or non-numeric type parameter throws before this check.
      if (messageType == null) {
        messageType = LogMessageType.INFO;
        LOG.error("incorrect log message type: " + messageTypeString);
      }
      String url = parameters.get("url");
      // Without a url the line is not read and stays -1, and with a url the line must be present;
      // for example, a message with no url gives url null and line -1.
      int line = -1;
      if (url != null) {
        url = JsFileUtil.convertToIdeaUrl(url);
        line = Integer.parseInt(parameters.get("line"));
      }
      return new LogMessageResponse(parameters.get("message"), messageType, url, line);
    }
    else if ("locationChanged".equals(type)) {
      return new LocationChangedResponse(JsFileUtil.convertToIdeaUrl(parameters.get("url")));
    }
    else if ("contentSaved".equals(type)) {
      return new SavingContentResponse(id, parameters.get("contentType"));
    }
    else if ("scriptCreated".equals(type)) {
      final String url = JsFileUtil.convertToIdeaUrl(parameters.get("url"));
      final long tag = Long.parseLong(parameters.get("tag"));
      final long baseLine = Long.parseLong(parameters.get("baseLine"));
      final long lineExtent = Long.parseLong(parameters.get("lineExtent"));
      final String text = parameters.get("text");
      // The script text falls back to "n/a" when absent, and the fun parameter is passed through
      // as the function name, possibly null.
      return new ScriptCreatedResponse(url, tag, parameters.get("fun"), baseLine, lineExtent, text != null ? text : "n/a");
    }
    else if ("scriptDestroyed".equals(type)) {
      final String url = JsFileUtil.convertToIdeaUrl(parameters.get("url"));
      final long tag = Long.parseLong(parameters.get("tag"));
      return new ScriptDestroyedResponse(url, tag);
    }

    // Reached only when no branch matched; because equals is case-sensitive, "Suspended" ends up
    // here instead of the "suspended" branch.
    LOG.error("unknown response type: " + type);
    return null;
  }

  /**
   * Script tags are parsed as long values, and a missing scriptTag throws NumberFormatException.
   */
  private static long getScriptTagParameter(@NonNls Map<String, String> parameters) {
    return Long.parseLong(parameters.get("scriptTag"));
  }
}
