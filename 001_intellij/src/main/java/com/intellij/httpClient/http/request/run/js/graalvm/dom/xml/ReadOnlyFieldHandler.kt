/*
 * Field handler whose setter does nothing, so script writes are ignored.
 */
package com.intellij.httpClient.http.request.run.js.graalvm.dom.xml

class ReadOnlyFieldHandler(getter: () -> Any?) : FieldHandler(getter, { value -> })
