package com.intellij.firefoxConnector.commands.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.intellij.firefoxConnector.commands.responses.FirefoxResponse;
import com.intellij.firefoxConnector.commands.responses.ResponseFactory;
import com.intellij.util.io.socketConnection.ResponseReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the messages of Firefox, one line of JSON each: its type under "response", the id of the command it answers
 * (when it answers one) and its parameters, e.g. {"response":"suspended","url":"file:///app/a.js","line":4,"scriptTag":1}.
 * A message of an unknown type is skipped.
 */
public class FirefoxResponseReader implements ResponseReader<FirefoxResponse> {
  private static final ObjectMapper MAPPER = new ObjectMapper();
  private final BufferedReader myReader;

  public FirefoxResponseReader(final BufferedReader reader) {
    myReader = reader;
  }

  @Override
  public FirefoxResponse readResponse() throws IOException {
    String line;
    // Reads until a message of a known type arrives; end of stream returns null.
    while ((line = myReader.readLine()) != null) {
      // Blank lines between messages are skipped.
      if (line.isBlank()) continue;
      // A line that is not JSON throws an IOException from Jackson and ends this read.
      final JsonNode node = MAPPER.readTree(line);
      final Map<String, String> parameters = new HashMap<String, String>();
      for (Iterator<Map.Entry<String, JsonNode>> fields = node.fields(); fields.hasNext(); ) {
        final Map.Entry<String, JsonNode> field = fields.next();
        // Null fields are dropped; all others become text, so numbers arrive as strings, e.g.
        // "line":4 becomes "4".
        if (!field.getValue().isNull()) parameters.put(field.getKey(), field.getValue().asText());
      }
      // Messages without an id get -1, which matches no command.
      final int id = node.has("id") ? node.get("id").asInt() : -1;
      // "response" is removed so it is not among the parameters; a message without it passes null
      // as the type.
      final FirefoxResponse response = ResponseFactory.createResponse(parameters.remove("response"), id, parameters);
      // Null means an unknown type, so the next line is read.
      if (response != null) return response;
    }
    return null;
  }
}
