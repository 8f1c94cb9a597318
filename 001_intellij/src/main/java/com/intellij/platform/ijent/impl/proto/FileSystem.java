/*
 * Holds the protobuf schema for the ijent_grpc file-system messages. The static initializer parses
 * a serialized file descriptor once and links it against the Primitives descriptor it depends on.
 * It then takes each message descriptor by its position in that file and pairs it with a field
 * accessor table that lists the message's field and one-of names in camel case. These pairs are
 * package-private statics that no code can reassign once class initialization finishes.
 * getDescriptor exposes the parsed file descriptor, and the two registerAllExtensions overloads
 * leave any registry unchanged.
 */
package com.intellij.platform.ijent.impl.proto;

/**
 * Final class with a private constructor that nothing here calls, so it is never instantiated and
 * serves only as a holder for static schema state.
 */
public final class FileSystem {
  private FileSystem() {}
  /**
   * The body is empty, so the registry comes back exactly as it was passed in; even a null
   * argument causes no failure because it is never dereferenced.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Overload for callers holding a full ExtensionRegistry, so they can use the same entry point;
   * it adds nothing of its own and only forwards to the lite overload.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    // The cast is what selects the lite overload: ExtensionRegistry extends ExtensionRegistryLite,
    // so without the cast overload resolution would pick this same method, which would call itself
    // until the stack overflows.
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }

  /**
   * CanonicalizeResult descriptor, entry 0 of the file's message types. Each static final
   * descriptor and table below must be assigned exactly once in the static block, and the compiler
   * rejects the class if any is left unassigned.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_CanonicalizeResult_descriptor;
  /**
   * Accessor table for the descriptor above, built from the names Path and Error followed by their
   * enclosing one-of, Result. Each later table follows the same rule: one camel-case name per
   * field, then one name per one-of.
   */
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_CanonicalizeResult_fieldAccessorTable;
  /**
   * CloseFileRequest, message index 1; its table holds the single name OpenedFileId.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_CloseFileRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_CloseFileRequest_fieldAccessorTable;
  /**
   * CloseFileResponse, index 2. Its table lists ErrorMessage twice: once for the field and once
   * for the one-of that proto3 wraps around an optional field, which camel-cases to the same name.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_CloseFileResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_CloseFileResponse_fieldAccessorTable;
  /**
   * ErrnoMessageWithPath, index 3. It is a plain two-field message, so its table is Error then
   * Path with no one-of entry after them.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_ErrnoMessageWithPath_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_ErrnoMessageWithPath_fieldAccessorTable;
  /**
   * PosixPermissions, index 4, with three plain fields Uid, Gid and Mask and no one-of.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_PosixPermissions_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_PosixPermissions_fieldAccessorTable;
  /**
   * WindowsPermissions, index 5, with two plain fields, FileAttributes and AccessRights.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_WindowsPermissions_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_WindowsPermissions_fieldAccessorTable;
  /**
   * FileInfo, index 6, the widest message here; its table carries fifteen names, worked through
   * where the table is built.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_FileInfo_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_FileInfo_fieldAccessorTable;
  /**
   * FileInfoAndName, index 7, pairing Name with a FileInfo value.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_FileInfoAndName_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_FileInfoAndName_fieldAccessorTable;
  /**
   * ListDirectoryRequest, index 8; same name list as StatRequest, Path then ResolveSymlinks.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_ListDirectoryRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_ListDirectoryRequest_fieldAccessorTable;
  /**
   * ListDirectoryResponse, index 9, whose table mixes plain fields, one real one-of and two
   * optional wrappers.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_ListDirectoryResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_ListDirectoryResponse_fieldAccessorTable;
  /**
   * OpenFileRequest, index 10, six plain fields with no one-of entries.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_OpenFileRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_OpenFileRequest_fieldAccessorTable;
  /**
   * WriteRequest, index 11; its optional Position adds a second Position name to the table.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_WriteRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_WriteRequest_fieldAccessorTable;
  /**
   * WriteResponse, index 12, seven alternatives gathered under the Result one-of.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_WriteResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_WriteResponse_fieldAccessorTable;
  /**
   * CreateDirectoryRequest, index 13, carrying only DirPath.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_CreateDirectoryRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_CreateDirectoryRequest_fieldAccessorTable;
  /**
   * CreateDirectoryResponse, index 14, six alternatives under Result.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_CreateDirectoryResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_CreateDirectoryResponse_fieldAccessorTable;
  /**
   * CopyRequest, index 15, with Source and Target.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_CopyRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_CopyRequest_fieldAccessorTable;
  /**
   * CopyResponse, index 16, six alternatives under Result.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_CopyResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_CopyResponse_fieldAccessorTable;
  /**
   * DeleteDirectoryRequest, index 17, with Path and Recursive.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_DeleteDirectoryRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_DeleteDirectoryRequest_fieldAccessorTable;
  /**
   * DeleteDirectoryResponse, index 18, six alternatives under Result.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_DeleteDirectoryResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_DeleteDirectoryResponse_fieldAccessorTable;
  /**
   * OpenFileResponse, index 19, the longest table after FileInfo at twelve names.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_OpenFileResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_OpenFileResponse_fieldAccessorTable;
  /**
   * Path, index 20; its only table entry is also named Path.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_Path_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_Path_fieldAccessorTable;
  /**
   * Paths, index 21; its single entry reuses the name Path, so the name list alone does not
   * separate it from the Path message.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_Paths_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_Paths_fieldAccessorTable;
  /**
   * ReadRequest, index 22, laid out like WriteRequest with an optional Position that appears twice
   * in its table.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_ReadRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_ReadRequest_fieldAccessorTable;
  /**
   * ReadResponse, index 23, four alternatives under Result.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_ReadResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_ReadResponse_fieldAccessorTable;
  /**
   * SameFileRequest, index 24, with Path1 and Path2.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_SameFileRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_SameFileRequest_fieldAccessorTable;
  /**
   * SameFileResponse, index 25, IsSame or Error under Result.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_SameFileResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_SameFileResponse_fieldAccessorTable;
  /**
   * SeekRequest, index 26, with OpenedFileId, Offset and Whence.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_SeekRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_SeekRequest_fieldAccessorTable;
  /**
   * SeekResponse, index 27, four alternatives under Result.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_SeekResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_SeekResponse_fieldAccessorTable;
  /**
   * StatRequest, index 28, with Path and ResolveSymlinks.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_StatRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_StatRequest_fieldAccessorTable;
  /**
   * StatResult, index 29, FileInfo or Error under Result.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_StatResult_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_StatResult_fieldAccessorTable;
  /**
   * TruncateRequest, index 30, with OpenedFileId and Offset.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_TruncateRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_TruncateRequest_fieldAccessorTable;
  /**
   * TruncateResponse, index 31, the last message, with five alternatives under Result.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_TruncateResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_TruncateResponse_fieldAccessorTable;

  /**
   * Returns the file descriptor parsed in the static block. Outside callers reach this only after
   * class initialization has finished, so they see the parsed value; the static block itself calls
   * it right after assigning descriptor.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Not declared final, but the only write in this class is the first step of the static block;
   * every other use reads it through getDescriptor.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized descriptor for this schema, split into string chunks joined with +. The chunks
    // are treated as raw bytes and must stay intact: any change breaks parsing or shifts the
    // message order that the fixed indexes below rely on.
    java.lang.String[] descriptorData = {
      "\n\020FileSystem.proto\022\nijent_grpc\032\020Primiti" +
      "ves.proto\"k\n\022CanonicalizeResult\022 \n\004path\030" +
      "\001 \001(\0132\020.ijent_grpc.PathH\000\022)\n\005error\030\002 \001(" +
      "\0132\030.ijent_grpc.ErrnoMessageH\000B\010\n\006result" +
      "\"*\n\020CloseFileRequest\022\026\n\016opened_file_id\030" +
      "\001 \001(\004\"A\n\021CloseFileResponse\022\032\n\rerror_mess" +
      "age\030\001 \001(\tH\000\210\001\001B\020\n\016_error_message\"_\n\024Err" +
      "noMessageWithPath\022\'\n\005error\030\001 \001(\0132\030.ijen" +
      "t_grpc.ErrnoMessage\022\036\n\004path\030\002 \001(\0132\020.ijen" +
      "t_grpc.Path\":\n\020PosixPermissions\022\013\n\003uid\030\001" +
      " \001(\r\022\013\n\003gid\030\002 \001(\r\022\014\n\004mask\030\003 \001(\r\"D\n\022Windo" +
      "wsPermissions\022\027\n\017file_attributes\030\001 \001(\r\022\025" +
      "\n\raccess_rights\030\002 \001(\r\"\303\003\n\010FileInfo\022\"\n\004t" +
      "ype\030\002 \001(\0162\024.ijent_grpc.FileType\022+\n\014symli" +
      "nk_path\030\003 \001(\0132\020.ijent_grpc.PathH\001\210\001\001\022\014\n\004" +
      "size\030\004 \001(\004\0229\n\021permissions_posix\030\005 \001(\0132\034." +
      "ijent_grpc.PosixPermissionsH\000\022=\n\023permiss" +
      "ions_windows\030\006 \001(\0132\036.ijent_grpc.WindowsP" +
      "ermissionsH\000\022\037\n\022last_modified_time\030\007 \001(\003H" +
      "\002\210\001\001\022\035\n\020last_access_time\030\010 \001(\003H\003\210\001\001\022\032\n\rcr" +
      "eation_time\030\t \001(\003H\004\210\001\001\022\021\n\tinode_dev\030\n \001(" +
      "\004\022\021\n\tinode_ino\030\013 \001(\004B\r\n\013permissionsB\017\n\r_s" +
      "ymlink_pathB\025\n\023_last_modified_timeB\023\n\021_l" +
      "ast_access_timeB\020\n\016_creation_time\"H\n\017Fil" +
      "eInfoAndName\022\014\n\004name\030\001 \001(\t\022\'\n\tfile_info\030" +
      "\002 \001(\0132\024.ijent_grpc.FileInfo\"P\n\024ListDirec" +
      "toryRequest\022\036\n\004path\030\001 \001(\0132\020.ijent_grpc.P" +
      "ath\022\030\n\020resolve_symlinks\030\002 \001(\b\"\255\002\n\025ListDi" +
      "rectoryResponse\022\014\n\004name\030\001 \003(\t\022.\n\tfile_in" +
      "fo\030\002 \003(\0132\033.ijent_grpc.FileInfoAndName\022)\n\n" +
      "error_path\030\003 \001(\0132\020.ijent_grpc.PathH\001\210\001\001\022" +
      "\032\n\rerror_message\030\004 \001(\tH\002\210\001\001\022\036\n\024error_do" +
      "es_not_exist\030\005 \001(\010H\000\022!\n\027error_permission" +
      "_denied\030\006 \001(\010H\000\022\035\n\023error_not_directory\030\007" +
      " \001(\010H\000B\014\n\nerror_typeB\r\n\013_error_pathB\020\n\016_" +
      "error_message\"\251\001\n\017OpenFileRequest\022\036\n\004pat" +
      "h\030\001 \001(\0132\020.ijent_grpc.Path\022\r\n\005write\030\002 \001(\b" +
      "\022\014\n\004read\030\003 \001(\b\022\016\n\006append\030\004 \001(\b\022\020\n\010trunc" +
      "ate\030\005 \001(\b\0227\n\017creation_policy\030\006 \001(\0162\036.ije" +
      "nt_grpc.FileCreationPolicy\"X\n\014WriteReque" +
      "st\022\026\n\016opened_file_id\030\001 \001(\004\022\014\n\004data\030\002 \001(\f" +
      "\022\025\n\010position\030\003 \001(\004H\000\210\001\001B\013\n\t_position\"\266\002" +
      "\n\rWriteResponse\022\027\n\rbytes_written\030\001 \001(\rH\000" +
      "\022.\n\017file_not_opened\030\002 \001(\0132\023.ijent_grpc.N" +
      "othingH\000\0222\n\023disk_quota_exceeded\030\003 \001(\0132\023." +
      "ijent_grpc.NothingH\000\0221\n\022file_size_exceed" +
      "ed\030\004 \001(\0132\023.ijent_grpc.NothingH\000\022,\n\rno_sp" +
      "ace_left\030\005 \001(\0132\023.ijent_grpc.NothingH\000\022,\n" +
      "\rinvalid_value\030\006 \001(\0132\023.ijent_grpc.Nothin" +
      "gH\000\022\017\n\005other\030\007 \001(\tH\000B\010\n\006result\"<\n\026Create" +
      "DirectoryRequest\022\"\n\010dir_path\030\001 \001(\0132\020.ije" +
      "nt_grpc.Path\"\251\002\n\027CreateDirectoryResponse" +
      "\022)\n\nsuccessful\030\001 \001(\0132\023.ijent_grpc.Nothin" +
      "gH\000\0221\n\022dir_already_exists\030\002 \001(\0132\023.ijent_" +
      "grpc.NothingH\000\0222\n\023file_already_exists\030\003 " +
      "\001(\0132\023.ijent_grpc.NothingH\000\022/\n\020parent_not" +
      "_found\030\004 \001(\0132\023.ijent_grpc.NothingH\000\0220\n\021p" +
      "ermission_denied\030\005 \001(\0132\023.ijent_grpc.Noth" +
      "ingH\000\022\017\n\005other\030\006 \001(\tH\000B\010\n\006result\"Q\n\013Copy" +
      "Request\022 \n\006source\030\001 \001(\0132\020.ijent_grpc.Pat" +
      "h\022 \n\006target\030\002 \001(\0132\020.ijent_grpc.Path\"\232\002\n\014" +
      "CopyResponse\022)\n\nsuccessful\030\001 \001(\0132\023.ijent" +
      "_grpc.NothingH\000\0224\n\025source_does_not_exist" +
      "\030\002 \001(\0132\023.ijent_grpc.NothingH\000\0220\n\021permiss" +
      "ion_denied\030\003 \001(\0132\023.ijent_grpc.NothingH\000\022" +
      "/\n\020not_enough_space\030\004 \001(\0132\023.ijent_grpc.N" +
      "othingH\000\022+\n\014is_directory\030\005 \001(\0132\023.ijent_g" +
      "rpc.NothingH\000\022\017\n\005other\030\006 \001(\tH\000B\010\n\006result" +
      "\"K\n\026DeleteDirectoryRequest\022\036\n\004path\030\001 \001(\013" +
      "2\020.ijent_grpc.Path\022\021\n\trecursive\030\002 \001(\b\"\241\002" +
      "\n\027DeleteDirectoryResponse\022)\n\nsuccessful\030" +
      "\001 \001(\0132\023.ijent_grpc.NothingH\000\0222\n\023dir_alre" +
      "ady_deleted\030\002 \001(\0132\023.ijent_grpc.NothingH\000" +
      "\022,\n\rdir_not_empty\030\003 \001(\0132\023.ijent_grpc.Not" +
      "hingH\000\022,\n\rnot_directory\030\004 \001(\0132\023.ijent_gr" +
      "pc.NothingH\000\0220\n\021permission_denied\030\005 \001(\0132" +
      "\023.ijent_grpc.NothingH\000\022\017\n\005other\030\006 \001(\tH\000B" +
      "\010\n\006result\"\324\002\n\020OpenFileResponse\022\033\n\016opened" +
      "_file_id\030\001 \001(\004H\001\210\001\001\022)\n\nerror_path\030\002 \001(\013" +
      "2\020.ijent_grpc.PathH\002\210\001\001\022\032\n\rerror_message" +
      "\030\003 \001(\tH\003\210\001\001\022\036\n\024error_does_not_exist\030\004 \001" +
      "(\010H\000\022!\n\027error_permission_denied\030\005 \001(\010H\000\022" +
      "\035\n\023error_not_directory\030\006 \001(\010H\000\022\030\n\016error_" +
      "not_file\030\007 \001(\010H\000\022\036\n\024error_already_exists" +
      "\030\010 \001(\010H\000B\014\n\nerror_typeB\021\n\017_opened_file_i" +
      "dB\r\n\013_error_pathB\020\n\016_error_message\"\024\n\004Pa" +
      "th\022\014\n\004path\030\001 \001(\t\"\'\n\005Paths\022\036\n\004path\030\001 \003(\0132" +
      "\020.ijent_grpc.Path\"W\n\013ReadRequest\022\026\n\016open" +
      "ed_file_id\030\001 \001(\004\022\014\n\004size\030\002 \001(\r\022\025\n\010positi" +
      "on\030\003 \001(\004H\000\210\001\001B\013\n\t_position\"\227\001\n\014ReadRespo" +
      "nse\022\016\n\004data\030\001 \001(\014H\000\022.\n\017file_not_opened\030\002" +
      " \001(\0132\023.ijent_grpc.NothingH\000\022,\n\rinvalid_v" +
      "alue\030\003 \001(\0132\023.ijent_grpc.NothingH\000\022\017\n\005othe" +
      "r\030\004 \001(\tH\000B\010\n\006result\"S\n\017SameFileRequest\022\037" +
      "\n\005path1\030\001 \001(\0132\020.ijent_grpc.Path\022\037\n\005path2" +
      "\030\002 \001(\0132\020.ijent_grpc.Path\"b\n\020SameFileResp" +
      "onse\022\021\n\007is_same\030\001 \001(\bH\000\0221\n\005error\030\002 \001(\0132 ." +
      "ijent_grpc.ErrnoMessageWithPathH\000B\010\n\006res" +
      "ult\"]\n\013SeekRequest\022\026\n\016opened_file_id\030\001 \001(" +
      "\004\022\016\n\006offset\030\002 \001(\003\022&\n\006whence\030\003 \001(\0162\026.ijen" +
      "t_grpc.SeekWhence\"\206\001\n\014SeekResponse\022\022\n\010po" +
      "sition\030\001 \001(\004H\000\022.\n\017file_not_opened\030\002 \001(\0132" +
      "\023.ijent_grpc.NothingH\000\022\027\n\rinvalid_value\030" +
      "\003 \001(\tH\000\022\017\n\005other\030\004 \001(\tH\000B\010\n\006result\"G\n\013St" +
      "atRequest\022\036\n\004path\030\001 \001(\0132\020.ijent_grpc.Pat" +
      "h\022\030\n\020resolve_symlinks\030\002 \001(\b\"t\n\nStatResult" +
      "\022)\n\tfile_info\030\001 \001(\0132\024.ijent_grpc.FileInf" +
      "oH\000\0221\n\005error\030\002 \001(\0132 .ijent_grpc.ErrnoMes" +
      "sageWithPathH\000B\010\n\006result\"9\n\017TruncateRequ" +
      "est\022\026\n\016opened_file_id\030\001 \001(\004\022\016\n\006offset\030\002 " +
      "\001(\004\"\341\001\n\020TruncateResponse\022)\n\nsuccessful\030\001" +
      " \001(\0132\023.ijent_grpc.NothingH\000\022+\n\014unknown_f" +
      "ile\030\002 \001(\0132\023.ijent_grpc.NothingH\000\022-\n\016offse" +
      "t_too_big\030\003 \001(\0132\023.ijent_grpc.NothingH\000\022+" +
      "\n\014read_only_fs\030\004 \001(\0132\023.ijent_grpc.Nothin" +
      "gH\000\022\017\n\005other\030\005 \001(\tH\000B\010\n\006result*>\n\010FileTy" +
      "pe\022\t\n\005OTHER\020\000\022\r\n\tDIRECTORY\020\001\022\013\n\007REGULAR" +
      "\020\002\022\013\n\007SYMLINK\020\003*O\n\022FileCreationPolicy\022\020\n" +
      "\014ALLOW_CREATE\020\000\022\017\n\013ONLY_CREATE\020\001\022\026\n\022ONLY" +
      "_OPEN_EXISTING\020\002*-\n\nSeekWhence\022\t\n\005START\020" +
      "\000\022\013\n\007CURRENT\020\001\022\007\n\003END\020\002B*\n&com.intellij.p" +
      "latform.ijent.impl.protoP\001b\006proto3"
    };
    // Parses the bytes and links them against the dependency array, so types the schema takes from
    // Primitives resolve during the build. This step must come first because every following step
    // reads descriptor through getDescriptor, which would still return null and throw a
    // NullPointerException.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          Primitives.getDescriptor(),
        });
    // getMessageTypes returns the messages in the order they are declared in the parsed file, so
    // index 0 is CanonicalizeResult. The indexes run from 0 through 31 and must follow that order
    // exactly, or a descriptor would be bound to the wrong message.
    internal_static_ijent_grpc_CanonicalizeResult_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // This constructor stores only the descriptor and the names. Concrete accessors are bound
    // later, when ensureFieldAccessorsInitialized is called with the message and builder classes,
    // and the names must match the descriptor's fields and one-ofs position by position.
    internal_static_ijent_grpc_CanonicalizeResult_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_CanonicalizeResult_descriptor,
        new java.lang.String[] { "Path", "Error", "Result", });
    internal_static_ijent_grpc_CloseFileRequest_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // One field and no one-of, so the array has a single entry.
    internal_static_ijent_grpc_CloseFileRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_CloseFileRequest_descriptor,
        new java.lang.String[] { "OpenedFileId", });
    internal_static_ijent_grpc_CloseFileResponse_descriptor =
      getDescriptor().getMessageTypes().get(2);
    // Two names for one field: the first matches the optional field, and the second matches the
    // one-of wrapped around it, so the array length is field count plus one-of count, 1 + 1 = 2.
    internal_static_ijent_grpc_CloseFileResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_CloseFileResponse_descriptor,
        new java.lang.String[] { "ErrorMessage", "ErrorMessage", });
    internal_static_ijent_grpc_ErrnoMessageWithPath_descriptor =
      getDescriptor().getMessageTypes().get(3);
    // Two fields and no one-ofs, so two names.
    internal_static_ijent_grpc_ErrnoMessageWithPath_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_ErrnoMessageWithPath_descriptor,
        new java.lang.String[] { "Error", "Path", });
    internal_static_ijent_grpc_PosixPermissions_descriptor =
      getDescriptor().getMessageTypes().get(4);
    // Three plain fields give three names; nothing optional, so nothing repeats.
    internal_static_ijent_grpc_PosixPermissions_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_PosixPermissions_descriptor,
        new java.lang.String[] { "Uid", "Gid", "Mask", });
    internal_static_ijent_grpc_WindowsPermissions_descriptor =
      getDescriptor().getMessageTypes().get(5);
    internal_static_ijent_grpc_WindowsPermissions_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_WindowsPermissions_descriptor,
        new java.lang.String[] { "FileAttributes", "AccessRights", });
    internal_static_ijent_grpc_FileInfo_descriptor =
      getDescriptor().getMessageTypes().get(6);
    // Fifteen names: ten fields from Type to InodeIno, then the Permissions one-of that holds the
    // two permission variants, then four optional wrappers for SymlinkPath, LastModifiedTime,
    // LastAccessTime and CreationTime, giving 10 + 1 + 4 = 15.
    internal_static_ijent_grpc_FileInfo_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_FileInfo_descriptor,
        new java.lang.String[] { "Type", "SymlinkPath", "Size", "PermissionsPosix", "PermissionsWindows", "LastModifiedTime", "LastAccessTime", "CreationTime", "InodeDev", "InodeIno", "Permissions", "SymlinkPath", "LastModifiedTime", "LastAccessTime", "CreationTime", });
    internal_static_ijent_grpc_FileInfoAndName_descriptor =
      getDescriptor().getMessageTypes().get(7);
    // Name is a plain field and FileInfo holds the message whose table is built just above.
    internal_static_ijent_grpc_FileInfoAndName_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_FileInfoAndName_descriptor,
        new java.lang.String[] { "Name", "FileInfo", });
    internal_static_ijent_grpc_ListDirectoryRequest_descriptor =
      getDescriptor().getMessageTypes().get(8);
    // ResolveSymlinks follows Path, matching the field order of StatRequest further down.
    internal_static_ijent_grpc_ListDirectoryRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_ListDirectoryRequest_descriptor,
        new java.lang.String[] { "Path", "ResolveSymlinks", });
    internal_static_ijent_grpc_ListDirectoryResponse_descriptor =
      getDescriptor().getMessageTypes().get(9);
    // Ten names: seven fields from Name to ErrorNotDirectory, then the ErrorType one-of holding
    // the three error flags, then wrappers for the optional ErrorPath and ErrorMessage, giving 7 +
    // 1 + 2 = 10.
    internal_static_ijent_grpc_ListDirectoryResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_ListDirectoryResponse_descriptor,
        new java.lang.String[] { "Name", "FileInfo", "ErrorPath", "ErrorMessage", "ErrorDoesNotExist", "ErrorPermissionDenied", "ErrorNotDirectory", "ErrorType", "ErrorPath", "ErrorMessage", });
    internal_static_ijent_grpc_OpenFileRequest_descriptor =
      getDescriptor().getMessageTypes().get(10);
    // Six plain fields and no one-of, so the name list stops at CreationPolicy.
    internal_static_ijent_grpc_OpenFileRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_OpenFileRequest_descriptor,
        new java.lang.String[] { "Path", "Write", "Read", "Append", "Truncate", "CreationPolicy", });
    internal_static_ijent_grpc_WriteRequest_descriptor =
      getDescriptor().getMessageTypes().get(11);
    // Four names for three fields, because the optional Position brings its own one-of entry with
    // the same camel-case name.
    internal_static_ijent_grpc_WriteRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_WriteRequest_descriptor,
        new java.lang.String[] { "OpenedFileId", "Data", "Position", "Position", });
    internal_static_ijent_grpc_WriteResponse_descriptor =
      getDescriptor().getMessageTypes().get(12);
    // Eight names: BytesWritten and six failure cases are the seven fields, and Result is the
    // one-of that lets only one of them be set at a time.
    internal_static_ijent_grpc_WriteResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_WriteResponse_descriptor,
        new java.lang.String[] { "BytesWritten", "FileNotOpened", "DiskQuotaExceeded", "FileSizeExceeded", "NoSpaceLeft", "InvalidValue", "Other", "Result", });
    internal_static_ijent_grpc_CreateDirectoryRequest_descriptor =
      getDescriptor().getMessageTypes().get(13);
    // Single field, so a single name.
    internal_static_ijent_grpc_CreateDirectoryRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_CreateDirectoryRequest_descriptor,
        new java.lang.String[] { "DirPath", });
    internal_static_ijent_grpc_CreateDirectoryResponse_descriptor =
      getDescriptor().getMessageTypes().get(14);
    // Six alternatives plus the Result one-of that chooses among them, giving seven names.
    internal_static_ijent_grpc_CreateDirectoryResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_CreateDirectoryResponse_descriptor,
        new java.lang.String[] { "Successful", "DirAlreadyExists", "FileAlreadyExists", "ParentNotFound", "PermissionDenied", "Other", "Result", });
    internal_static_ijent_grpc_CopyRequest_descriptor =
      getDescriptor().getMessageTypes().get(15);
    // Source and Target, two plain fields.
    internal_static_ijent_grpc_CopyRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_CopyRequest_descriptor,
        new java.lang.String[] { "Source", "Target", });
    internal_static_ijent_grpc_CopyResponse_descriptor =
      getDescriptor().getMessageTypes().get(16);
    // Same shape as CreateDirectoryResponse: six fields under one Result one-of, seven names.
    internal_static_ijent_grpc_CopyResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_CopyResponse_descriptor,
        new java.lang.String[] { "Successful", "SourceDoesNotExist", "PermissionDenied", "NotEnoughSpace", "IsDirectory", "Other", "Result", });
    internal_static_ijent_grpc_DeleteDirectoryRequest_descriptor =
      getDescriptor().getMessageTypes().get(17);
    // Path and Recursive, two plain fields.
    internal_static_ijent_grpc_DeleteDirectoryRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_DeleteDirectoryRequest_descriptor,
        new java.lang.String[] { "Path", "Recursive", });
    internal_static_ijent_grpc_DeleteDirectoryResponse_descriptor =
      getDescriptor().getMessageTypes().get(18);
    // Six alternatives followed by Result, seven names.
    internal_static_ijent_grpc_DeleteDirectoryResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_DeleteDirectoryResponse_descriptor,
        new java.lang.String[] { "Successful", "DirAlreadyDeleted", "DirNotEmpty", "NotDirectory", "PermissionDenied", "Other", "Result", });
    internal_static_ijent_grpc_OpenFileResponse_descriptor =
      getDescriptor().getMessageTypes().get(19);
    // Twelve names: eight fields from OpenedFileId to ErrorAlreadyExists, then ErrorType, then
    // wrappers for the optional OpenedFileId, ErrorPath and ErrorMessage, giving 8 + 1 + 3 = 12.
    internal_static_ijent_grpc_OpenFileResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_OpenFileResponse_descriptor,
        new java.lang.String[] { "OpenedFileId", "ErrorPath", "ErrorMessage", "ErrorDoesNotExist", "ErrorPermissionDenied", "ErrorNotDirectory", "ErrorNotFile", "ErrorAlreadyExists", "ErrorType", "OpenedFileId", "ErrorPath", "ErrorMessage", });
    internal_static_ijent_grpc_Path_descriptor =
      getDescriptor().getMessageTypes().get(20);
    // The table entry shares its name with the message, one plain field.
    internal_static_ijent_grpc_Path_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_Path_descriptor,
        new java.lang.String[] { "Path", });
    internal_static_ijent_grpc_Paths_descriptor =
      getDescriptor().getMessageTypes().get(21);
    // One entry again; it refers to the single field of Paths rather than to the Path message
    // type.
    internal_static_ijent_grpc_Paths_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_Paths_descriptor,
        new java.lang.String[] { "Path", });
    internal_static_ijent_grpc_ReadRequest_descriptor =
      getDescriptor().getMessageTypes().get(22);
    // Same layout as WriteRequest: three fields plus the repeated Position for its optional
    // wrapper.
    internal_static_ijent_grpc_ReadRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_ReadRequest_descriptor,
        new java.lang.String[] { "OpenedFileId", "Size", "Position", "Position", });
    internal_static_ijent_grpc_ReadResponse_descriptor =
      getDescriptor().getMessageTypes().get(23);
    // Four alternatives and Result, five names.
    internal_static_ijent_grpc_ReadResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_ReadResponse_descriptor,
        new java.lang.String[] { "Data", "FileNotOpened", "InvalidValue", "Other", "Result", });
    internal_static_ijent_grpc_SameFileRequest_descriptor =
      getDescriptor().getMessageTypes().get(24);
    // Path1 and Path2, two plain fields.
    internal_static_ijent_grpc_SameFileRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_SameFileRequest_descriptor,
        new java.lang.String[] { "Path1", "Path2", });
    internal_static_ijent_grpc_SameFileResponse_descriptor =
      getDescriptor().getMessageTypes().get(25);
    // IsSame and Error under Result, three names.
    internal_static_ijent_grpc_SameFileResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_SameFileResponse_descriptor,
        new java.lang.String[] { "IsSame", "Error", "Result", });
    internal_static_ijent_grpc_SeekRequest_descriptor =
      getDescriptor().getMessageTypes().get(26);
    // Three plain fields, so three names.
    internal_static_ijent_grpc_SeekRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_SeekRequest_descriptor,
        new java.lang.String[] { "OpenedFileId", "Offset", "Whence", });
    internal_static_ijent_grpc_SeekResponse_descriptor =
      getDescriptor().getMessageTypes().get(27);
    // Position and three failure cases under Result, five names.
    internal_static_ijent_grpc_SeekResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_SeekResponse_descriptor,
        new java.lang.String[] { "Position", "FileNotOpened", "InvalidValue", "Other", "Result", });
    internal_static_ijent_grpc_StatRequest_descriptor =
      getDescriptor().getMessageTypes().get(28);
    // Path and ResolveSymlinks, matching ListDirectoryRequest.
    internal_static_ijent_grpc_StatRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_StatRequest_descriptor,
        new java.lang.String[] { "Path", "ResolveSymlinks", });
    internal_static_ijent_grpc_StatResult_descriptor =
      getDescriptor().getMessageTypes().get(29);
    // FileInfo or Error under Result, three names.
    internal_static_ijent_grpc_StatResult_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_StatResult_descriptor,
        new java.lang.String[] { "FileInfo", "Error", "Result", });
    internal_static_ijent_grpc_TruncateRequest_descriptor =
      getDescriptor().getMessageTypes().get(30);
    // OpenedFileId and Offset, two plain fields.
    internal_static_ijent_grpc_TruncateRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_TruncateRequest_descriptor,
        new java.lang.String[] { "OpenedFileId", "Offset", });
    // Index 31 is the last message, so there are 32 descriptor and table pairs. A new message type
    // needs a new pair of fields and the next index here, in the same order as in the parsed file.
    internal_static_ijent_grpc_TruncateResponse_descriptor =
      getDescriptor().getMessageTypes().get(31);
    // Five alternatives and Result, six names.
    internal_static_ijent_grpc_TruncateResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_TruncateResponse_descriptor,
        new java.lang.String[] { "Successful", "UnknownFile", "OffsetTooBig", "ReadOnlyFs", "Other", "Result", });
    // The value is discarded; the call is made only so that the Primitives class is initialized
    // before this initializer completes.
    Primitives.getDescriptor();
  }
}
