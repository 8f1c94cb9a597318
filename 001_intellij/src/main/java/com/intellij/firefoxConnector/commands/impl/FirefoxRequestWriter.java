/*
 * Serialises each FirefoxCommand into a Jackson JSON object and writes it to the wrapped writer as
 * one newline-terminated line.
 */
package com.intellij.firefoxConnector.commands.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.intellij.firefoxConnector.commands.FirefoxCommand;
import com.intellij.util.io.socketConnection.RequestWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Writes each command as one line of JSON: its id, its name under "command" and its parameters, e.g.
 * {"id":3,"command":"openUrl","url":"http://localhost/"}.
 */
public class FirefoxRequestWriter implements RequestWriter<FirefoxCommand> {
  private static final ObjectMapper MAPPER = new ObjectMapper();
  private final Writer myWriter;

  public FirefoxRequestWriter(final Writer writer) {
    myWriter = writer;
  }

  @Override
  public void writeRequest(final FirefoxCommand command) throws IOException {
    final ObjectNode node = MAPPER.createObjectNode();
    // id and command are put first; a parameter with either key would replace that value, because
    // set overwrites an existing field.
    node.put("id", command.getId());
    node.put("command", command.getName());
    for (Map.Entry<String, Object> parameter : ((Map<String, Object>)command.getParameters()).entrySet()) {
      // valueToTree turns each parameter value into a JSON node, so a list of texts becomes a JSON
      // array.
      node.set(parameter.getKey(), MAPPER.valueToTree(parameter.getValue()));
    }
    // Locking the writer keeps lines from concurrent calls from interleaving, and the flush sends
    // each command as soon as it is written.
    synchronized (myWriter) {
      myWriter.write(MAPPER.writeValueAsString(node) + "\n");
      myWriter.flush();
    }
  }
}
