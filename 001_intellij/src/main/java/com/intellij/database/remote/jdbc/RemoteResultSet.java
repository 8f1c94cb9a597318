package com.intellij.database.remote.jdbc;

import com.intellij.execution.rmi.RemoteCastable;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * Close it once reading is done; next releases only the previous row's exported objects.
 */
public interface RemoteResultSet extends RemoteCastable, RemoteCloseable {
  /** Moves to the next row; objects exported for the previous row are released. */
  boolean next() throws RemoteException, SQLException;

  /** The values of the current row, converted for transport by the driver's helper. */
  Object[] getCurrentRow(DataRetrievingOptions options) throws RemoteException, SQLException;

  RemoteResultSetMetaData getMetaData() throws RemoteException, SQLException;

  /**
   * Serializable because it travels with each getCurrentRow call.
   */
  final class DataRetrievingOptions implements Serializable {
    /** Values as the driver gives them: no unparsed values, no LOB infos. */
    public final boolean raw;
    /** Strings, byte arrays and LOBs longer than this come as a LobInfo holding the first maxLobLength units. */
    public final int maxLobLength;

    public DataRetrievingOptions(boolean raw, int maxLobLength) {
      this.raw = raw;
      this.maxLobLength = maxLobLength;
    }
  }
}
