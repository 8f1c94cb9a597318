/*
 * Describes the ijent_grpc.IjentGrpc remote service to gRPC and supplies both ends of it: a lazily
 * built, cached MethodDescriptor for each of 26 calls (23 unary, 3 bidirectional streaming), three
 * client stub flavours that send calls over a Channel, and server plumbing that routes incoming
 * calls to an AsyncService implementation. Every stub method and the server binding fetch their
 * descriptor through the matching getXxxMethod accessor, so the full method name, call kind and
 * protobuf marshallers are defined in one place. On the server side, bindService pairs each
 * descriptor with a MethodHandlers object that carries a numeric METHODID, and
 * MethodHandlers.invoke switches on that id to reach the right AsyncService method. The descriptor
 * caches and the service descriptor are class-wide static state, published through volatile fields
 * and built under the class monitor.
 */
package com.intellij.platform.ijent.impl.proto;

import static io.grpc.MethodDescriptor.generateFullMethodName;

/**
 * Serves only as a namespace. It holds the service name, the descriptor accessors, the stub
 * factories, the nested stub and handler classes and the server binding, and every one of them is
 * static or a nested type.
 */
@io.grpc.stub.annotations.GrpcGenerated
public final class IjentGrpcGrpc {

  /**
   * Private and empty, so no instance can ever be created; callers use the static members and
   * nested types directly.
   */
  private IjentGrpcGrpc() {}

  /**
   * Prefix of every full method name, joined with a slash: generateFullMethodName(SERVICE_NAME,
   * "Stat") yields "ijent_grpc.IjentGrpc/Stat", which is the path a client sends and the server
   * matches on. It also names the ServiceDescriptor built in getServiceDescriptor. Client and
   * server must use the same value, or every call is rejected as an unknown method.
   */
  public static final java.lang.String SERVICE_NAME = "ijent_grpc.IjentGrpc";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<Path,
      CanonicalizeResult> getCanonicalizeMethod;

  /**
   * The annotation repeats the full name, message types and call kind as metadata readable by
   * tools; its fullMethodName must equal what generateFullMethodName builds inside the method,
   * "ijent_grpc.IjentGrpc/Canonicalize", and its methodType must match setType.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "Canonicalize",
      requestType = Path.class,
      responseType = CanonicalizeResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Path,
      CanonicalizeResult> getCanonicalizeMethod() {
    // Lazy construction by double-checked locking. The volatile field is read once into this
    // local; on the fast path, once the cache is filled, the method returns without taking any
    // lock and without a second volatile read.
    io.grpc.MethodDescriptor<Path, CanonicalizeResult> getCanonicalizeMethod;
    // First check without the lock; after the first successful build this is the only branch
    // taken.
    if ((getCanonicalizeMethod = IjentGrpcGrpc.getCanonicalizeMethod) == null) {
      // All descriptor accessors and getServiceDescriptor lock the same class monitor.
      // getServiceDescriptor calls these accessors while already holding it, which works because
      // Java monitors are reentrant.
      synchronized (IjentGrpcGrpc.class) {
        // Re-reading under the lock stops two threads that both saw null in the first check from
        // each building and publishing a different descriptor instance.
        if ((getCanonicalizeMethod = IjentGrpcGrpc.getCanonicalizeMethod) == null) {
          // Writes the field and the local in one expression; the volatile write publishes a fully
          // built descriptor to other threads. The marshallers use the default instance only to
          // get its parser and type. If build throws, the field stays null and the next call tries
          // again.
          IjentGrpcGrpc.getCanonicalizeMethod = getCanonicalizeMethod =
              io.grpc.MethodDescriptor.<Path, CanonicalizeResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "Canonicalize"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Path.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  CanonicalizeResult.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("Canonicalize"))
              .build();
        }
      }
    }
    // Never null here: this is either the cached descriptor or the one just built, because a
    // failed build leaves the method by exception before reaching this line.
    return getCanonicalizeMethod;
  }

  /**
   * Cache for GetRootDirectories. The Nothing request type means the call carries no arguments of
   * its own, and the reply is a Paths message.
   */
  private static volatile io.grpc.MethodDescriptor<Nothing,
      Paths> getGetRootDirectoriesMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetRootDirectories",
      requestType = Nothing.class,
      responseType = Paths.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Nothing,
      Paths> getGetRootDirectoriesMethod() {
    // Same lazy, lock-guarded construction as the Canonicalize accessor, with the name
    // GetRootDirectories and the Nothing to Paths message pair.
    io.grpc.MethodDescriptor<Nothing, Paths> getGetRootDirectoriesMethod;
    if ((getGetRootDirectoriesMethod = IjentGrpcGrpc.getGetRootDirectoriesMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getGetRootDirectoriesMethod = IjentGrpcGrpc.getGetRootDirectoriesMethod) == null) {
          // setSampledToLocalTracing(true) flags the method for local trace sampling in gRPC's
          // tracing support. Like every accessor here, it sets this flag the same way, so tracing
          // treats all calls of the service alike.
          IjentGrpcGrpc.getGetRootDirectoriesMethod = getGetRootDirectoriesMethod =
              io.grpc.MethodDescriptor.<Nothing, Paths>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetRootDirectories"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Nothing.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Paths.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("GetRootDirectories"))
              .build();
        }
      }
    }
    return getGetRootDirectoriesMethod;
  }

  /**
   * Cache for GetUserHome, which takes no argument and answers with a single Path message; the
   * blocking stub turns this into Path getUserHome(Nothing).
   */
  private static volatile io.grpc.MethodDescriptor<Nothing,
      Path> getGetUserHomeMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetUserHome",
      requestType = Nothing.class,
      responseType = Path.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Nothing,
      Path> getGetUserHomeMethod() {
    // Starts out null and is assigned at most once, inside the second null check while the class
    // lock is held.
    io.grpc.MethodDescriptor<Nothing, Path> getGetUserHomeMethod;
    if ((getGetUserHomeMethod = IjentGrpcGrpc.getGetUserHomeMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getGetUserHomeMethod = IjentGrpcGrpc.getGetUserHomeMethod) == null) {
          // The request marshaller is built from Nothing.getDefaultInstance() and the response
          // marshaller from Path.getDefaultInstance(); reversing them would make the server fail
          // to parse incoming requests.
          IjentGrpcGrpc.getGetUserHomeMethod = getGetUserHomeMethod =
              io.grpc.MethodDescriptor.<Nothing, Path>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetUserHome"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Nothing.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Path.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("GetUserHome"))
              .build();
        }
      }
    }
    return getGetUserHomeMethod;
  }

  /**
   * Cache for ListDirectory. It shares its request and response types with ListDirectoryWithAttrs,
   * so only the full method name tells the two apart.
   */
  private static volatile io.grpc.MethodDescriptor<ListDirectoryRequest,
      ListDirectoryResponse> getListDirectoryMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ListDirectory",
      requestType = ListDirectoryRequest.class,
      responseType = ListDirectoryResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ListDirectoryRequest,
      ListDirectoryResponse> getListDirectoryMethod() {
    // Lazy, locked build as above; the cached instance is the one the stubs and bindService pass
    // to the channel and server registry.
    io.grpc.MethodDescriptor<ListDirectoryRequest, ListDirectoryResponse> getListDirectoryMethod;
    if ((getListDirectoryMethod = IjentGrpcGrpc.getListDirectoryMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getListDirectoryMethod = IjentGrpcGrpc.getListDirectoryMethod) == null) {
          // Because ListDirectory and ListDirectoryWithAttrs use the same message classes,
          // swapping the name strings in these two accessors would compile and run but route each
          // call to the other's handler.
          IjentGrpcGrpc.getListDirectoryMethod = getListDirectoryMethod =
              io.grpc.MethodDescriptor.<ListDirectoryRequest, ListDirectoryResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "ListDirectory"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ListDirectoryRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ListDirectoryResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("ListDirectory"))
              .build();
        }
      }
    }
    return getListDirectoryMethod;
  }

  /**
   * A separate volatile field gives ListDirectoryWithAttrs its own descriptor object even though
   * the message pair is identical to ListDirectory's.
   */
  private static volatile io.grpc.MethodDescriptor<ListDirectoryRequest,
      ListDirectoryResponse> getListDirectoryWithAttrsMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ListDirectoryWithAttrs",
      requestType = ListDirectoryRequest.class,
      responseType = ListDirectoryResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ListDirectoryRequest,
      ListDirectoryResponse> getListDirectoryWithAttrsMethod() {
    // Returns the descriptor for the attribute-bearing listing; server dispatch reaches
    // listDirectoryWithAttrs through METHODID_LIST_DIRECTORY_WITH_ATTRS.
    io.grpc.MethodDescriptor<ListDirectoryRequest, ListDirectoryResponse> getListDirectoryWithAttrsMethod;
    if ((getListDirectoryWithAttrsMethod = IjentGrpcGrpc.getListDirectoryWithAttrsMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getListDirectoryWithAttrsMethod = IjentGrpcGrpc.getListDirectoryWithAttrsMethod) == null) {
          // The schema supplier is given the method name ListDirectoryWithAttrs, so reflection
          // resolves the protobuf method by that name and not by message type.
          IjentGrpcGrpc.getListDirectoryWithAttrsMethod = getListDirectoryWithAttrsMethod =
              io.grpc.MethodDescriptor.<ListDirectoryRequest, ListDirectoryResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "ListDirectoryWithAttrs"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ListDirectoryRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ListDirectoryResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("ListDirectoryWithAttrs"))
              .build();
        }
      }
    }
    return getListDirectoryWithAttrsMethod;
  }

  /**
   * Cache for MakeAbsolutePath, whose request and reply are both Path messages.
   */
  private static volatile io.grpc.MethodDescriptor<Path,
      Path> getMakeAbsolutePathMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "MakeAbsolutePath",
      requestType = Path.class,
      responseType = Path.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Path,
      Path> getMakeAbsolutePathMethod() {
    // Same double-checked pattern; the generic parameters are Path on both sides, so a mix-up
    // between request and reply type is invisible to the compiler here.
    io.grpc.MethodDescriptor<Path, Path> getMakeAbsolutePathMethod;
    if ((getMakeAbsolutePathMethod = IjentGrpcGrpc.getMakeAbsolutePathMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getMakeAbsolutePathMethod = IjentGrpcGrpc.getMakeAbsolutePathMethod) == null) {
          // Path.getDefaultInstance() supplies both marshallers, so one parser decodes the
          // incoming request and the outgoing reply alike.
          IjentGrpcGrpc.getMakeAbsolutePathMethod = getMakeAbsolutePathMethod =
              io.grpc.MethodDescriptor.<Path, Path>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "MakeAbsolutePath"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Path.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Path.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("MakeAbsolutePath"))
              .build();
        }
      }
    }
    return getMakeAbsolutePathMethod;
  }

  /**
   * Cache for SameFile, a unary call that takes a SameFileRequest and answers with a
   * SameFileResponse.
   */
  private static volatile io.grpc.MethodDescriptor<SameFileRequest,
      SameFileResponse> getSameFileMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "SameFile",
      requestType = SameFileRequest.class,
      responseType = SameFileResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SameFileRequest,
      SameFileResponse> getSameFileMethod() {
    // Returns the SameFile descriptor, building it on first use under the class lock.
    io.grpc.MethodDescriptor<SameFileRequest, SameFileResponse> getSameFileMethod;
    if ((getSameFileMethod = IjentGrpcGrpc.getSameFileMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getSameFileMethod = IjentGrpcGrpc.getSameFileMethod) == null) {
          // The full method name "ijent_grpc.IjentGrpc/SameFile" is what the server's registry
          // looks up when the call arrives.
          IjentGrpcGrpc.getSameFileMethod = getSameFileMethod =
              io.grpc.MethodDescriptor.<SameFileRequest, SameFileResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "SameFile"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  SameFileRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  SameFileResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("SameFile"))
              .build();
        }
      }
    }
    return getSameFileMethod;
  }

  /**
   * Cache for Stat; note the reply type is named StatResult, not StatResponse, and the marshaller
   * below must use that class.
   */
  private static volatile io.grpc.MethodDescriptor<StatRequest,
      StatResult> getStatMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "Stat",
      requestType = StatRequest.class,
      responseType = StatResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<StatRequest,
      StatResult> getStatMethod() {
    // Lazily built on first call from any stub, from bindService or from getServiceDescriptor,
    // whichever comes first.
    io.grpc.MethodDescriptor<StatRequest, StatResult> getStatMethod;
    if ((getStatMethod = IjentGrpcGrpc.getStatMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getStatMethod = IjentGrpcGrpc.getStatMethod) == null) {
          // StatResult.getDefaultInstance() gives the response parser; the annotation's
          // responseType names the same class.
          IjentGrpcGrpc.getStatMethod = getStatMethod =
              io.grpc.MethodDescriptor.<StatRequest, StatResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "Stat"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  StatRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  StatResult.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("Stat"))
              .build();
        }
      }
    }
    return getStatMethod;
  }

  /**
   * Cache for CreateDirectory, unary, CreateDirectoryRequest to CreateDirectoryResponse.
   */
  private static volatile io.grpc.MethodDescriptor<CreateDirectoryRequest,
      CreateDirectoryResponse> getCreateDirectoryMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "CreateDirectory",
      requestType = CreateDirectoryRequest.class,
      responseType = CreateDirectoryResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<CreateDirectoryRequest,
      CreateDirectoryResponse> getCreateDirectoryMethod() {
    // After the first call the volatile read on the fast path is the only cost of calling this
    // accessor.
    io.grpc.MethodDescriptor<CreateDirectoryRequest, CreateDirectoryResponse> getCreateDirectoryMethod;
    if ((getCreateDirectoryMethod = IjentGrpcGrpc.getCreateDirectoryMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getCreateDirectoryMethod = IjentGrpcGrpc.getCreateDirectoryMethod) == null) {
          // Name, call kind and both marshallers are fixed here; every client stub method and the
          // server binding for CreateDirectory take them from this object.
          IjentGrpcGrpc.getCreateDirectoryMethod = getCreateDirectoryMethod =
              io.grpc.MethodDescriptor.<CreateDirectoryRequest, CreateDirectoryResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "CreateDirectory"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  CreateDirectoryRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  CreateDirectoryResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("CreateDirectory"))
              .build();
        }
      }
    }
    return getCreateDirectoryMethod;
  }

  /**
   * Cache for DeleteDirectory, unary, DeleteDirectoryRequest to DeleteDirectoryResponse.
   */
  private static volatile io.grpc.MethodDescriptor<DeleteDirectoryRequest,
      DeleteDirectoryResponse> getDeleteDirectoryMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DeleteDirectory",
      requestType = DeleteDirectoryRequest.class,
      responseType = DeleteDirectoryResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<DeleteDirectoryRequest,
      DeleteDirectoryResponse> getDeleteDirectoryMethod() {
    // Built once under the lock; later callers all get the same descriptor instance.
    io.grpc.MethodDescriptor<DeleteDirectoryRequest, DeleteDirectoryResponse> getDeleteDirectoryMethod;
    if ((getDeleteDirectoryMethod = IjentGrpcGrpc.getDeleteDirectoryMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getDeleteDirectoryMethod = IjentGrpcGrpc.getDeleteDirectoryMethod) == null) {
          // The supplier passed to setSchemaDescriptor resolves the protobuf method only when
          // asked, by looking up DeleteDirectory in the service's file descriptor.
          IjentGrpcGrpc.getDeleteDirectoryMethod = getDeleteDirectoryMethod =
              io.grpc.MethodDescriptor.<DeleteDirectoryRequest, DeleteDirectoryResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "DeleteDirectory"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  DeleteDirectoryRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  DeleteDirectoryResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("DeleteDirectory"))
              .build();
        }
      }
    }
    return getDeleteDirectoryMethod;
  }

  /**
   * Cache for Copy, unary, CopyRequest to CopyResponse.
   */
  private static volatile io.grpc.MethodDescriptor<CopyRequest,
      CopyResponse> getCopyMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "Copy",
      requestType = CopyRequest.class,
      responseType = CopyResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<CopyRequest,
      CopyResponse> getCopyMethod() {
    // Follows the same volatile read, lock and re-check sequence as every other accessor.
    io.grpc.MethodDescriptor<CopyRequest, CopyResponse> getCopyMethod;
    if ((getCopyMethod = IjentGrpcGrpc.getCopyMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getCopyMethod = IjentGrpcGrpc.getCopyMethod) == null) {
          // The method name string "Copy" appears three times, in the annotation, in
          // generateFullMethodName and in the schema supplier; all three must change together.
          IjentGrpcGrpc.getCopyMethod = getCopyMethod =
              io.grpc.MethodDescriptor.<CopyRequest, CopyResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "Copy"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  CopyRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  CopyResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("Copy"))
              .build();
        }
      }
    }
    return getCopyMethod;
  }

  /**
   * Cache for CloseFile, unary, CloseFileRequest to CloseFileResponse.
   */
  private static volatile io.grpc.MethodDescriptor<CloseFileRequest,
      CloseFileResponse> getCloseFileMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "CloseFile",
      requestType = CloseFileRequest.class,
      responseType = CloseFileResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<CloseFileRequest,
      CloseFileResponse> getCloseFileMethod() {
    // Returns the cached CloseFile descriptor or builds it once under the class monitor.
    io.grpc.MethodDescriptor<CloseFileRequest, CloseFileResponse> getCloseFileMethod;
    if ((getCloseFileMethod = IjentGrpcGrpc.getCloseFileMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getCloseFileMethod = IjentGrpcGrpc.getCloseFileMethod) == null) {
          // As for all unary calls, setType is UNARY, which tells the transport to expect exactly
          // one request message and one response message.
          IjentGrpcGrpc.getCloseFileMethod = getCloseFileMethod =
              io.grpc.MethodDescriptor.<CloseFileRequest, CloseFileResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "CloseFile"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  CloseFileRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  CloseFileResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("CloseFile"))
              .build();
        }
      }
    }
    return getCloseFileMethod;
  }

  /**
   * Cache for OpenFile, unary, OpenFileRequest to OpenFileResponse.
   */
  private static volatile io.grpc.MethodDescriptor<OpenFileRequest,
      OpenFileResponse> getOpenFileMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "OpenFile",
      requestType = OpenFileRequest.class,
      responseType = OpenFileResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<OpenFileRequest,
      OpenFileResponse> getOpenFileMethod() {
    // Same lazy construction; a failure while building leaves the cache empty so a later call
    // retries.
    io.grpc.MethodDescriptor<OpenFileRequest, OpenFileResponse> getOpenFileMethod;
    if ((getOpenFileMethod = IjentGrpcGrpc.getOpenFileMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getOpenFileMethod = IjentGrpcGrpc.getOpenFileMethod) == null) {
          // Marshallers from OpenFileRequest and OpenFileResponse default instances decode and
          // encode the messages for this call only.
          IjentGrpcGrpc.getOpenFileMethod = getOpenFileMethod =
              io.grpc.MethodDescriptor.<OpenFileRequest, OpenFileResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "OpenFile"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  OpenFileRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  OpenFileResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("OpenFile"))
              .build();
        }
      }
    }
    return getOpenFileMethod;
  }

  /**
   * Cache for Read, a unary call. Each ReadRequest gets exactly one ReadResponse rather than a
   * stream of chunks.
   */
  private static volatile io.grpc.MethodDescriptor<ReadRequest,
      ReadResponse> getReadMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "Read",
      requestType = ReadRequest.class,
      responseType = ReadResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ReadRequest,
      ReadResponse> getReadMethod() {
    // Returns the Read descriptor, built on first use.
    io.grpc.MethodDescriptor<ReadRequest, ReadResponse> getReadMethod;
    if ((getReadMethod = IjentGrpcGrpc.getReadMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getReadMethod = IjentGrpcGrpc.getReadMethod) == null) {
          // Because the type is UNARY, the client stubs use asyncUnaryCall, blockingUnaryCall or
          // futureUnaryCall for Read, never a streaming helper.
          IjentGrpcGrpc.getReadMethod = getReadMethod =
              io.grpc.MethodDescriptor.<ReadRequest, ReadResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "Read"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ReadRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ReadResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("Read"))
              .build();
        }
      }
    }
    return getReadMethod;
  }

  /**
   * Cache for Seek, unary, SeekRequest to SeekResponse.
   */
  private static volatile io.grpc.MethodDescriptor<SeekRequest,
      SeekResponse> getSeekMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "Seek",
      requestType = SeekRequest.class,
      responseType = SeekResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SeekRequest,
      SeekResponse> getSeekMethod() {
    // Lock-guarded lazy build, identical in shape to the other accessors.
    io.grpc.MethodDescriptor<SeekRequest, SeekResponse> getSeekMethod;
    if ((getSeekMethod = IjentGrpcGrpc.getSeekMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getSeekMethod = IjentGrpcGrpc.getSeekMethod) == null) {
          // The full method name is built from SERVICE_NAME plus "Seek", matching the annotation's
          // fullMethodName.
          IjentGrpcGrpc.getSeekMethod = getSeekMethod =
              io.grpc.MethodDescriptor.<SeekRequest, SeekResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "Seek"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  SeekRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  SeekResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("Seek"))
              .build();
        }
      }
    }
    return getSeekMethod;
  }

  /**
   * Cache for Write, unary; the data to write travels inside one WriteRequest and the outcome
   * comes back in one WriteResponse.
   */
  private static volatile io.grpc.MethodDescriptor<WriteRequest,
      WriteResponse> getWriteMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "Write",
      requestType = WriteRequest.class,
      responseType = WriteResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<WriteRequest,
      WriteResponse> getWriteMethod() {
    // Returns the Write descriptor, creating it on first request.
    io.grpc.MethodDescriptor<WriteRequest, WriteResponse> getWriteMethod;
    if ((getWriteMethod = IjentGrpcGrpc.getWriteMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getWriteMethod = IjentGrpcGrpc.getWriteMethod) == null) {
          // Marshallers come from WriteRequest and WriteResponse default instances.
          IjentGrpcGrpc.getWriteMethod = getWriteMethod =
              io.grpc.MethodDescriptor.<WriteRequest, WriteResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "Write"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  WriteRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  WriteResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("Write"))
              .build();
        }
      }
    }
    return getWriteMethod;
  }

  /**
   * Cache for Truncate, unary, TruncateRequest to TruncateResponse.
   */
  private static volatile io.grpc.MethodDescriptor<TruncateRequest,
      TruncateResponse> getTruncateMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "Truncate",
      requestType = TruncateRequest.class,
      responseType = TruncateResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<TruncateRequest,
      TruncateResponse> getTruncateMethod() {
    // Same double-checked construction as the rest.
    io.grpc.MethodDescriptor<TruncateRequest, TruncateResponse> getTruncateMethod;
    if ((getTruncateMethod = IjentGrpcGrpc.getTruncateMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getTruncateMethod = IjentGrpcGrpc.getTruncateMethod) == null) {
          // Builds the Truncate descriptor with name, type, marshallers and schema supplier.
          IjentGrpcGrpc.getTruncateMethod = getTruncateMethod =
              io.grpc.MethodDescriptor.<TruncateRequest, TruncateResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "Truncate"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  TruncateRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  TruncateResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("Truncate"))
              .build();
        }
      }
    }
    return getTruncateMethod;
  }

  /**
   * Cache for KillProcess. It takes a Pid and replies with Nothing, the same pair as
   * TerminateProcess, so again only the name separates the two calls on the server.
   */
  private static volatile io.grpc.MethodDescriptor<Pid,
      Nothing> getKillProcessMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "KillProcess",
      requestType = Pid.class,
      responseType = Nothing.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Pid,
      Nothing> getKillProcessMethod() {
    // Returns the KillProcess descriptor; the volatile field is shared by all threads in the
    // process.
    io.grpc.MethodDescriptor<Pid, Nothing> getKillProcessMethod;
    if ((getKillProcessMethod = IjentGrpcGrpc.getKillProcessMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getKillProcessMethod = IjentGrpcGrpc.getKillProcessMethod) == null) {
          // Name "KillProcess" versus "TerminateProcess" is the only difference between this
          // descriptor and the one built in getTerminateProcessMethod; a typo here would send kill
          // requests to the terminate handler.
          IjentGrpcGrpc.getKillProcessMethod = getKillProcessMethod =
              io.grpc.MethodDescriptor.<Pid, Nothing>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "KillProcess"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Pid.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Nothing.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("KillProcess"))
              .build();
        }
      }
    }
    return getKillProcessMethod;
  }

  /**
   * Cache for ResizePty, unary, ResizePtyRequest to ResizePtyResponse.
   */
  private static volatile io.grpc.MethodDescriptor<ResizePtyRequest,
      ResizePtyResponse> getResizePtyMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ResizePty",
      requestType = ResizePtyRequest.class,
      responseType = ResizePtyResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ResizePtyRequest,
      ResizePtyResponse> getResizePtyMethod() {
    // Lazy, lock-guarded build of the ResizePty descriptor.
    io.grpc.MethodDescriptor<ResizePtyRequest, ResizePtyResponse> getResizePtyMethod;
    if ((getResizePtyMethod = IjentGrpcGrpc.getResizePtyMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getResizePtyMethod = IjentGrpcGrpc.getResizePtyMethod) == null) {
          // Each ResizePty call is a separate unary exchange, so several resize requests are
          // several independent calls, each with its own reply.
          IjentGrpcGrpc.getResizePtyMethod = getResizePtyMethod =
              io.grpc.MethodDescriptor.<ResizePtyRequest, ResizePtyResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "ResizePty"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ResizePtyRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ResizePtyResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("ResizePty"))
              .build();
        }
      }
    }
    return getResizePtyMethod;
  }

  /**
   * Cache for StartProcess, the first of the three bidirectional streaming calls.
   */
  private static volatile io.grpc.MethodDescriptor<MessageToProcess,
      MessageFromProcess> getStartProcessMethod;

  /**
   * Both this annotation and setType below say BIDI_STREAMING; they must agree, or tools reading
   * the annotation would misdescribe the call.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "StartProcess",
      requestType = MessageToProcess.class,
      responseType = MessageFromProcess.class,
      methodType = io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
  public static io.grpc.MethodDescriptor<MessageToProcess,
      MessageFromProcess> getStartProcessMethod() {
    // Returns the StartProcess descriptor, built under the class lock on first use.
    io.grpc.MethodDescriptor<MessageToProcess, MessageFromProcess> getStartProcessMethod;
    if ((getStartProcessMethod = IjentGrpcGrpc.getStartProcessMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getStartProcessMethod = IjentGrpcGrpc.getStartProcessMethod) == null) {
          // With BIDI_STREAMING, one call carries any number of MessageToProcess messages from the
          // client and MessageFromProcess messages from the server, and each side half-closes
          // independently; this is why the stubs return a request observer instead of taking a
          // request argument.
          IjentGrpcGrpc.getStartProcessMethod = getStartProcessMethod =
              io.grpc.MethodDescriptor.<MessageToProcess, MessageFromProcess>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "StartProcess"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  MessageToProcess.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  MessageFromProcess.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("StartProcess"))
              .build();
        }
      }
    }
    return getStartProcessMethod;
  }

  /**
   * Cache for TerminateProcess, unary, Pid to Nothing.
   */
  private static volatile io.grpc.MethodDescriptor<Pid,
      Nothing> getTerminateProcessMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "TerminateProcess",
      requestType = Pid.class,
      responseType = Nothing.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Pid,
      Nothing> getTerminateProcessMethod() {
    // Same lazy construction; separate from the KillProcess cache even though the message types
    // match.
    io.grpc.MethodDescriptor<Pid, Nothing> getTerminateProcessMethod;
    if ((getTerminateProcessMethod = IjentGrpcGrpc.getTerminateProcessMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getTerminateProcessMethod = IjentGrpcGrpc.getTerminateProcessMethod) == null) {
          // The call kind is UNARY here, unlike StartProcess, so terminating a process is one
          // request and one empty reply.
          IjentGrpcGrpc.getTerminateProcessMethod = getTerminateProcessMethod =
              io.grpc.MethodDescriptor.<Pid, Nothing>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "TerminateProcess"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Pid.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Nothing.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("TerminateProcess"))
              .build();
        }
      }
    }
    return getTerminateProcessMethod;
  }

  /**
   * Cache for ListenOnUnixSocket, bidirectional, ListenOnUnixSocketIn from the client and
   * ListenOnUnixSocketOut from the server.
   */
  private static volatile io.grpc.MethodDescriptor<ListenOnUnixSocketIn,
      ListenOnUnixSocketOut> getListenOnUnixSocketMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ListenOnUnixSocket",
      requestType = ListenOnUnixSocketIn.class,
      responseType = ListenOnUnixSocketOut.class,
      methodType = io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
  public static io.grpc.MethodDescriptor<ListenOnUnixSocketIn,
      ListenOnUnixSocketOut> getListenOnUnixSocketMethod() {
    // Returns the ListenOnUnixSocket descriptor, built once.
    io.grpc.MethodDescriptor<ListenOnUnixSocketIn, ListenOnUnixSocketOut> getListenOnUnixSocketMethod;
    if ((getListenOnUnixSocketMethod = IjentGrpcGrpc.getListenOnUnixSocketMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getListenOnUnixSocketMethod = IjentGrpcGrpc.getListenOnUnixSocketMethod) == null) {
          // As a BIDI_STREAMING call it keeps one open stream over which the server's requests and
          // the client's replies are interleaved, as the AsyncService comment describes.
          IjentGrpcGrpc.getListenOnUnixSocketMethod = getListenOnUnixSocketMethod =
              io.grpc.MethodDescriptor.<ListenOnUnixSocketIn, ListenOnUnixSocketOut>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "ListenOnUnixSocket"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ListenOnUnixSocketIn.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ListenOnUnixSocketOut.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("ListenOnUnixSocket"))
              .build();
        }
      }
    }
    return getListenOnUnixSocketMethod;
  }

  /**
   * Cache for ForwardLocalPort, bidirectional, LocalPortForwardingIn to LocalPortForwardingOut.
   */
  private static volatile io.grpc.MethodDescriptor<LocalPortForwardingIn,
      LocalPortForwardingOut> getForwardLocalPortMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ForwardLocalPort",
      requestType = LocalPortForwardingIn.class,
      responseType = LocalPortForwardingOut.class,
      methodType = io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
  public static io.grpc.MethodDescriptor<LocalPortForwardingIn,
      LocalPortForwardingOut> getForwardLocalPortMethod() {
    // Lazy, locked construction of the ForwardLocalPort descriptor.
    io.grpc.MethodDescriptor<LocalPortForwardingIn, LocalPortForwardingOut> getForwardLocalPortMethod;
    if ((getForwardLocalPortMethod = IjentGrpcGrpc.getForwardLocalPortMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getForwardLocalPortMethod = IjentGrpcGrpc.getForwardLocalPortMethod) == null) {
          // The full method name is "ijent_grpc.IjentGrpc/ForwardLocalPort"; the message classes
          // carry the LocalPortForwarding prefix, so name and type prefixes differ.
          IjentGrpcGrpc.getForwardLocalPortMethod = getForwardLocalPortMethod =
              io.grpc.MethodDescriptor.<LocalPortForwardingIn, LocalPortForwardingOut>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "ForwardLocalPort"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  LocalPortForwardingIn.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  LocalPortForwardingOut.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("ForwardLocalPort"))
              .build();
        }
      }
    }
    return getForwardLocalPortMethod;
  }

  /**
   * Cache for DropCaches, unary, with Nothing as both request and reply.
   */
  private static volatile io.grpc.MethodDescriptor<Nothing,
      Nothing> getDropCachesMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DropCaches",
      requestType = Nothing.class,
      responseType = Nothing.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Nothing,
      Nothing> getDropCachesMethod() {
    // Returns the DropCaches descriptor, built on first call.
    io.grpc.MethodDescriptor<Nothing, Nothing> getDropCachesMethod;
    if ((getDropCachesMethod = IjentGrpcGrpc.getDropCachesMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getDropCachesMethod = IjentGrpcGrpc.getDropCachesMethod) == null) {
          // Nothing.getDefaultInstance() supplies both marshallers, so a single Nothing parser
          // handles each direction.
          IjentGrpcGrpc.getDropCachesMethod = getDropCachesMethod =
              io.grpc.MethodDescriptor.<Nothing, Nothing>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "DropCaches"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Nothing.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Nothing.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("DropCaches"))
              .build();
        }
      }
    }
    return getDropCachesMethod;
  }

  /**
   * Cache for IjentInfo, unary, Nothing to IjentInfoResponse.
   */
  private static volatile io.grpc.MethodDescriptor<Nothing,
      IjentInfoResponse> getIjentInfoMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "IjentInfo",
      requestType = Nothing.class,
      responseType = IjentInfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Nothing,
      IjentInfoResponse> getIjentInfoMethod() {
    // Same double-checked lazy construction.
    io.grpc.MethodDescriptor<Nothing, IjentInfoResponse> getIjentInfoMethod;
    if ((getIjentInfoMethod = IjentGrpcGrpc.getIjentInfoMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getIjentInfoMethod = IjentGrpcGrpc.getIjentInfoMethod) == null) {
          // Builds the IjentInfo descriptor with the IjentInfoResponse parser for replies.
          IjentGrpcGrpc.getIjentInfoMethod = getIjentInfoMethod =
              io.grpc.MethodDescriptor.<Nothing, IjentInfoResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "IjentInfo"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Nothing.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  IjentInfoResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("IjentInfo"))
              .build();
        }
      }
    }
    return getIjentInfoMethod;
  }

  /**
   * Cache for LoginShellEnvVariables, unary, Nothing to EnvVariables.
   */
  private static volatile io.grpc.MethodDescriptor<Nothing,
      EnvVariables> getLoginShellEnvVariablesMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "LoginShellEnvVariables",
      requestType = Nothing.class,
      responseType = EnvVariables.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Nothing,
      EnvVariables> getLoginShellEnvVariablesMethod() {
    // Returns the LoginShellEnvVariables descriptor, built once under the class monitor.
    io.grpc.MethodDescriptor<Nothing, EnvVariables> getLoginShellEnvVariablesMethod;
    if ((getLoginShellEnvVariablesMethod = IjentGrpcGrpc.getLoginShellEnvVariablesMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getLoginShellEnvVariablesMethod = IjentGrpcGrpc.getLoginShellEnvVariablesMethod) == null) {
          // Last of the 26 descriptors; getServiceDescriptor adds it as its final entry.
          IjentGrpcGrpc.getLoginShellEnvVariablesMethod = getLoginShellEnvVariablesMethod =
              io.grpc.MethodDescriptor.<Nothing, EnvVariables>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "LoginShellEnvVariables"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Nothing.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  EnvVariables.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("LoginShellEnvVariables"))
              .build();
        }
      }
    }
    return getLoginShellEnvVariablesMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static IjentGrpcStub newStub(io.grpc.Channel channel) {
    // The anonymous StubFactory is the only way AbstractStub.newStub can reach IjentGrpcStub's
    // private constructor.
    io.grpc.stub.AbstractStub.StubFactory<IjentGrpcStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<IjentGrpcStub>() {
        @java.lang.Override
        public IjentGrpcStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          // Called by the factory with the channel and the call options chosen by
          // AbstractStub.newStub.
          return new IjentGrpcStub(channel, callOptions);
        }
      };
    // Starts the stub with default CallOptions; deadlines, executors or credentials are added
    // later through the with... methods, each of which returns a new stub made by build.
    return IjentGrpcStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static IjentGrpcBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Factory for the blocking flavour, which likewise can only be built through this path because
    // its constructor is private.
    io.grpc.stub.AbstractStub.StubFactory<IjentGrpcBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<IjentGrpcBlockingStub>() {
        @java.lang.Override
        public IjentGrpcBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new IjentGrpcBlockingStub(channel, callOptions);
        }
      };
    // Returns a blocking stub over the given channel with default call options.
    return IjentGrpcBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static IjentGrpcFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Factory for the ListenableFuture flavour.
    io.grpc.stub.AbstractStub.StubFactory<IjentGrpcFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<IjentGrpcFutureStub>() {
        @java.lang.Override
        public IjentGrpcFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new IjentGrpcFutureStub(channel, callOptions);
        }
      };
    // Returns a future stub over the given channel with default call options.
    return IjentGrpcFutureStub.newStub(factory, channel);
  }

  /**
   * Server-side contract with one method per RPC. Each method has a default body that answers
   * UNIMPLEMENTED, so an implementation overrides only the calls it serves. Unary methods get the
   * decoded request and a response observer; the three streaming methods get only the response
   * observer and must return an observer for incoming client messages.
   */
  public interface AsyncService {

    /**
     * <pre>
     * API for accessing files. The Paths rules are the same as in `java.nio.Path`.
     * </pre>
     */
    default void canonicalize(Path request,
        io.grpc.stub.StreamObserver<CanonicalizeResult> responseObserver) {
      // Default reply: the library closes the call with status UNIMPLEMENTED for this method. An
      // override must call onNext once then onCompleted, or call onError, on responseObserver.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getCanonicalizeMethod(), responseObserver);
    }

    /**
     * <pre>
     * The result may differ depending on the platform IJent is built for.
     * </pre>
     */
    default void getRootDirectories(Nothing request,
        io.grpc.stub.StreamObserver<Paths> responseObserver) {
      // Unimplemented by default; the descriptor is needed so the UNIMPLEMENTED status names the
      // right method.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetRootDirectoriesMethod(), responseObserver);
    }

    default void getUserHome(Nothing request,
        io.grpc.stub.StreamObserver<Path> responseObserver) {
      // An implementation that serves GetUserHome overrides this and sends one Path before
      // completing.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetUserHomeMethod(), responseObserver);
    }

    default void listDirectory(ListDirectoryRequest request,
        io.grpc.stub.StreamObserver<ListDirectoryResponse> responseObserver) {
      // Default UNIMPLEMENTED answer for ListDirectory; overriding it does not affect
      // ListDirectoryWithAttrs, which has its own default below.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getListDirectoryMethod(), responseObserver);
    }

    default void listDirectoryWithAttrs(ListDirectoryRequest request,
        io.grpc.stub.StreamObserver<ListDirectoryResponse> responseObserver) {
      // Separate default for the attribute-bearing listing; each of the two listing calls must be
      // overridden on its own.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getListDirectoryWithAttrsMethod(), responseObserver);
    }

    default void makeAbsolutePath(Path request,
        io.grpc.stub.StreamObserver<Path> responseObserver) {
      // Default UNIMPLEMENTED answer for MakeAbsolutePath.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getMakeAbsolutePathMethod(), responseObserver);
    }

    /**
     * <pre>
     * Returns True if two filesystem objects point to the same file
     * </pre>
     */
    default void sameFile(SameFileRequest request,
        io.grpc.stub.StreamObserver<SameFileResponse> responseObserver) {
      // Default UNIMPLEMENTED answer for SameFile.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSameFileMethod(), responseObserver);
    }

    default void stat(StatRequest request,
        io.grpc.stub.StreamObserver<StatResult> responseObserver) {
      // Default UNIMPLEMENTED answer for Stat; a real implementation replies with a StatResult.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getStatMethod(), responseObserver);
    }

    default void createDirectory(CreateDirectoryRequest request,
        io.grpc.stub.StreamObserver<CreateDirectoryResponse> responseObserver) {
      // Default UNIMPLEMENTED answer for CreateDirectory.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getCreateDirectoryMethod(), responseObserver);
    }

    default void deleteDirectory(DeleteDirectoryRequest request,
        io.grpc.stub.StreamObserver<DeleteDirectoryResponse> responseObserver) {
      // Default UNIMPLEMENTED answer for DeleteDirectory.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getDeleteDirectoryMethod(), responseObserver);
    }

    default void copy(CopyRequest request,
        io.grpc.stub.StreamObserver<CopyResponse> responseObserver) {
      // Default UNIMPLEMENTED answer for Copy.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getCopyMethod(), responseObserver);
    }

    default void closeFile(CloseFileRequest request,
        io.grpc.stub.StreamObserver<CloseFileResponse> responseObserver) {
      // Default UNIMPLEMENTED answer for CloseFile.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getCloseFileMethod(), responseObserver);
    }

    default void openFile(OpenFileRequest request,
        io.grpc.stub.StreamObserver<OpenFileResponse> responseObserver) {
      // Default UNIMPLEMENTED answer for OpenFile.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getOpenFileMethod(), responseObserver);
    }

    default void read(ReadRequest request,
        io.grpc.stub.StreamObserver<ReadResponse> responseObserver) {
      // Default UNIMPLEMENTED answer for Read.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getReadMethod(), responseObserver);
    }

    default void seek(SeekRequest request,
        io.grpc.stub.StreamObserver<SeekResponse> responseObserver) {
      // Default UNIMPLEMENTED answer for Seek.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSeekMethod(), responseObserver);
    }

    default void write(WriteRequest request,
        io.grpc.stub.StreamObserver<WriteResponse> responseObserver) {
      // Default UNIMPLEMENTED answer for Write.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getWriteMethod(), responseObserver);
    }

    /**
     * <pre>
     * Equivalent to `File.setLength`.
     * </pre>
     */
    default void truncate(TruncateRequest request,
        io.grpc.stub.StreamObserver<TruncateResponse> responseObserver) {
      // Default UNIMPLEMENTED answer for Truncate.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getTruncateMethod(), responseObserver);
    }

    default void killProcess(Pid request,
        io.grpc.stub.StreamObserver<Nothing> responseObserver) {
      // Default UNIMPLEMENTED answer for KillProcess; an override replies with a Nothing message
      // to signal completion.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getKillProcessMethod(), responseObserver);
    }

    /**
     * <pre>
     * Currently, the caller can send consequentive ResizePtyRequests.
     * Only one response per request will be sent (even if multiple messages are send before the response arrives).
     * Re-request may be with the same number of rows and cols.
     * It would be okay in this case.
     * </pre>
     */
    default void resizePty(ResizePtyRequest request,
        io.grpc.stub.StreamObserver<ResizePtyResponse> responseObserver) {
      // Default UNIMPLEMENTED answer for ResizePty.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getResizePtyMethod(), responseObserver);
    }

    /**
     * <pre>
     * Returns the pid of the started process.
     * NOTE: If `pty` field of the request is defined, the process is attached to the PTY,
     * and stdout / stderr are empty.
     * </pre>
     */
    default io.grpc.stub.StreamObserver<MessageToProcess> startProcess(
        io.grpc.stub.StreamObserver<MessageFromProcess> responseObserver) {
      // The streaming default closes the call with UNIMPLEMENTED and returns an observer that
      // discards whatever the client still sends, so callers of this method always get a non-null
      // observer.
      return io.grpc.stub.ServerCalls.asyncUnimplementedStreamingCall(getStartProcessMethod(), responseObserver);
    }

    /**
     * <pre>
     * Send SIGTERM
     * </pre>
     */
    default void terminateProcess(Pid request,
        io.grpc.stub.StreamObserver<Nothing> responseObserver) {
      // Default UNIMPLEMENTED answer for TerminateProcess.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getTerminateProcessMethod(), responseObserver);
    }

    /**
     * <pre>
     * Accept connections on a Unix socket located in a temporary directory, forward the data to the client.
     * The first message from the client should contain a Result instance, representing `id`.
     * The next messages from the client are `bytes` responses to Result.
     * Messages from the server are requests for Result or parts of client's responses.
     * </pre>
     */
    default io.grpc.stub.StreamObserver<ListenOnUnixSocketIn> listenOnUnixSocket(
        io.grpc.stub.StreamObserver<ListenOnUnixSocketOut> responseObserver) {
      // Streaming default for ListenOnUnixSocket, closing the call with UNIMPLEMENTED and ignoring
      // incoming messages.
      return io.grpc.stub.ServerCalls.asyncUnimplementedStreamingCall(getListenOnUnixSocketMethod(), responseObserver);
    }

    /**
     * <pre>
     * Core of SSH, Docker port forwarding
     * </pre>
     */
    default io.grpc.stub.StreamObserver<LocalPortForwardingIn> forwardLocalPort(
        io.grpc.stub.StreamObserver<LocalPortForwardingOut> responseObserver) {
      // Streaming default for ForwardLocalPort, closing the call with UNIMPLEMENTED and ignoring
      // incoming messages.
      return io.grpc.stub.ServerCalls.asyncUnimplementedStreamingCall(getForwardLocalPortMethod(), responseObserver);
    }

    /**
     * <pre>
     * This method may be used in tests for diagnostic purposes.
     * Before the measurement of memory usage and performance
     *  one could drop all the caches.
     * </pre>
     */
    default void dropCaches(Nothing request,
        io.grpc.stub.StreamObserver<Nothing> responseObserver) {
      // Default UNIMPLEMENTED answer for DropCaches.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getDropCachesMethod(), responseObserver);
    }

    /**
     * <pre>
     * This method returns basic info about IJent.
     * </pre>
     */
    default void ijentInfo(Nothing request,
        io.grpc.stub.StreamObserver<IjentInfoResponse> responseObserver) {
      // Default UNIMPLEMENTED answer for IjentInfo.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getIjentInfoMethod(), responseObserver);
    }

    default void loginShellEnvVariables(Nothing request,
        io.grpc.stub.StreamObserver<EnvVariables> responseObserver) {
      // Default UNIMPLEMENTED answer for LoginShellEnvVariables.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getLoginShellEnvVariablesMethod(), responseObserver);
    }
  }

  /**
   * Base class for the server implementation of the service IjentGrpc.
   */
  public static abstract class IjentGrpcImplBase
      implements io.grpc.BindableService, AsyncService {

    /**
     * Final, so subclasses choose which AsyncService methods to override but cannot change how the
     * service is registered; it hands this object to the static bindService, which wraps it in one
     * MethodHandlers per method.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return IjentGrpcGrpc.bindService(this);
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service IjentGrpc.
   */
  public static final class IjentGrpcStub
      extends io.grpc.stub.AbstractAsyncStub<IjentGrpcStub> {
    /**
     * Private; instances come only from IjentGrpcGrpc.newStub or from build when a with... method
     * copies the stub.
     */
    private IjentGrpcStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Used by AbstractStub to make a copy with changed CallOptions, for example after
     * withDeadlineAfter; the original stub keeps its old options.
     */
    @java.lang.Override
    protected IjentGrpcStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new IjentGrpcStub(channel, callOptions);
    }

    /**
     * <pre>
     * API for accessing files. The Paths rules are the same as in `java.nio.Path`.
     * </pre>
     */
    public void canonicalize(Path request,
        io.grpc.stub.StreamObserver<CanonicalizeResult> responseObserver) {
      // A new ClientCall is created per invocation from the stub's channel and CallOptions. The
      // request is sent and half-closed at once; the reply arrives asynchronously on
      // responseObserver as onNext then onCompleted, or as onError carrying the failure status.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCanonicalizeMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * The result may differ depending on the platform IJent is built for.
     * </pre>
     */
    public void getRootDirectories(Nothing request,
        io.grpc.stub.StreamObserver<Paths> responseObserver) {
      // Asynchronous GetRootDirectories call; the Paths reply is delivered to responseObserver.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetRootDirectoriesMethod(), getCallOptions()), request, responseObserver);
    }

    public void getUserHome(Nothing request,
        io.grpc.stub.StreamObserver<Path> responseObserver) {
      // Asynchronous GetUserHome call; returns immediately and reports the Path through
      // responseObserver.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetUserHomeMethod(), getCallOptions()), request, responseObserver);
    }

    public void listDirectory(ListDirectoryRequest request,
        io.grpc.stub.StreamObserver<ListDirectoryResponse> responseObserver) {
      // Asynchronous ListDirectory call using that method's own descriptor.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getListDirectoryMethod(), getCallOptions()), request, responseObserver);
    }

    public void listDirectoryWithAttrs(ListDirectoryRequest request,
        io.grpc.stub.StreamObserver<ListDirectoryResponse> responseObserver) {
      // Asynchronous ListDirectoryWithAttrs call; same message types as listDirectory, different
      // method on the server.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getListDirectoryWithAttrsMethod(), getCallOptions()), request, responseObserver);
    }

    public void makeAbsolutePath(Path request,
        io.grpc.stub.StreamObserver<Path> responseObserver) {
      // Asynchronous MakeAbsolutePath call.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getMakeAbsolutePathMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * Returns True if two filesystem objects point to the same file
     * </pre>
     */
    public void sameFile(SameFileRequest request,
        io.grpc.stub.StreamObserver<SameFileResponse> responseObserver) {
      // Asynchronous SameFile call.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSameFileMethod(), getCallOptions()), request, responseObserver);
    }

    public void stat(StatRequest request,
        io.grpc.stub.StreamObserver<StatResult> responseObserver) {
      // Asynchronous Stat call; the StatResult is delivered to responseObserver.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getStatMethod(), getCallOptions()), request, responseObserver);
    }

    public void createDirectory(CreateDirectoryRequest request,
        io.grpc.stub.StreamObserver<CreateDirectoryResponse> responseObserver) {
      // Asynchronous CreateDirectory call.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCreateDirectoryMethod(), getCallOptions()), request, responseObserver);
    }

    public void deleteDirectory(DeleteDirectoryRequest request,
        io.grpc.stub.StreamObserver<DeleteDirectoryResponse> responseObserver) {
      // Asynchronous DeleteDirectory call.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDeleteDirectoryMethod(), getCallOptions()), request, responseObserver);
    }

    public void copy(CopyRequest request,
        io.grpc.stub.StreamObserver<CopyResponse> responseObserver) {
      // Asynchronous Copy call.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCopyMethod(), getCallOptions()), request, responseObserver);
    }

    public void closeFile(CloseFileRequest request,
        io.grpc.stub.StreamObserver<CloseFileResponse> responseObserver) {
      // Asynchronous CloseFile call.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCloseFileMethod(), getCallOptions()), request, responseObserver);
    }

    public void openFile(OpenFileRequest request,
        io.grpc.stub.StreamObserver<OpenFileResponse> responseObserver) {
      // Asynchronous OpenFile call.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getOpenFileMethod(), getCallOptions()), request, responseObserver);
    }

    public void read(ReadRequest request,
        io.grpc.stub.StreamObserver<ReadResponse> responseObserver) {
      // Asynchronous Read call; each invocation is its own unary call with its own ReadResponse.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getReadMethod(), getCallOptions()), request, responseObserver);
    }

    public void seek(SeekRequest request,
        io.grpc.stub.StreamObserver<SeekResponse> responseObserver) {
      // Asynchronous Seek call.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSeekMethod(), getCallOptions()), request, responseObserver);
    }

    public void write(WriteRequest request,
        io.grpc.stub.StreamObserver<WriteResponse> responseObserver) {
      // Asynchronous Write call.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getWriteMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * Equivalent to `File.setLength`.
     * </pre>
     */
    public void truncate(TruncateRequest request,
        io.grpc.stub.StreamObserver<TruncateResponse> responseObserver) {
      // Asynchronous Truncate call.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getTruncateMethod(), getCallOptions()), request, responseObserver);
    }

    public void killProcess(Pid request,
        io.grpc.stub.StreamObserver<Nothing> responseObserver) {
      // Asynchronous KillProcess call; success shows up as a Nothing message followed by
      // onCompleted.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getKillProcessMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * Currently, the caller can send consequentive ResizePtyRequests.
     * Only one response per request will be sent (even if multiple messages are send before the response arrives).
     * Re-request may be with the same number of rows and cols.
     * It would be okay in this case.
     * </pre>
     */
    public void resizePty(ResizePtyRequest request,
        io.grpc.stub.StreamObserver<ResizePtyResponse> responseObserver) {
      // Asynchronous ResizePty call; each invocation opens a separate call with its own reply.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getResizePtyMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * Returns the pid of the started process.
     * NOTE: If `pty` field of the request is defined, the process is attached to the PTY,
     * and stdout / stderr are empty.
     * </pre>
     */
    public io.grpc.stub.StreamObserver<MessageToProcess> startProcess(
        io.grpc.stub.StreamObserver<MessageFromProcess> responseObserver) {
      // Opens the bidirectional call and returns the observer the caller writes MessageToProcess
      // messages into. The call stays open until the caller calls onCompleted or onError on that
      // observer and the server finishes; server messages arrive on responseObserver meanwhile.
      return io.grpc.stub.ClientCalls.asyncBidiStreamingCall(
          getChannel().newCall(getStartProcessMethod(), getCallOptions()), responseObserver);
    }

    /**
     * <pre>
     * Send SIGTERM
     * </pre>
     */
    public void terminateProcess(Pid request,
        io.grpc.stub.StreamObserver<Nothing> responseObserver) {
      // Asynchronous TerminateProcess call.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getTerminateProcessMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * Accept connections on a Unix socket located in a temporary directory, forward the data to the client.
     * The first message from the client should contain a Result instance, representing `id`.
     * The next messages from the client are `bytes` responses to Result.
     * Messages from the server are requests for Result or parts of client's responses.
     * </pre>
     */
    public io.grpc.stub.StreamObserver<ListenOnUnixSocketIn> listenOnUnixSocket(
        io.grpc.stub.StreamObserver<ListenOnUnixSocketOut> responseObserver) {
      // Opens the ListenOnUnixSocket stream. Per the comment above, the first message written to
      // the returned observer must carry the id, and later ones answer server requests.
      return io.grpc.stub.ClientCalls.asyncBidiStreamingCall(
          getChannel().newCall(getListenOnUnixSocketMethod(), getCallOptions()), responseObserver);
    }

    /**
     * <pre>
     * Core of SSH, Docker port forwarding
     * </pre>
     */
    public io.grpc.stub.StreamObserver<LocalPortForwardingIn> forwardLocalPort(
        io.grpc.stub.StreamObserver<LocalPortForwardingOut> responseObserver) {
      // Opens the ForwardLocalPort stream and returns the observer for LocalPortForwardingIn
      // messages.
      return io.grpc.stub.ClientCalls.asyncBidiStreamingCall(
          getChannel().newCall(getForwardLocalPortMethod(), getCallOptions()), responseObserver);
    }

    /**
     * <pre>
     * This method may be used in tests for diagnostic purposes.
     * Before the measurement of memory usage and performance
     *  one could drop all the caches.
     * </pre>
     */
    public void dropCaches(Nothing request,
        io.grpc.stub.StreamObserver<Nothing> responseObserver) {
      // Asynchronous DropCaches call.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDropCachesMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * This method returns basic info about IJent.
     * </pre>
     */
    public void ijentInfo(Nothing request,
        io.grpc.stub.StreamObserver<IjentInfoResponse> responseObserver) {
      // Asynchronous IjentInfo call.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getIjentInfoMethod(), getCallOptions()), request, responseObserver);
    }

    public void loginShellEnvVariables(Nothing request,
        io.grpc.stub.StreamObserver<EnvVariables> responseObserver) {
      // Asynchronous LoginShellEnvVariables call; the EnvVariables reply is delivered to
      // responseObserver.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getLoginShellEnvVariablesMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service IjentGrpc.
   */
  public static final class IjentGrpcBlockingStub
      extends io.grpc.stub.AbstractBlockingStub<IjentGrpcBlockingStub> {
    /**
     * Private; created through newBlockingStub or build. Only the 23 unary calls appear in this
     * class, so the three bidirectional calls need IjentGrpcStub.
     */
    private IjentGrpcBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Returns a blocking copy carrying new CallOptions, used by the inherited with... methods.
     */
    @java.lang.Override
    protected IjentGrpcBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new IjentGrpcBlockingStub(channel, callOptions);
    }

    /**
     * <pre>
     * API for accessing files. The Paths rules are the same as in `java.nio.Path`.
     * </pre>
     */
    public CanonicalizeResult canonicalize(Path request) {
      // Blocks the calling thread until the reply arrives. A non-OK status is thrown as
      // StatusRuntimeException instead of being returned, and a deadline set on the stub bounds
      // the wait.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getCanonicalizeMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * The result may differ depending on the platform IJent is built for.
     * </pre>
     */
    public Paths getRootDirectories(Nothing request) {
      // Blocking GetRootDirectories call returning the Paths reply.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetRootDirectoriesMethod(), getCallOptions(), request);
    }

    public Path getUserHome(Nothing request) {
      // Blocking GetUserHome call returning the Path reply.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetUserHomeMethod(), getCallOptions(), request);
    }

    public ListDirectoryResponse listDirectory(ListDirectoryRequest request) {
      // Blocking ListDirectory call.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getListDirectoryMethod(), getCallOptions(), request);
    }

    public ListDirectoryResponse listDirectoryWithAttrs(ListDirectoryRequest request) {
      // Blocking ListDirectoryWithAttrs call.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getListDirectoryWithAttrsMethod(), getCallOptions(), request);
    }

    public Path makeAbsolutePath(Path request) {
      // Blocking MakeAbsolutePath call; the returned Path is the server's reply, not the request.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getMakeAbsolutePathMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * Returns True if two filesystem objects point to the same file
     * </pre>
     */
    public SameFileResponse sameFile(SameFileRequest request) {
      // Blocking SameFile call.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSameFileMethod(), getCallOptions(), request);
    }

    public StatResult stat(StatRequest request) {
      // Blocking Stat call returning a StatResult.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getStatMethod(), getCallOptions(), request);
    }

    public CreateDirectoryResponse createDirectory(CreateDirectoryRequest request) {
      // Blocking CreateDirectory call.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getCreateDirectoryMethod(), getCallOptions(), request);
    }

    public DeleteDirectoryResponse deleteDirectory(DeleteDirectoryRequest request) {
      // Blocking DeleteDirectory call.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getDeleteDirectoryMethod(), getCallOptions(), request);
    }

    public CopyResponse copy(CopyRequest request) {
      // Blocking Copy call.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getCopyMethod(), getCallOptions(), request);
    }

    public CloseFileResponse closeFile(CloseFileRequest request) {
      // Blocking CloseFile call.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getCloseFileMethod(), getCallOptions(), request);
    }

    public OpenFileResponse openFile(OpenFileRequest request) {
      // Blocking OpenFile call.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getOpenFileMethod(), getCallOptions(), request);
    }

    public ReadResponse read(ReadRequest request) {
      // Blocking Read call.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getReadMethod(), getCallOptions(), request);
    }

    public SeekResponse seek(SeekRequest request) {
      // Blocking Seek call.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSeekMethod(), getCallOptions(), request);
    }

    public WriteResponse write(WriteRequest request) {
      // Blocking Write call.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getWriteMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * Equivalent to `File.setLength`.
     * </pre>
     */
    public TruncateResponse truncate(TruncateRequest request) {
      // Blocking Truncate call.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getTruncateMethod(), getCallOptions(), request);
    }

    public Nothing killProcess(Pid request) {
      // The returned Nothing carries no data; the useful outcome is that the call returned instead
      // of throwing StatusRuntimeException.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getKillProcessMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * Currently, the caller can send consequentive ResizePtyRequests.
     * Only one response per request will be sent (even if multiple messages are send before the response arrives).
     * Re-request may be with the same number of rows and cols.
     * It would be okay in this case.
     * </pre>
     */
    public ResizePtyResponse resizePty(ResizePtyRequest request) {
      // Blocking ResizePty call; the thread waits for this request's own reply.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getResizePtyMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * Send SIGTERM
     * </pre>
     */
    public Nothing terminateProcess(Pid request) {
      // Blocking TerminateProcess call; as with killProcess, success is a normal return.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getTerminateProcessMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * This method may be used in tests for diagnostic purposes.
     * Before the measurement of memory usage and performance
     *  one could drop all the caches.
     * </pre>
     */
    public Nothing dropCaches(Nothing request) {
      // Blocking DropCaches call.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getDropCachesMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * This method returns basic info about IJent.
     * </pre>
     */
    public IjentInfoResponse ijentInfo(Nothing request) {
      // Blocking IjentInfo call.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getIjentInfoMethod(), getCallOptions(), request);
    }

    public EnvVariables loginShellEnvVariables(Nothing request) {
      // Blocking LoginShellEnvVariables call.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getLoginShellEnvVariablesMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service IjentGrpc.
   */
  public static final class IjentGrpcFutureStub
      extends io.grpc.stub.AbstractFutureStub<IjentGrpcFutureStub> {
    /**
     * Private; created through newFutureStub or build. Like the blocking stub it has only the 23
     * unary calls.
     */
    private IjentGrpcFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Returns a future-style copy carrying new CallOptions.
     */
    @java.lang.Override
    protected IjentGrpcFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new IjentGrpcFutureStub(channel, callOptions);
    }

    /**
     * <pre>
     * API for accessing files. The Paths rules are the same as in `java.nio.Path`.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<CanonicalizeResult> canonicalize(
        Path request) {
      // Returns at once. The ListenableFuture completes with the reply or fails with
      // StatusRuntimeException, and cancelling the future cancels the underlying call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCanonicalizeMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * The result may differ depending on the platform IJent is built for.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<Paths> getRootDirectories(
        Nothing request) {
      // Future-style GetRootDirectories call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetRootDirectoriesMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<Path> getUserHome(
        Nothing request) {
      // Future-style GetUserHome call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetUserHomeMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ListDirectoryResponse> listDirectory(
        ListDirectoryRequest request) {
      // Future-style ListDirectory call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getListDirectoryMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ListDirectoryResponse> listDirectoryWithAttrs(
        ListDirectoryRequest request) {
      // Future-style ListDirectoryWithAttrs call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getListDirectoryWithAttrsMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<Path> makeAbsolutePath(
        Path request) {
      // Future-style MakeAbsolutePath call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getMakeAbsolutePathMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * Returns True if two filesystem objects point to the same file
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<SameFileResponse> sameFile(
        SameFileRequest request) {
      // Future-style SameFile call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSameFileMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<StatResult> stat(
        StatRequest request) {
      // Future-style Stat call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getStatMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<CreateDirectoryResponse> createDirectory(
        CreateDirectoryRequest request) {
      // Future-style CreateDirectory call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCreateDirectoryMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<DeleteDirectoryResponse> deleteDirectory(
        DeleteDirectoryRequest request) {
      // Future-style DeleteDirectory call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeleteDirectoryMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<CopyResponse> copy(
        CopyRequest request) {
      // Future-style Copy call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCopyMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<CloseFileResponse> closeFile(
        CloseFileRequest request) {
      // Future-style CloseFile call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCloseFileMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<OpenFileResponse> openFile(
        OpenFileRequest request) {
      // Future-style OpenFile call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getOpenFileMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ReadResponse> read(
        ReadRequest request) {
      // Future-style Read call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getReadMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<SeekResponse> seek(
        SeekRequest request) {
      // Future-style Seek call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSeekMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<WriteResponse> write(
        WriteRequest request) {
      // Future-style Write call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getWriteMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * Equivalent to `File.setLength`.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<TruncateResponse> truncate(
        TruncateRequest request) {
      // Future-style Truncate call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getTruncateMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<Nothing> killProcess(
        Pid request) {
      // Future-style KillProcess call; the future's value is an empty Nothing.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getKillProcessMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * Currently, the caller can send consequentive ResizePtyRequests.
     * Only one response per request will be sent (even if multiple messages are send before the response arrives).
     * Re-request may be with the same number of rows and cols.
     * It would be okay in this case.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<ResizePtyResponse> resizePty(
        ResizePtyRequest request) {
      // Future-style ResizePty call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getResizePtyMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * Send SIGTERM
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<Nothing> terminateProcess(
        Pid request) {
      // Future-style TerminateProcess call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getTerminateProcessMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * This method may be used in tests for diagnostic purposes.
     * Before the measurement of memory usage and performance
     *  one could drop all the caches.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<Nothing> dropCaches(
        Nothing request) {
      // Future-style DropCaches call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getDropCachesMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * This method returns basic info about IJent.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<IjentInfoResponse> ijentInfo(
        Nothing request) {
      // Future-style IjentInfo call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getIjentInfoMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<EnvVariables> loginShellEnvVariables(
        Nothing request) {
      // Future-style LoginShellEnvVariables call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getLoginShellEnvVariablesMethod(), getCallOptions()), request);
    }
  }

  /**
   * Switch keys for MethodHandlers, used only inside this process and never sent on the wire. Each
   * value must be unique, and bindService must pass each id together with the descriptor of the
   * same call.
   */
  private static final int METHODID_CANONICALIZE = 0;
  private static final int METHODID_GET_ROOT_DIRECTORIES = 1;
  private static final int METHODID_GET_USER_HOME = 2;
  private static final int METHODID_LIST_DIRECTORY = 3;
  private static final int METHODID_LIST_DIRECTORY_WITH_ATTRS = 4;
  private static final int METHODID_MAKE_ABSOLUTE_PATH = 5;
  private static final int METHODID_SAME_FILE = 6;
  private static final int METHODID_STAT = 7;
  private static final int METHODID_CREATE_DIRECTORY = 8;
  private static final int METHODID_DELETE_DIRECTORY = 9;
  private static final int METHODID_COPY = 10;
  private static final int METHODID_CLOSE_FILE = 11;
  private static final int METHODID_OPEN_FILE = 12;
  private static final int METHODID_READ = 13;
  private static final int METHODID_SEEK = 14;
  private static final int METHODID_WRITE = 15;
  private static final int METHODID_TRUNCATE = 16;
  private static final int METHODID_KILL_PROCESS = 17;
  private static final int METHODID_RESIZE_PTY = 18;
  private static final int METHODID_TERMINATE_PROCESS = 19;
  /**
   * Ids 0 to 22 are the unary calls, and they are the only ones the unary invoke switch handles.
   */
  private static final int METHODID_DROP_CACHES = 20;
  private static final int METHODID_IJENT_INFO = 21;
  private static final int METHODID_LOGIN_SHELL_ENV_VARIABLES = 22;
  /**
   * The streaming ids 23 to 25 follow all unary ids, although StartProcess sits between ResizePty
   * and TerminateProcess in the descriptor order; the numbering only has to match the switch
   * cases.
   */
  private static final int METHODID_START_PROCESS = 23;
  private static final int METHODID_LISTEN_ON_UNIX_SOCKET = 24;
  private static final int METHODID_FORWARD_LOCAL_PORT = 25;

  /**
   * One instance per registered method. It implements all four ServerCalls handler shapes, whose
   * two invoke signatures are provided below, but bindService wraps it only with asyncUnaryCall or
   * asyncBidiStreamingCall.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The implementation every call for this method is forwarded to; the same object is shared by
     * all 26 handlers made in one bindService call.
     */
    private final AsyncService serviceImpl;
    /**
     * Fixed at bind time; selects which AsyncService method invoke calls.
     */
    private final int methodId;

    MethodHandlers(AsyncService serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Unary dispatch. The unchecked casts hold because bindService builds each handler with the
      // same request and response types as its descriptor; for example METHODID_STAT is bound with
      // StatRequest and StatResult, so the request here is a StatRequest.
      switch (methodId) {
        case METHODID_CANONICALIZE:
          serviceImpl.canonicalize((Path) request,
              (io.grpc.stub.StreamObserver<CanonicalizeResult>) responseObserver);
          break;
        case METHODID_GET_ROOT_DIRECTORIES:
          serviceImpl.getRootDirectories((Nothing) request,
              (io.grpc.stub.StreamObserver<Paths>) responseObserver);
          break;
        case METHODID_GET_USER_HOME:
          serviceImpl.getUserHome((Nothing) request,
              (io.grpc.stub.StreamObserver<Path>) responseObserver);
          break;
        case METHODID_LIST_DIRECTORY:
          serviceImpl.listDirectory((ListDirectoryRequest) request,
              (io.grpc.stub.StreamObserver<ListDirectoryResponse>) responseObserver);
          break;
        case METHODID_LIST_DIRECTORY_WITH_ATTRS:
          serviceImpl.listDirectoryWithAttrs((ListDirectoryRequest) request,
              (io.grpc.stub.StreamObserver<ListDirectoryResponse>) responseObserver);
          break;
        case METHODID_MAKE_ABSOLUTE_PATH:
          serviceImpl.makeAbsolutePath((Path) request,
              (io.grpc.stub.StreamObserver<Path>) responseObserver);
          break;
        case METHODID_SAME_FILE:
          serviceImpl.sameFile((SameFileRequest) request,
              (io.grpc.stub.StreamObserver<SameFileResponse>) responseObserver);
          break;
        case METHODID_STAT:
          serviceImpl.stat((StatRequest) request,
              (io.grpc.stub.StreamObserver<StatResult>) responseObserver);
          break;
        case METHODID_CREATE_DIRECTORY:
          serviceImpl.createDirectory((CreateDirectoryRequest) request,
              (io.grpc.stub.StreamObserver<CreateDirectoryResponse>) responseObserver);
          break;
        case METHODID_DELETE_DIRECTORY:
          serviceImpl.deleteDirectory((DeleteDirectoryRequest) request,
              (io.grpc.stub.StreamObserver<DeleteDirectoryResponse>) responseObserver);
          break;
        case METHODID_COPY:
          serviceImpl.copy((CopyRequest) request,
              (io.grpc.stub.StreamObserver<CopyResponse>) responseObserver);
          break;
        case METHODID_CLOSE_FILE:
          serviceImpl.closeFile((CloseFileRequest) request,
              (io.grpc.stub.StreamObserver<CloseFileResponse>) responseObserver);
          break;
        case METHODID_OPEN_FILE:
          serviceImpl.openFile((OpenFileRequest) request,
              (io.grpc.stub.StreamObserver<OpenFileResponse>) responseObserver);
          break;
        case METHODID_READ:
          serviceImpl.read((ReadRequest) request,
              (io.grpc.stub.StreamObserver<ReadResponse>) responseObserver);
          break;
        case METHODID_SEEK:
          serviceImpl.seek((SeekRequest) request,
              (io.grpc.stub.StreamObserver<SeekResponse>) responseObserver);
          break;
        case METHODID_WRITE:
          serviceImpl.write((WriteRequest) request,
              (io.grpc.stub.StreamObserver<WriteResponse>) responseObserver);
          break;
        case METHODID_TRUNCATE:
          serviceImpl.truncate((TruncateRequest) request,
              (io.grpc.stub.StreamObserver<TruncateResponse>) responseObserver);
          break;
        case METHODID_KILL_PROCESS:
          serviceImpl.killProcess((Pid) request,
              (io.grpc.stub.StreamObserver<Nothing>) responseObserver);
          break;
        case METHODID_RESIZE_PTY:
          serviceImpl.resizePty((ResizePtyRequest) request,
              (io.grpc.stub.StreamObserver<ResizePtyResponse>) responseObserver);
          break;
        case METHODID_TERMINATE_PROCESS:
          serviceImpl.terminateProcess((Pid) request,
              (io.grpc.stub.StreamObserver<Nothing>) responseObserver);
          break;
        case METHODID_DROP_CACHES:
          serviceImpl.dropCaches((Nothing) request,
              (io.grpc.stub.StreamObserver<Nothing>) responseObserver);
          break;
        case METHODID_IJENT_INFO:
          serviceImpl.ijentInfo((Nothing) request,
              (io.grpc.stub.StreamObserver<IjentInfoResponse>) responseObserver);
          break;
        case METHODID_LOGIN_SHELL_ENV_VARIABLES:
          serviceImpl.loginShellEnvVariables((Nothing) request,
              (io.grpc.stub.StreamObserver<EnvVariables>) responseObserver);
          break;
        // Reached only for an id with no unary case, such as a streaming id bound through
        // asyncUnaryCall; it fails the call at once instead of calling the wrong method.
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Streaming dispatch: returns the service's observer for client messages, which the library
      // then feeds each incoming message, cast to the handler's Req type.
      switch (methodId) {
        case METHODID_START_PROCESS:
          return (io.grpc.stub.StreamObserver<Req>) serviceImpl.startProcess(
              (io.grpc.stub.StreamObserver<MessageFromProcess>) responseObserver);
        case METHODID_LISTEN_ON_UNIX_SOCKET:
          return (io.grpc.stub.StreamObserver<Req>) serviceImpl.listenOnUnixSocket(
              (io.grpc.stub.StreamObserver<ListenOnUnixSocketOut>) responseObserver);
        case METHODID_FORWARD_LOCAL_PORT:
          return (io.grpc.stub.StreamObserver<Req>) serviceImpl.forwardLocalPort(
              (io.grpc.stub.StreamObserver<LocalPortForwardingOut>) responseObserver);
        // Reached for any unary id, because only the three streaming ids have cases here.
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Builds the server definition: for each of the 26 descriptors it adds a handler of the matching
   * kind, asyncUnaryCall for unary calls and asyncBidiStreamingCall for StartProcess,
   * ListenOnUnixSocket and ForwardLocalPort. The builder checks the added methods against
   * getServiceDescriptor(), and build fails if a descriptor entry lacks a handler or a handler
   * lacks an entry, so a new RPC needs its accessor, an id, a case in MethodHandlers, an entry in
   * getServiceDescriptor and an addMethod here.
   */
  public static final io.grpc.ServerServiceDefinition bindService(AsyncService service) {
    return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
        .addMethod(
          getCanonicalizeMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              Path,
              CanonicalizeResult>(
                service, METHODID_CANONICALIZE)))
        .addMethod(
          getGetRootDirectoriesMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              Nothing,
              Paths>(
                service, METHODID_GET_ROOT_DIRECTORIES)))
        .addMethod(
          getGetUserHomeMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              Nothing,
              Path>(
                service, METHODID_GET_USER_HOME)))
        .addMethod(
          getListDirectoryMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ListDirectoryRequest,
              ListDirectoryResponse>(
                service, METHODID_LIST_DIRECTORY)))
        .addMethod(
          getListDirectoryWithAttrsMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ListDirectoryRequest,
              ListDirectoryResponse>(
                service, METHODID_LIST_DIRECTORY_WITH_ATTRS)))
        .addMethod(
          getMakeAbsolutePathMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              Path,
              Path>(
                service, METHODID_MAKE_ABSOLUTE_PATH)))
        .addMethod(
          getSameFileMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              SameFileRequest,
              SameFileResponse>(
                service, METHODID_SAME_FILE)))
        .addMethod(
          getStatMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              StatRequest,
              StatResult>(
                service, METHODID_STAT)))
        .addMethod(
          getCreateDirectoryMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              CreateDirectoryRequest,
              CreateDirectoryResponse>(
                service, METHODID_CREATE_DIRECTORY)))
        .addMethod(
          getDeleteDirectoryMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              DeleteDirectoryRequest,
              DeleteDirectoryResponse>(
                service, METHODID_DELETE_DIRECTORY)))
        .addMethod(
          getCopyMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              CopyRequest,
              CopyResponse>(
                service, METHODID_COPY)))
        .addMethod(
          getCloseFileMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              CloseFileRequest,
              CloseFileResponse>(
                service, METHODID_CLOSE_FILE)))
        .addMethod(
          getOpenFileMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              OpenFileRequest,
              OpenFileResponse>(
                service, METHODID_OPEN_FILE)))
        .addMethod(
          getReadMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ReadRequest,
              ReadResponse>(
                service, METHODID_READ)))
        .addMethod(
          getSeekMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              SeekRequest,
              SeekResponse>(
                service, METHODID_SEEK)))
        .addMethod(
          getWriteMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              WriteRequest,
              WriteResponse>(
                service, METHODID_WRITE)))
        .addMethod(
          getTruncateMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              TruncateRequest,
              TruncateResponse>(
                service, METHODID_TRUNCATE)))
        .addMethod(
          getKillProcessMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              Pid,
              Nothing>(
                service, METHODID_KILL_PROCESS)))
        .addMethod(
          getResizePtyMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ResizePtyRequest,
              ResizePtyResponse>(
                service, METHODID_RESIZE_PTY)))
        .addMethod(
          getStartProcessMethod(),
          io.grpc.stub.ServerCalls.asyncBidiStreamingCall(
            new MethodHandlers<
              MessageToProcess,
              MessageFromProcess>(
                service, METHODID_START_PROCESS)))
        .addMethod(
          getTerminateProcessMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              Pid,
              Nothing>(
                service, METHODID_TERMINATE_PROCESS)))
        .addMethod(
          getListenOnUnixSocketMethod(),
          io.grpc.stub.ServerCalls.asyncBidiStreamingCall(
            new MethodHandlers<
              ListenOnUnixSocketIn,
              ListenOnUnixSocketOut>(
                service, METHODID_LISTEN_ON_UNIX_SOCKET)))
        .addMethod(
          getForwardLocalPortMethod(),
          io.grpc.stub.ServerCalls.asyncBidiStreamingCall(
            new MethodHandlers<
              LocalPortForwardingIn,
              LocalPortForwardingOut>(
                service, METHODID_FORWARD_LOCAL_PORT)))
        .addMethod(
          getDropCachesMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              Nothing,
              Nothing>(
                service, METHODID_DROP_CACHES)))
        .addMethod(
          getIjentInfoMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              Nothing,
              IjentInfoResponse>(
                service, METHODID_IJENT_INFO)))
        .addMethod(
          getLoginShellEnvVariablesMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              Nothing,
              EnvVariables>(
                service, METHODID_LOGIN_SHELL_ENV_VARIABLES)))
        .build();
  }

  /**
   * Shared base for the schema suppliers attached to descriptors; it answers lookups from the
   * protobuf file descriptor on each call rather than caching results.
   */
  private static abstract class IjentGrpcBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    /**
     * Package-private no-argument constructor; the base holds no state.
     */
    IjentGrpcBaseDescriptorSupplier() {}

    /**
     * Gives the protobuf file descriptor that declares the service and its messages.
     */
    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      // Delegates to IjentGrpcService, the class holding the compiled protobuf schema for this
      // service.
      return IjentGrpcService.getDescriptor();
    }

    /**
     * Finds the service by its simple name within the file descriptor.
     */
    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // The name passed here must match the service's simple name in the schema; SERVICE_NAME
      // holds the package-qualified form of the same service.
      return getFileDescriptor().findServiceByName("IjentGrpc");
    }
  }

  /**
   * Supplier attached to the whole ServiceDescriptor in getServiceDescriptor; it adds nothing to
   * the base.
   */
  private static final class IjentGrpcFileDescriptorSupplier
      extends IjentGrpcBaseDescriptorSupplier {
    /**
     * Package-private constructor; the class holds no state.
     */
    IjentGrpcFileDescriptorSupplier() {}
  }

  /**
   * Supplier attached to each MethodDescriptor; it resolves the protobuf method by the name it was
   * given.
   */
  private static final class IjentGrpcMethodDescriptorSupplier
      extends IjentGrpcBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    /**
     * The simple method name, such as "Stat", passed by each descriptor accessor.
     */
    private final java.lang.String methodName;

    /**
     * Stores the name for later lookup; nothing is resolved at construction time.
     */
    IjentGrpcMethodDescriptorSupplier(java.lang.String methodName) {
      this.methodName = methodName;
    }

    /**
     * Resolved on each request, by walking from the file descriptor to the service and then to the
     * method.
     */
    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // Lookup by name, so the string passed to the constructor must match the method's name in
      // the schema exactly.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cache for the service descriptor, filled by getServiceDescriptor and read by bindService.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Returns the descriptor listing every method of the service, built once under the class
   * monitor.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Local copy so that the fast path reads the volatile field only once.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // Same monitor as the method accessors; the calls below re-enter it, which Java monitors
      // allow.
      synchronized (IjentGrpcGrpc.class) {
        // Re-reads under the lock so that only one thread builds and publishes the descriptor.
        result = serviceDescriptor;
        if (result == null) {
          // Builds the descriptor from all 26 method descriptors, forcing each accessor to build
          // its own descriptor if it has not yet. The list must contain exactly the methods bound
          // in bindService, or building the server definition fails.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new IjentGrpcFileDescriptorSupplier())
              .addMethod(getCanonicalizeMethod())
              .addMethod(getGetRootDirectoriesMethod())
              .addMethod(getGetUserHomeMethod())
              .addMethod(getListDirectoryMethod())
              .addMethod(getListDirectoryWithAttrsMethod())
              .addMethod(getMakeAbsolutePathMethod())
              .addMethod(getSameFileMethod())
              .addMethod(getStatMethod())
              .addMethod(getCreateDirectoryMethod())
              .addMethod(getDeleteDirectoryMethod())
              .addMethod(getCopyMethod())
              .addMethod(getCloseFileMethod())
              .addMethod(getOpenFileMethod())
              .addMethod(getReadMethod())
              .addMethod(getSeekMethod())
              .addMethod(getWriteMethod())
              .addMethod(getTruncateMethod())
              .addMethod(getKillProcessMethod())
              .addMethod(getResizePtyMethod())
              .addMethod(getStartProcessMethod())
              .addMethod(getTerminateProcessMethod())
              .addMethod(getListenOnUnixSocketMethod())
              .addMethod(getForwardLocalPortMethod())
              .addMethod(getDropCachesMethod())
              .addMethod(getIjentInfoMethod())
              .addMethod(getLoginShellEnvVariablesMethod())
              .build();
        }
      }
    }
    // Non-null on return: either the cached descriptor or the one just published.
    return result;
  }
}
