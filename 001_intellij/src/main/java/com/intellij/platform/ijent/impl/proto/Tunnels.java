/*
 * Builds protobuf reflection metadata for a set of messages about listening on Unix sockets,
 * remote addresses and local port forwarding. When the class loads, the static initializer parses
 * a serialized file descriptor and links it against the Primitives descriptor. It then takes seven
 * message descriptors out by position and pairs each with a reflection accessor table keyed by
 * camel-case names. getDescriptor exposes the parsed file, and the package-private static fields
 * give each message's descriptor and table to code in this package.
 */
package com.intellij.platform.ijent.impl.proto;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

public final class Tunnels {
  /**
   * The private constructor keeps the class from being instantiated, so every member is reached
   * statically.
   */
  private Tunnels() {
  }

  /**
   * The body is empty, so any registry passed here is left unchanged. The argument is never
   * dereferenced, so passing null does not fail here.
   */
  public static void registerAllExtensions(
                                           com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * The cast selects the ExtensionRegistryLite overload instead of calling this method again, so
   * both entry points share the same no-op.
   */
  public static void registerAllExtensions(ExtensionRegistry registry) {
    registerAllExtensions((ExtensionRegistryLite) registry);
  }
  /**
   * Each descriptor and accessor-table pair is assigned once, inside the static initializer below.
   * Code that reads them through normal class access sees them only after that initializer has
   * completed.
   */
  static final Descriptors.Descriptor internal_static_ijent_grpc_ListenOnUnixSocketIn_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_ListenOnUnixSocketIn_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_ijent_grpc_ListenOnUnixSocketOut_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_ListenOnUnixSocketOut_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_ijent_grpc_RemoteAddress_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_RemoteAddress_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_ijent_grpc_LocalPortForwardingIn_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_LocalPortForwardingIn_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_ijent_grpc_ConnectionEstablishmentResult_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_ConnectionEstablishmentResult_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_ijent_grpc_TcpExchangeError_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_TcpExchangeError_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_ijent_grpc_LocalPortForwardingOut_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_LocalPortForwardingOut_fieldAccessorTable;

  /**
   * Calling this method first triggers class initialization, so callers outside that
   * initialization get the descriptor already built.
   */
  public static Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }
  /**
   * This field is not final because the static block assigns it. It must be set before the
   * per-message lookups, which read it back through getDescriptor.
   */
  private static  Descriptors.FileDescriptor descriptor;
  static {
    // The literal pieces join into one array element that holds the serialized file descriptor.
    // The builder accepts an array so that long data can be split across several elements.
    String[] descriptorData = {
      "\n\rTunnels.proto\022\nijent_grpc\032\020Primitives.p" +
      "roto\"\363\001\n\024ListenOnUnixSocketIn\022\'\n\035start_l" +
      "istening_on_fixed_path\030\001 \001(\tH\000\022G\n!start_" +
      "listening_on_temporary_path\030\002 \001(\0132\032.ijen" +
      "t_grpc.MktempFilePathH\000\022\024\n\ndata_chunk\030\003" +
      " \001(\014H\000\022\"\n\003eof\030\004 \001(\0132\023.ijent_grpc.Nothi" +
      "ngH\000\022(\n\theartbeat\030\005 \001(\0132\023.ijent_grpc.Not" +
      "hingH\000B\005\n\003msg\"\307\001\n\025ListenOnUnixSocketOut\022" +
      "\036\n\024started_listening_on\030\001 \001(\tH\000\022#\n\031faile" +
      "d_to_start_listening\030\002 \001(\tH\000\022\024\n\ndata_chu" +
      "nk\030\003 \001(\014H\000\022\"\n\003eof\030\004 \001(\0132\023.ijent_grpc.No" +
      "thingH\000\022(\n\theartbeat\030\005 \001(\0132\023.ijent_grpc." +
      "NothingH\000B\005\n\003msg\"l\n\rRemoteAddress\022\014\n\004hos" +
      "t\030\001 \001(\t\022\014\n\004port\030\002 \001(\005\022+\n\013ip_protocol\030\003 " +
      "\001(\0162\026.ijent_grpc.IpProtocol\022\022\n\ntimeout_m" +
      "s\030\004 \001(\005\"\277\001\n\025LocalPortForwardingIn\0228\n\023ini" +
      "tiate_connection\030\001 \001(\0132\031.ijent_grpc.Remo" +
      "teAddressH\000\022\024\n\ndata_chunk\030\002 \001(\014H\000\022#\n\004sto" +
      "p\030\003 \001(\0132\023.ijent_grpc.NothingH\000\022*\n\013closeO" +
      "utput\030\004 \001(\0132\023.ijent_grpc.NothingH\000B\005\n\003ms" +
      "g\"\372\002\n\035ConnectionEstablishmentResult\0224\n\025f" +
      "orwarding_successful\030\001 \001(\0132\023.ijent_grpc." +
      "NothingH\000\022\037\n\025socket_creation_error\030\002 \001(\t" +
      "H\000\022/\n\020host_unreachable\030\003 \001(\0132\023.ijent_grp" +
      "c.NothingH\000\022\031\n\017resolve_failure\030\005 \001(\tH\000\0221" +
      "\n\022connection_refused\030\004 \001(\0132\023.ijent_grpc." +
      "NothingH\000\0220\n\021ambiguous_address\030\006 \001(\0132\023.i" +
      "jent_grpc.NothingH\000\022\017\n\005other\030\007 \001(\tH\000\0221\n\022" +
      "connection_timeout\030\010 \001(\0132\023.ijent_grpc.No" +
      "thingH\000B\r\n\013conn_result\"\231\001\n\020TcpExchangeEr" +
      "ror\022/\n\020connection_reset\030\001 \001(\0132\023.ijent_gr" +
      "pc.NothingH\000\0221\n\022connection_aborted\030\002 \001(\013" +
      "2\023.ijent_grpc.NothingH\000\022\017\n\005other\030\003 \001(\tH\000" +
      "B\020\n\016tcp_xchg_error\"\317\001\n\026LocalPortForwardin" +
      "gOut\022F\n\021connection_result\030\001 \001(\0132).ijent_" +
      "grpc.ConnectionEstablishmentResultH\000\022\024\n\nd" +
      "ata_chunk\030\002 \001(\014H\000\022+\n\003err\030\003 \001(\0132\034.ijent_g" +
      "rpc.TcpExchangeErrorH\000\022#\n\004stop\030\004 \001(\0132\023.i" +
      "jent_grpc.NothingH\000B\005\n\003msg*B\n\nIpProtocol\022" +
      "\r\n\tPREFER_V4\020\000\022\r\n\tPREFER_V6\020\001\022\026\n\022USE_SY" +
      "STEM_DEFAULT\020\002B*\n&com.intellij.platform.i" +
      "jent.impl.protoP\001b\006proto3"
    };
    // Primitives is passed as a dependency so that type references in the serialized data can
    // resolve against it. Touching Primitives here also runs its own static initialization first.
    descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
      new Descriptors.FileDescriptor[] {
      Primitives.getDescriptor(),
    });
    // The index is the message's position in the serialized data, from 0 to 6. Inserting or
    // reordering a message there would shift every later index and pair descriptors with the wrong
    // name lists.
    internal_static_ijent_grpc_ListenOnUnixSocketIn_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // FieldAccessorTable matches these camel-case names against the descriptor's fields in
    // declaration order, then its oneofs. The order and spelling must therefore line up with the
    // serialized definition.
    internal_static_ijent_grpc_ListenOnUnixSocketIn_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_ListenOnUnixSocketIn_descriptor,
      new String[] { "StartListeningOnFixedPath", "StartListeningOnTemporaryPath", "DataChunk", "Eof", "Heartbeat", "Msg", });
    internal_static_ijent_grpc_ListenOnUnixSocketOut_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_ijent_grpc_ListenOnUnixSocketOut_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_ListenOnUnixSocketOut_descriptor,
      new String[] { "StartedListeningOn", "FailedToStartListening", "DataChunk", "Eof", "Heartbeat", "Msg", });
    internal_static_ijent_grpc_RemoteAddress_descriptor =
      getDescriptor().getMessageTypes().get(2);
    // This list has four names, Host, Port, IpProtocol and TimeoutMs, and it follows the same
    // matching order as the other tables.
    internal_static_ijent_grpc_RemoteAddress_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_RemoteAddress_descriptor,
      new String[] { "Host", "Port", "IpProtocol", "TimeoutMs", });
    internal_static_ijent_grpc_LocalPortForwardingIn_descriptor =
      getDescriptor().getMessageTypes().get(3);
    internal_static_ijent_grpc_LocalPortForwardingIn_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_LocalPortForwardingIn_descriptor,
      new String[] { "InitiateConnection", "DataChunk", "Stop", "CloseOutput", "Msg", });
    internal_static_ijent_grpc_ConnectionEstablishmentResult_descriptor =
      getDescriptor().getMessageTypes().get(4);
    // This is the longest list here, with nine names. A name that is added to or dropped from the
    // serialized message must be mirrored here at the same position.
    internal_static_ijent_grpc_ConnectionEstablishmentResult_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_ConnectionEstablishmentResult_descriptor,
      new String[] { "ForwardingSuccessful", "SocketCreationError", "HostUnreachable", "ResolveFailure", "ConnectionRefused", "AmbiguousAddress", "Other", "ConnectionTimeout", "ConnResult", });
    internal_static_ijent_grpc_TcpExchangeError_descriptor =
      getDescriptor().getMessageTypes().get(5);
    internal_static_ijent_grpc_TcpExchangeError_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_TcpExchangeError_descriptor,
      new String[] { "ConnectionReset", "ConnectionAborted", "Other", "TcpXchgError", });
    // This is the last index, 6. It must equal the count of message types minus one, or get throws
    // IndexOutOfBoundsException during class initialization.
    internal_static_ijent_grpc_LocalPortForwardingOut_descriptor =
      getDescriptor().getMessageTypes().get(6);
    internal_static_ijent_grpc_LocalPortForwardingOut_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_LocalPortForwardingOut_descriptor,
      new String[] { "ConnectionResult", "DataChunk", "Err", "Stop", "Msg", });
    // The returned descriptor is discarded. The call only ensures that Primitives has finished
    // initializing once all of this class's tables are in place.
    Primitives.getDescriptor();
  }
}
