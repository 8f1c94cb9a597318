package com.intellij.database.remote.util;

import com.intellij.execution.rmi.ssl.SslEntityReader;

/** The reader of SSL keys and certificates of the remote process (BouncyCastle-based in the IDE). */
public class BCSslEntityReader extends SslEntityReader {
}
