package com.intellij.database.vendors;

import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.model.DasObject;
import com.intellij.util.PairConsumer;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the stored source (DDL) of database objects from the server.
 */
public abstract class DefinitionProviderImpl {
  public abstract boolean isSupported(@NotNull DasObject object);

  /**
   * Hands each object to the consumer with its source text, null when the server has none, or the
   * exception that reading it raised.
   */
  protected abstract void fetchSources(@NotNull Iterable<? extends DasObject> objects,
                                       @NotNull DatabaseConnection connection,
                                       @NotNull PairConsumer<DasObject, Object> consumer) throws Exception;

  /**
   * The sources of the supported objects, in the given order, as the provider reported them.
   */
  public @NotNull Map<DasObject, Object> getDefinitions(@NotNull Iterable<? extends DasObject> objects,
                                                        @NotNull DatabaseConnection connection) throws Exception {
    // Unsupported objects are dropped here, so fetchSources sees only supported ones and the rest
    // never appear in the result.
    List<DasObject> supported = new ArrayList<>();
    for (DasObject o : objects) {
      if (isSupported(o)) supported.add(o);
    }
    // Insertion order keeps the given order; a repeated object keeps its first position and its
    // last value.
    Map<DasObject, Object> result = new LinkedHashMap<>();
    // The server is not asked at all when nothing is supported, and the map is then empty.
    if (!supported.isEmpty()) fetchSources(supported, connection, result::put);
    return result;
  }
}
