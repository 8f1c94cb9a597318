/*
 * Holds one JSFileElementType for each of four languages: plain JavaScript, ECMA_SCRIPT_6,
 * ECMA_SCRIPT_L4 and FLOW_JS, each made by JSFileElementType.create.
 */
package com.intellij.lang.javascript;

import com.intellij.lang.javascript.types.JSFileElementType;

public interface JSFileElementTypes {

  JSFileElementType FILE = JSFileElementType.create(JavascriptLanguage.INSTANCE);
  JSFileElementType ECMA6_FILE = JSFileElementType.create(JavaScriptSupportLoader.ECMA_SCRIPT_6);
  JSFileElementType ECMA4_FILE = JSFileElementType.create(JavaScriptSupportLoader.ECMA_SCRIPT_L4);
  JSFileElementType FLOW_FILE = JSFileElementType.create(JavaScriptSupportLoader.FLOW_JS);

}
