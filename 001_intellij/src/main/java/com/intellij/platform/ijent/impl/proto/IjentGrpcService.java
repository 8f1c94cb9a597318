/*
 * Builds the protobuf file descriptor for the ijent_grpc package once, during class
 * initialization, from a serialized descriptor plus the descriptors of FileSystem, Primitives,
 * Processes and Tunnels. It then derives the descriptor and reflection accessor table for two
 * message types from it. Class initialization ensures the static block finishes before
 * getDescriptor or the internal_static fields can be used from outside. Neither
 * registerAllExtensions overload registers anything, because the lite overload is empty and the
 * full one only forwards to it.
 */
package com.intellij.platform.ijent.impl.proto;

public final class IjentGrpcService {
  /**
   * Private so no instances exist; every member is static.
   */
  private IjentGrpcService() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * The full registry is cast to the lite type so both overloads share one body, and with that
   * body empty the registry is left unchanged.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Descriptor of the message at index 0, which its accessor table below is built from.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_EnvVariables_descriptor;
  /**
   * Maps the message's fields to accessor methods, by position, using the field names listed in
   * the static block, so the message supports reflective access.
   */
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_EnvVariables_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_IjentInfoResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_IjentInfoResponse_fieldAccessorTable;

  /**
   * Returns the descriptor assigned in the static block. If building it throws, class
   * initialization fails and callers get an error instead of a value.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Assigned once, by the static block below.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized descriptor bytes, split into string chunks that are concatenated into a single
    // array element for the library to parse.
    String[] descriptorData = {
      "\n\026IjentGrpcService.proto\022\nijent_grpc\032\020File" +
      "System.proto\032\020Primitives.proto\032\017Processe" +
      "s.proto\032\rTunnels.proto\"!\n\014EnvVariables\022\021\n" +
      "\tvariables\030\001 \003(\014\"|\n\021IjentInfoResponse\022\034\n\003" +
      "pid\030\001 \001(\0132\017.ijent_grpc.Pid\022\017\n\007version\030\002 \001" +
      "(\t\022\024\n\farchitecture\030\003 \001(\t\022\020\n\010unix_uid\030\004 \001(" +
      "\r\022\020\n\010unix_gid\030\005 \001(\r2\270\016\n\tIjentGrpc\022@\n\014Can" +
      "onicalize\022\020.ijent_grpc.Path\032\036.ijent_grpc." +
      "CanonicalizeResult\022<\n\022GetRootDirectories\022" +
      "\023.ijent_grpc.Nothing\032\021.ijent_grpc.Paths\0224" +
      "\n\013GetUserHome\022\023.ijent_grpc.Nothing\032\020.ijen" +
      "t_grpc.Path\022T\n\rListDirectory\022 .ijent_grpc" +
      ".ListDirectoryRequest\032!.ijent_grpc.ListDi" +
      "rectoryResponse\022]\n\026ListDirectoryWithAttrs" +
      "\022 .ijent_grpc.ListDirectoryRequest\032!.ijen" +
      "t_grpc.ListDirectoryResponse\0226\n\020MakeAbsol" +
      "utePath\022\020.ijent_grpc.Path\032\020.ijent_grpc.Pa" +
      "th\022E\n\010SameFile\022\033.ijent_grpc.SameFileReque" +
      "st\032\034.ijent_grpc.SameFileResponse\0227\n\004Stat\022" +
      "\027.ijent_grpc.StatRequest\032\026.ijent_grpc.Sta" +
      "tResult\022Z\n\017CreateDirectory\022\".ijent_grpc.C" +
      "reateDirectoryRequest\032#.ijent_grpc.Create" +
      "DirectoryResponse\022Z\n\017DeleteDirectory\022\".ij" +
      "ent_grpc.DeleteDirectoryRequest\032#.ijent_g" +
      "rpc.DeleteDirectoryResponse\0229\n\004Copy\022\027.ije" +
      "nt_grpc.CopyRequest\032\030.ijent_grpc.CopyResp" +
      "onse\022H\n\tCloseFile\022\034.ijent_grpc.CloseFileR" +
      "equest\032\035.ijent_grpc.CloseFileResponse\022E\n\010" +
      "OpenFile\022\033.ijent_grpc.OpenFileRequest\032\034.i" +
      "jent_grpc.OpenFileResponse\0229\n\004Read\022\027.ijen" +
      "t_grpc.ReadRequest\032\030.ijent_grpc.ReadRespo" +
      "nse\0229\n\004Seek\022\027.ijent_grpc.SeekRequest\032\030.ij" +
      "ent_grpc.SeekResponse\022<\n\005Write\022\030.ijent_gr" +
      "pc.WriteRequest\032\031.ijent_grpc.WriteRespons" +
      "e\022E\n\010Truncate\022\033.ijent_grpc.TruncateReques" +
      "t\032\034.ijent_grpc.TruncateResponse\0223\n\013KillPr" +
      "ocess\022\017.ijent_grpc.Pid\032\023.ijent_grpc.Nothi" +
      "ng\022H\n\tResizePty\022\034.ijent_grpc.ResizePtyReq" +
      "uest\032\035.ijent_grpc.ResizePtyResponse\022P\n\014St" +
      "artProcess\022\034.ijent_grpc.MessageToProcess\032" +
      "\036.ijent_grpc.MessageFromProcess(\0010\001\0228\n\020Te" +
      "rminateProcess\022\017.ijent_grpc.Pid\032\023.ijent_g" +
      "rpc.Nothing\022]\n\022ListenOnUnixSocket\022 .ijent" +
      "_grpc.ListenOnUnixSocketIn\032!.ijent_grpc.L" +
      "istenOnUnixSocketOut(\0010\001\022]\n\020ForwardLocalP" +
      "ort\022!.ijent_grpc.LocalPortForwardingIn\032\"." +
      "ijent_grpc.LocalPortForwardingOut(\0010\001\0226\n\nD" +
      "ropCaches\022\023.ijent_grpc.Nothing\032\023.ijent_gr" +
      "pc.Nothing\022?\n\tIjentInfo\022\023.ijent_grpc.Noth" +
      "ing\032\035.ijent_grpc.IjentInfoResponse\022G\n\026Log" +
      "inShellEnvVariables\022\023.ijent_grpc.Nothing\032" +
      "\030.ijent_grpc.EnvVariablesB<\n&com.intellij" +
      ".platform.ijent.impl.protoB\020IjentGrpcServ" +
      "iceP\001b\006proto3"
    };
    // The dependency array must hold the descriptor of each file the serialized data imports, so
    // that references to types defined there resolve. Calling each getDescriptor also forces that
    // class to initialize first.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          FileSystem.getDescriptor(),
          Primitives.getDescriptor(),
          Processes.getDescriptor(),
          Tunnels.getDescriptor(),
        });
    // Index 0 is the first message type in the serialized data. Reordering either the data or
    // these indices would pair a descriptor with the wrong name list.
    internal_static_ijent_grpc_EnvVariables_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The name list needs one entry per field, in field order, and this message has one.
    internal_static_ijent_grpc_EnvVariables_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_EnvVariables_descriptor,
        new String[] { "Variables", });
    internal_static_ijent_grpc_IjentInfoResponse_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // Five names, one per field of this message, in field order.
    internal_static_ijent_grpc_IjentInfoResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_IjentInfoResponse_descriptor,
        new String[] { "Pid", "Version", "Architecture", "UnixUid", "UnixGid", });
    // The return values are discarded; touching each dependency class keeps it initialized
    // alongside this one.
    FileSystem.getDescriptor();
    Primitives.getDescriptor();
    Processes.getDescriptor();
    Tunnels.getDescriptor();
  }
}
