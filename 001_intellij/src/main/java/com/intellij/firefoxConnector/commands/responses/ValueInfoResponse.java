/*
 * Carries one value's name, numeric id, JavaScript type, class name, string form and an optional
 * marker, all set once. The id goes to the superclass.
 */
package com.intellij.firefoxConnector.commands.responses;

import com.intellij.javascript.debugger.values.JSValueType;

/** One value (a variable or property) that a command asked for. */
public class ValueInfoResponse extends FirefoxResponseToRequest {
  private final String myName;
  private final int myValueId;
  private final JSValueType myValueType;
  private final String myClassName;
  private final String myStringValue;
  /**
   * Boxed Integer, so unlike the int value id it can hold null.
   */
  private final Integer myMarker;

  public ValueInfoResponse(final int id, final String name, final int valueId, final JSValueType valueType, final String className, final String stringValue, final Integer marker) {
    super(id);
    myName = name;
    myValueId = valueId;
    myValueType = valueType;
    myClassName = className;
    myStringValue = stringValue;
    myMarker = marker;
  }
}
