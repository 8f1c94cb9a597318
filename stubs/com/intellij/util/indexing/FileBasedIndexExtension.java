// Stand-in for the platform's file-based index extension: an index's id, version, indexer, the files it takes and how its keys and values are stored.
package com.intellij.util.indexing;

import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.KeyDescriptor;

public abstract class FileBasedIndexExtension<K, V> {
  public abstract ID<K, V> getName();

  public abstract int getVersion();

  public boolean dependsOnFileContent() { return true; }

  /**
   * Null here; the platform's is abstract.
   */
  public DataIndexer<K, V, FileContent> getIndexer() { return null; }

  public FileBasedIndex.InputFilter getInputFilter() { return file -> true; }

  public KeyDescriptor<K> getKeyDescriptor() { return null; }

  public DataExternalizer<V> getValueExternalizer() { return null; }
}
