/*
 * Declares a string-keyed stub index that maps short member names to JS qualified named elements
 * under the key "js.members.shortName".
 */
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * @noinspection ComponentNotRegistered
 */
public class JSMembersIndex extends StringStubIndexExtension<JSQualifiedNamedElement> {
    public static final StubIndexKey<String, JSQualifiedNamedElement> KEY = StubIndexKey.createIndexKey("js.members.shortName");
    private static final int VERSION = 1;

    @NotNull
    public StubIndexKey<String, JSQualifiedNamedElement> getKey() {
        return KEY;
    }

    @Override
    public int getVersion() {
        // Adds the parent version, VERSION and 109, so raising either constant changes the
        // reported version and makes the platform rebuild this index.
        return super.getVersion() + VERSION + 109;
    }
}
