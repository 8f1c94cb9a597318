// Stand-in for the JavaScript plug-in's stubs: the stub of embedded script.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.psi.stubs.StubElement;

public interface JSEmbeddedContentStub extends StubElement<JSEmbeddedContent> {
}
