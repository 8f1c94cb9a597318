/*
 * Represents the outcome of a copy operation as a protobuf message with one oneof, result. The
 * oneof is either unset or holds one of six members. Five of them carry a Nothing message
 * (successful, source_does_not_exist, permission_denied, not_enough_space, is_directory), and the
 * sixth, other, carries a UTF-8 string. The immutable CopyResponse and its Builder both store the
 * oneof as a case number in resultCase_ (0 when unset, otherwise the field number) plus a value in
 * result_. Bytes come in through PARSER, which fills a fresh Builder with
 * mergeFrom(CodedInputStream) and returns buildPartial. writeTo and getSerializedSize emit and
 * measure only the active member and any unknown fields.
 */
package com.intellij.platform.ijent.impl.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Fixed once built, apart from caches: getOther and getOtherBytes may swap the stored form of the
 * string member, and the size, hash and initialization results are memoized on first use.
 */
public final class CopyResponse extends
        com.google.protobuf.GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:ijent_grpc.CopyResponse)
        CopyResponseOrBuilder {
private static final long serialVersionUID = 0L;
  // Use CopyResponse.newBuilder() to construct.
  private CopyResponse(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
    // Only the Builder calls this, from buildPartial. super(builder) takes over the builder's
    // unknown fields, while the oneof stays at case 0 until buildPartialOneofs writes resultCase_
    // and result_.
    super(builder);
  }
  /**
   * Used for DEFAULT_INSTANCE and newInstance; it leaves resultCase_ at 0 and result_ null, so
   * every has-method reports false and every getter falls back to its default.
   */
  private CopyResponse() {
  }

  /**
   * The protobuf runtime calls this to get a blank instance; the parameter is never read, and the
   * result has no case set.
   */
  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new CopyResponse();
  }

  /**
   * The descriptor lives as a static in the FileSystem class; hashCode mixes it into every hash
   * this message computes.
   */
  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return FileSystem.internal_static_ijent_grpc_CopyResponse_descriptor;
  }

  /**
   * Binds the reflective field accessors for this class and its Builder;
   * ensureFieldAccessorsInitialized does the binding on first use and hands back the same table
   * afterwards.
   */
  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return FileSystem.internal_static_ijent_grpc_CopyResponse_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            CopyResponse.class, Builder.class);
  }

  /**
   * Names the active member of the result oneof. Each constant's number equals the field number it
   * stands for, and RESULT_NOT_SET is 0, the value resultCase_ holds when nothing is set.
   */
  public enum ResultCase
      implements com.google.protobuf.Internal.EnumLite,
      AbstractMessageLite.InternalOneOfEnum {
    SUCCESSFUL(1),
    SOURCE_DOES_NOT_EXIST(2),
    PERMISSION_DENIED(3),
    NOT_ENOUGH_SPACE(4),
    IS_DIRECTORY(5),
    OTHER(6),
    RESULT_NOT_SET(0);
    private final int value;
    private ResultCase(int value) {
      this.value = value;
    }
    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static ResultCase valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Maps 0 through 6 to constants and returns null for any other number; for example,
     * forNumber(7) is null. A switch on such a null, as in Builder.mergeFrom, would throw, which
     * only the 0 to 6 range kept by this class prevents.
     */
    public static ResultCase forNumber(int value) {
      switch (value) {
        case 1: return SUCCESSFUL;
        case 2: return SOURCE_DOES_NOT_EXIST;
        case 3: return PERMISSION_DENIED;
        case 4: return NOT_ENOUGH_SPACE;
        case 5: return IS_DIRECTORY;
        case 6: return OTHER;
        case 0: return RESULT_NOT_SET;
        default: return null;
      }
    }
    public int getNumber() {
      return this.value;
    }
  };

  /**
   * Converts the stored int on each call; it cannot be null here because every assignment to
   * resultCase_ in this class uses a value from 0 to 6.
   */
  public ResultCase
  getResultCase() {
    return ResultCase.forNumber(
        resultCase_);
  }

  /**
   * resultCase_ and result_ form one tagged value. result_ is a Nothing for cases 1 to 5, a String
   * or ByteString for case 6, and is not read when the case is 0. Every getter checks resultCase_
   * before it casts result_.
   */
  private int resultCase_ = 0;
  private Object result_;
  /**
   * Field numbers double as ResultCase numbers and as the values stored in resultCase_; hashCode
   * mixes the active one into the hash.
   */
  public static final int SUCCESSFUL_FIELD_NUMBER = 1;
  /**
   * <code>.ijent_grpc.Nothing successful = 1;</code>
   * @return Whether the successful field is set.
   */
  @Override
  public boolean hasSuccessful() {
    return resultCase_ == 1;
  }
  /**
   * <code>.ijent_grpc.Nothing successful = 1;</code>
   * @return The successful.
   */
  @Override
  public Nothing getSuccessful() {
    // Never returns null. When another case or none is active it returns
    // Nothing.getDefaultInstance(), so only hasSuccessful tells an unset member from a set one
    // with default content.
    if (resultCase_ == 1) {
       return (Nothing) result_;
    }
    return Nothing.getDefaultInstance();
  }
  /**
   * <code>.ijent_grpc.Nothing successful = 1;</code>
   */
  @Override
  public NothingOrBuilder getSuccessfulOrBuilder() {
    // On a built message the OrBuilder view is just the stored Nothing itself, with the same
    // default fallback as getSuccessful.
    if (resultCase_ == 1) {
       return (Nothing) result_;
    }
    return Nothing.getDefaultInstance();
  }

  /**
   * The getters for case 2, and for cases 3 to 5 below, follow the successful pattern: check the
   * case number, cast result_, or fall back to the default Nothing.
   */
  public static final int SOURCE_DOES_NOT_EXIST_FIELD_NUMBER = 2;
  /**
   * <code>.ijent_grpc.Nothing source_does_not_exist = 2;</code>
   * @return Whether the sourceDoesNotExist field is set.
   */
  @Override
  public boolean hasSourceDoesNotExist() {
    return resultCase_ == 2;
  }
  /**
   * <code>.ijent_grpc.Nothing source_does_not_exist = 2;</code>
   * @return The sourceDoesNotExist.
   */
  @Override
  public Nothing getSourceDoesNotExist() {
    if (resultCase_ == 2) {
       return (Nothing) result_;
    }
    return Nothing.getDefaultInstance();
  }
  /**
   * <code>.ijent_grpc.Nothing source_does_not_exist = 2;</code>
   */
  @Override
  public NothingOrBuilder getSourceDoesNotExistOrBuilder() {
    if (resultCase_ == 2) {
       return (Nothing) result_;
    }
    return Nothing.getDefaultInstance();
  }

  public static final int PERMISSION_DENIED_FIELD_NUMBER = 3;
  /**
   * <code>.ijent_grpc.Nothing permission_denied = 3;</code>
   * @return Whether the permissionDenied field is set.
   */
  @Override
  public boolean hasPermissionDenied() {
    return resultCase_ == 3;
  }
  /**
   * <code>.ijent_grpc.Nothing permission_denied = 3;</code>
   * @return The permissionDenied.
   */
  @Override
  public Nothing getPermissionDenied() {
    if (resultCase_ == 3) {
       return (Nothing) result_;
    }
    return Nothing.getDefaultInstance();
  }
  /**
   * <code>.ijent_grpc.Nothing permission_denied = 3;</code>
   */
  @Override
  public NothingOrBuilder getPermissionDeniedOrBuilder() {
    if (resultCase_ == 3) {
       return (Nothing) result_;
    }
    return Nothing.getDefaultInstance();
  }

  public static final int NOT_ENOUGH_SPACE_FIELD_NUMBER = 4;
  /**
   * <code>.ijent_grpc.Nothing not_enough_space = 4;</code>
   * @return Whether the notEnoughSpace field is set.
   */
  @Override
  public boolean hasNotEnoughSpace() {
    return resultCase_ == 4;
  }
  /**
   * <code>.ijent_grpc.Nothing not_enough_space = 4;</code>
   * @return The notEnoughSpace.
   */
  @Override
  public Nothing getNotEnoughSpace() {
    if (resultCase_ == 4) {
       return (Nothing) result_;
    }
    return Nothing.getDefaultInstance();
  }
  /**
   * <code>.ijent_grpc.Nothing not_enough_space = 4;</code>
   */
  @Override
  public NothingOrBuilder getNotEnoughSpaceOrBuilder() {
    if (resultCase_ == 4) {
       return (Nothing) result_;
    }
    return Nothing.getDefaultInstance();
  }

  public static final int IS_DIRECTORY_FIELD_NUMBER = 5;
  /**
   * <code>.ijent_grpc.Nothing is_directory = 5;</code>
   * @return Whether the isDirectory field is set.
   */
  @Override
  public boolean hasIsDirectory() {
    return resultCase_ == 5;
  }
  /**
   * <code>.ijent_grpc.Nothing is_directory = 5;</code>
   * @return The isDirectory.
   */
  @Override
  public Nothing getIsDirectory() {
    if (resultCase_ == 5) {
       return (Nothing) result_;
    }
    return Nothing.getDefaultInstance();
  }
  /**
   * <code>.ijent_grpc.Nothing is_directory = 5;</code>
   */
  @Override
  public NothingOrBuilder getIsDirectoryOrBuilder() {
    if (resultCase_ == 5) {
       return (Nothing) result_;
    }
    return Nothing.getDefaultInstance();
  }

  public static final int OTHER_FIELD_NUMBER = 6;
  /**
   * <code>string other = 6;</code>
   * @return Whether the other field is set.
   */
  public boolean hasOther() {
    return resultCase_ == 6;
  }
  /**
   * <code>string other = 6;</code>
   * @return The other.
   */
  @Override
  public String getOther() {
    // ref starts as the empty String, so "" comes back whenever case 6 is not active. When case 6
    // holds a ByteString, as after setOtherBytes, the bytes are decoded as UTF-8 and the String is
    // written back into result_, so later calls skip the decoding.
    Object ref = "";
    if (resultCase_ == 6) {
      ref = result_;
    }
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      if (resultCase_ == 6) {
        result_ = s;
      }
      return s;
    }
  }
  /**
   * <code>string other = 6;</code>
   * @return The bytes for other.
   */
  @Override
  public ByteString
      getOtherBytes() {
    // Mirror of getOther: a stored String is encoded to UTF-8 and that ByteString replaces it in
    // result_. Alternating getOther and getOtherBytes therefore swaps the stored form each time.
    // With case 6 unset, an empty ByteString is built from "" and nothing is stored.
    Object ref = "";
    if (resultCase_ == 6) {
      ref = result_;
    }
    if (ref instanceof String) {
      ByteString b =
          ByteString.copyFromUtf8((String) ref);
      if (resultCase_ == 6) {
        result_ = b;
      }
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * -1 means not yet computed, 1 true and 0 false. With no required fields, the check below always
   * ends by caching 1 and returning true.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  /**
   * Writes at most one oneof member, since resultCase_ matches one branch at most, then appends
   * unknown fields kept from parsing. A Nothing member goes out as tag, length, then the nested
   * bytes; a Nothing that serializes to 0 bytes costs 2 bytes, tag 10 and length 0. For case 6,
   * result_ is passed as stored, and writeString accepts either a String or a ByteString.
   */
  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    if (resultCase_ == 1) {
      output.writeMessage(1, (Nothing) result_);
    }
    if (resultCase_ == 2) {
      output.writeMessage(2, (Nothing) result_);
    }
    if (resultCase_ == 3) {
      output.writeMessage(3, (Nothing) result_);
    }
    if (resultCase_ == 4) {
      output.writeMessage(4, (Nothing) result_);
    }
    if (resultCase_ == 5) {
      output.writeMessage(5, (Nothing) result_);
    }
    if (resultCase_ == 6) {
      GeneratedMessageV3.writeString(output, 6, result_);
    }
    getUnknownFields().writeTo(output);
  }

  /**
   * Cached in memoizedSize, where -1 means not yet computed. Example: other set to "abc" counts 1
   * byte for tag 50, 1 byte for length 3 and 3 data bytes, 5 in total, plus the size of any
   * unknown fields.
   */
  @Override
  public int getSerializedSize() {
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (resultCase_ == 1) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(1, (Nothing) result_);
    }
    if (resultCase_ == 2) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(2, (Nothing) result_);
    }
    if (resultCase_ == 3) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(3, (Nothing) result_);
    }
    if (resultCase_ == 4) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(4, (Nothing) result_);
    }
    if (resultCase_ == 5) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(5, (Nothing) result_);
    }
    if (resultCase_ == 6) {
      size += GeneratedMessageV3.computeStringSize(6, result_);
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  /**
   * Two responses are equal only with the same case, equal values for that case and equal unknown
   * fields. For case 6 the decoded Strings are compared, so a stored String and a stored
   * ByteString with the same UTF-8 content still match. Objects of another type go to the
   * superclass comparison.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof CopyResponse)) {
      return super.equals(obj);
    }
    CopyResponse other = (CopyResponse) obj;

    // Comparing cases first means the switch below only looks at members active on both sides; for
    // case 0 nothing more is compared before the unknown fields.
    if (!getResultCase().equals(other.getResultCase())) return false;
    switch (resultCase_) {
      case 1:
        if (!getSuccessful()
            .equals(other.getSuccessful())) return false;
        break;
      case 2:
        if (!getSourceDoesNotExist()
            .equals(other.getSourceDoesNotExist())) return false;
        break;
      case 3:
        if (!getPermissionDenied()
            .equals(other.getPermissionDenied())) return false;
        break;
      case 4:
        if (!getNotEnoughSpace()
            .equals(other.getNotEnoughSpace())) return false;
        break;
      case 5:
        if (!getIsDirectory()
            .equals(other.getIsDirectory())) return false;
        break;
      case 6:
        if (!getOther()
            .equals(other.getOther())) return false;
        break;
      case 0:
      default:
    }
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  /**
   * Memoized in memoizedHashCode with 0 meaning not computed, so a hash that happens to come out
   * as 0 is recomputed on each call. Example: an unset result hashes to 29 * (19 * 41 + descriptor
   * hash) + unknown-field hash. getOther is used for case 6, so the hash agrees with equals
   * whichever form is stored.
   */
  @Override
  public int hashCode() {
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    switch (resultCase_) {
      case 1:
        hash = (37 * hash) + SUCCESSFUL_FIELD_NUMBER;
        hash = (53 * hash) + getSuccessful().hashCode();
        break;
      case 2:
        hash = (37 * hash) + SOURCE_DOES_NOT_EXIST_FIELD_NUMBER;
        hash = (53 * hash) + getSourceDoesNotExist().hashCode();
        break;
      case 3:
        hash = (37 * hash) + PERMISSION_DENIED_FIELD_NUMBER;
        hash = (53 * hash) + getPermissionDenied().hashCode();
        break;
      case 4:
        hash = (37 * hash) + NOT_ENOUGH_SPACE_FIELD_NUMBER;
        hash = (53 * hash) + getNotEnoughSpace().hashCode();
        break;
      case 5:
        hash = (37 * hash) + IS_DIRECTORY_FIELD_NUMBER;
        hash = (53 * hash) + getIsDirectory().hashCode();
        break;
      case 6:
        hash = (37 * hash) + OTHER_FIELD_NUMBER;
        hash = (53 * hash) + getOther().hashCode();
        break;
      case 0:
      default:
    }
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Each parseFrom overload hands the input to PARSER and passes any ExtensionRegistryLite
   * through. Malformed data raises InvalidProtocolBufferException carrying the partly built
   * message from parsePartialFrom.
   */
  public static CopyResponse parseFrom(
      ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CopyResponse parseFrom(
      ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CopyResponse parseFrom(
      ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CopyResponse parseFrom(
      ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CopyResponse parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CopyResponse parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * The stream variants go through parseWithIOException, which rethrows an I/O failure wrapped by
   * the parser as the plain IOException rather than as a protocol error.
   */
  public static CopyResponse parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static CopyResponse parseFrom(
      InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first and parses only that many bytes, so several messages can
   * follow each other on one stream; at end of stream it returns null instead of throwing.
   */
  public static CopyResponse parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static CopyResponse parseDelimitedFrom(
      InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static CopyResponse parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static CopyResponse parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * DEFAULT_INSTANCE.toBuilder() takes the identity shortcut in toBuilder and returns an empty
   * Builder without any merge.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Starts empty and merges prototype, copying its active member and unknown fields; a prototype
   * with RESULT_NOT_SET leaves the builder unset.
   */
  public static Builder newBuilder(CopyResponse prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  /**
   * The identity check against DEFAULT_INSTANCE skips merging an empty message; any other instance
   * is copied in through mergeFrom(CopyResponse).
   */
  @Override
  public Builder toBuilder() {
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  /**
   * Creates a builder that reports its changes to parent, for use when this message is edited as a
   * nested field of another builder.
   */
  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code ijent_grpc.CopyResponse}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:ijent_grpc.CopyResponse)
      CopyResponseOrBuilder {
    /**
     * The Builder keeps its own resultCase_ and result_. For cases 1 to 5 it may instead hold the
     * value in a SingleFieldBuilderV3 created on demand; once that exists, the active case's value
     * is read from it rather than from result_.
     */
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return FileSystem.internal_static_ijent_grpc_CopyResponse_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return FileSystem.internal_static_ijent_grpc_CopyResponse_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              CopyResponse.class, Builder.class);
    }

    // Construct using com.intellij.platform.ijent.impl.proto.CopyResponse.newBuilder()
    private Builder() {

    }

    /**
     * Used by newBuilderForType(BuilderParent); the parent receives change notifications from this
     * builder.
     */
    private Builder(
        BuilderParent parent) {
      super(parent);

    }
    /**
     * Returns the oneof to case 0. Existing nested field builders are emptied rather than dropped,
     * so the same objects are reused if their case is set again.
     */
    @Override
    public Builder clear() {
      super.clear();
      bitField0_ = 0;
      if (successfulBuilder_ != null) {
        successfulBuilder_.clear();
      }
      if (sourceDoesNotExistBuilder_ != null) {
        sourceDoesNotExistBuilder_.clear();
      }
      if (permissionDeniedBuilder_ != null) {
        permissionDeniedBuilder_.clear();
      }
      if (notEnoughSpaceBuilder_ != null) {
        notEnoughSpaceBuilder_.clear();
      }
      if (isDirectoryBuilder_ != null) {
        isDirectoryBuilder_.clear();
      }
      resultCase_ = 0;
      result_ = null;
      return this;
    }

    @Override
    public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return FileSystem.internal_static_ijent_grpc_CopyResponse_descriptor;
    }

    @Override
    public CopyResponse getDefaultInstanceForType() {
      return CopyResponse.getDefaultInstance();
    }

    /**
     * Differs from buildPartial only by the isInitialized check, which always passes for this
     * message, so the exception is not thrown here.
     */
    @Override
    public CopyResponse build() {
      CopyResponse result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * Creates the message, which takes the unknown fields, copies the oneof into it, then calls
     * onBuilt to record that this builder's state has been built.
     */
    @Override
    public CopyResponse buildPartial() {
      CopyResponse result = new CopyResponse(this);
      if (bitField0_ != 0) { buildPartial0(result); }
      buildPartialOneofs(result);
      onBuilt();
      return result;
    }

    private void buildPartial0(CopyResponse result) {
      int from_bitField0_ = bitField0_;
    }

    /**
     * Copies result_ first and then, if the active case has a field builder, replaces the value
     * with that builder's built message. This order matters because result_ is not the live value
     * once a field builder owns it. A case 6 value passes across unchanged, whether String or
     * ByteString.
     */
    private void buildPartialOneofs(CopyResponse result) {
      result.resultCase_ = resultCase_;
      result.result_ = this.result_;
      if (resultCase_ == 1 &&
          successfulBuilder_ != null) {
        result.result_ = successfulBuilder_.build();
      }
      if (resultCase_ == 2 &&
          sourceDoesNotExistBuilder_ != null) {
        result.result_ = sourceDoesNotExistBuilder_.build();
      }
      if (resultCase_ == 3 &&
          permissionDeniedBuilder_ != null) {
        result.result_ = permissionDeniedBuilder_.build();
      }
      if (resultCase_ == 4 &&
          notEnoughSpaceBuilder_ != null) {
        result.result_ = notEnoughSpaceBuilder_.build();
      }
      if (resultCase_ == 5 &&
          isDirectoryBuilder_ != null) {
        result.result_ = isDirectoryBuilder_.build();
      }
    }

    /**
     * These reflective overrides only narrow the return type to Builder and defer to the
     * superclass.
     */
    @Override
    public Builder clone() {
      return super.clone();
    }
    @Override
    public Builder setField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        Object value) {
      return super.setField(field, value);
    }
    @Override
    public Builder clearField(
        com.google.protobuf.Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @Override
    public Builder clearOneof(
        com.google.protobuf.Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @Override
    public Builder setRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
    public Builder addRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    /**
     * Uses the typed merge below for CopyResponse input; any other message goes through the
     * superclass's reflective merge.
     */
    @Override
    public Builder mergeFrom(com.google.protobuf.Message other) {
      if (other instanceof CopyResponse) {
        return mergeFrom((CopyResponse)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Merging follows oneof rules: the other's active case replaces this builder's case, and when
     * the same Nothing case is already active the two values are merged. Example: a builder at
     * PERMISSION_DENIED merged with a SUCCESSFUL response ends at SUCCESSFUL. An unset other keeps
     * the current case, and the default instance returns at once without touching unknown fields.
     */
    public Builder mergeFrom(CopyResponse other) {
      if (other == CopyResponse.getDefaultInstance()) return this;
      switch (other.getResultCase()) {
        case SUCCESSFUL: {
          mergeSuccessful(other.getSuccessful());
          break;
        }
        case SOURCE_DOES_NOT_EXIST: {
          mergeSourceDoesNotExist(other.getSourceDoesNotExist());
          break;
        }
        case PERMISSION_DENIED: {
          mergePermissionDenied(other.getPermissionDenied());
          break;
        }
        case NOT_ENOUGH_SPACE: {
          mergeNotEnoughSpace(other.getNotEnoughSpace());
          break;
        }
        case IS_DIRECTORY: {
          mergeIsDirectory(other.getIsDirectory());
          break;
        }
        // The string member copies result_ as stored, String or ByteString, without decoding it,
        // and overwrites any earlier value rather than merging.
        case OTHER: {
          resultCase_ = 6;
          result_ = other.result_;
          onChanged();
          break;
        }
        case RESULT_NOT_SET: {
          break;
        }
      }
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    /**
     * No required fields, so any builder state can be built.
     */
    @Override
    public final boolean isInitialized() {
      return true;
    }

    /**
     * Reads tags until end of input (tag 0) or an end-group tag. Each tag is field number times 8
     * plus wire type 2, so 10, 18, 26, 34, 42 and 50 are fields 1 to 6. A later oneof member
     * replaces an earlier one, while a repeated Nothing member merges into the current value.
     * onChanged runs in finally even when parsing fails, leaving whatever was read in the builder.
     */
    @Override
    public Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws IOException {
      // A null registry fails at once with NullPointerException, before any input is read.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // getSuccessfulFieldBuilder already switches the case to 1 and supplies a builder
            // holding the current value, or the default Nothing if another case was active;
            // readMessage merges the nested bytes into it. Tags 18 to 42 below do the same for
            // cases 2 to 5.
            case 10: {
              input.readMessage(
                  getSuccessfulFieldBuilder().getBuilder(),
                  extensionRegistry);
              resultCase_ = 1;
              break;
            } // case 10
            case 18: {
              input.readMessage(
                  getSourceDoesNotExistFieldBuilder().getBuilder(),
                  extensionRegistry);
              resultCase_ = 2;
              break;
            } // case 18
            case 26: {
              input.readMessage(
                  getPermissionDeniedFieldBuilder().getBuilder(),
                  extensionRegistry);
              resultCase_ = 3;
              break;
            } // case 26
            case 34: {
              input.readMessage(
                  getNotEnoughSpaceFieldBuilder().getBuilder(),
                  extensionRegistry);
              resultCase_ = 4;
              break;
            } // case 34
            case 42: {
              input.readMessage(
                  getIsDirectoryFieldBuilder().getBuilder(),
                  extensionRegistry);
              resultCase_ = 5;
              break;
            } // case 42
            // readStringRequireUtf8 throws InvalidProtocolBufferException on bytes that are not
            // valid UTF-8, so a string read from the wire is stored as a decoded String.
            case 50: {
              String s = input.readStringRequireUtf8();
              resultCase_ = 6;
              result_ = s;
              break;
            } // case 50
            // Unrecognized fields are kept in the builder so they survive a round trip through
            // writeTo; a false return marks an end-group tag and stops reading this message.
            default: {
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // unwrapIOException returns the IOException that the parse error wraps, if any, and
        // otherwise the error itself.
        throw e.unwrapIOException();
      } finally {
        onChanged();
      } // finally
      return this;
    }
    /**
     * Same encoding as the message's fields, except that for cases 1 to 5, result_ is not read
     * while that case's field builder exists.
     */
    private int resultCase_ = 0;
    private Object result_;
    public ResultCase
        getResultCase() {
      return ResultCase.forNumber(
          resultCase_);
    }

    /**
     * Unsets whichever case is active without clearing the nested field builders.
     */
    public Builder clearResult() {
      resultCase_ = 0;
      result_ = null;
      onChanged();
      return this;
    }

    private int bitField0_;

    /**
     * Created on the first call to getSuccessfulFieldBuilder and not reset to null anywhere in
     * this class. From then on the successful value is read and written through it rather than
     * through result_.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        Nothing, Nothing.Builder, NothingOrBuilder> successfulBuilder_;
    /**
     * <code>.ijent_grpc.Nothing successful = 1;</code>
     * @return Whether the successful field is set.
     */
    @Override
    public boolean hasSuccessful() {
      return resultCase_ == 1;
    }
    /**
     * <code>.ijent_grpc.Nothing successful = 1;</code>
     * @return The successful.
     */
    @Override
    public Nothing getSuccessful() {
      // Reads from the field builder when one exists, otherwise from result_; either way, a
      // different active case yields the default Nothing.
      if (successfulBuilder_ == null) {
        if (resultCase_ == 1) {
          return (Nothing) result_;
        }
        return Nothing.getDefaultInstance();
      } else {
        if (resultCase_ == 1) {
          return successfulBuilder_.getMessage();
        }
        return Nothing.getDefaultInstance();
      }
    }
    /**
     * <code>.ijent_grpc.Nothing successful = 1;</code>
     */
    public Builder setSuccessful(Nothing value) {
      // Makes successful the active case, replacing any other. Without a field builder a null
      // value throws NullPointerException here; with one, the value goes to setMessage.
      if (successfulBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        result_ = value;
        onChanged();
      } else {
        successfulBuilder_.setMessage(value);
      }
      resultCase_ = 1;
      return this;
    }
    /**
     * <code>.ijent_grpc.Nothing successful = 1;</code>
     */
    public Builder setSuccessful(
        Nothing.Builder builderForValue) {
      // Builds builderForValue at once and stores the result, so later edits to builderForValue do
      // not reach this builder.
      if (successfulBuilder_ == null) {
        result_ = builderForValue.build();
        onChanged();
      } else {
        successfulBuilder_.setMessage(builderForValue.build());
      }
      resultCase_ = 1;
      return this;
    }
    /**
     * <code>.ijent_grpc.Nothing successful = 1;</code>
     */
    public Builder mergeSuccessful(Nothing value) {
      // If successful is already active with a value other than the default instance, value is
      // merged into a copy of it. Otherwise value simply replaces whatever case was active, since
      // there is nothing to merge into.
      if (successfulBuilder_ == null) {
        if (resultCase_ == 1 &&
            result_ != Nothing.getDefaultInstance()) {
          result_ = Nothing.newBuilder((Nothing) result_)
              .mergeFrom(value).buildPartial();
        } else {
          result_ = value;
        }
        onChanged();
      } else {
        if (resultCase_ == 1) {
          successfulBuilder_.mergeFrom(value);
        } else {
          successfulBuilder_.setMessage(value);
        }
      }
      resultCase_ = 1;
      return this;
    }
    /**
     * <code>.ijent_grpc.Nothing successful = 1;</code>
     */
    public Builder clearSuccessful() {
      // Unsets the oneof only when successful is the active case, so clearing it leaves another
      // active case alone. The field builder, if there is one, is emptied either way.
      if (successfulBuilder_ == null) {
        if (resultCase_ == 1) {
          resultCase_ = 0;
          result_ = null;
          onChanged();
        }
      } else {
        if (resultCase_ == 1) {
          resultCase_ = 0;
          result_ = null;
        }
        successfulBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.ijent_grpc.Nothing successful = 1;</code>
     */
    public Nothing.Builder getSuccessfulBuilder() {
      // Returns a mutable nested builder and, as a side effect, makes successful the active case,
      // which makes any other case inactive.
      return getSuccessfulFieldBuilder().getBuilder();
    }
    /**
     * <code>.ijent_grpc.Nothing successful = 1;</code>
     */
    @Override
    public NothingOrBuilder getSuccessfulOrBuilder() {
      // Gives a live view from the field builder when one exists and successful is active, so
      // later edits show through; otherwise it returns the stored or default message.
      if ((resultCase_ == 1) && (successfulBuilder_ != null)) {
        return successfulBuilder_.getMessageOrBuilder();
      } else {
        if (resultCase_ == 1) {
          return (Nothing) result_;
        }
        return Nothing.getDefaultInstance();
      }
    }
    /**
     * <code>.ijent_grpc.Nothing successful = 1;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        Nothing, Nothing.Builder, NothingOrBuilder>
        getSuccessfulFieldBuilder() {
      // On first use, moves the current successful value into a new SingleFieldBuilderV3 (or the
      // default Nothing when another case was active), then nulls result_ so only the field
      // builder holds it. getParentForChildren() and isClean() connect the nested builder to this
      // builder's change tracking. Every call, not just the first, sets case 1 and calls
      // onChanged.
      if (successfulBuilder_ == null) {
        if (!(resultCase_ == 1)) {
          result_ = Nothing.getDefaultInstance();
        }
        successfulBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            Nothing, Nothing.Builder, NothingOrBuilder>(
                (Nothing) result_,
                getParentForChildren(),
                isClean());
        result_ = null;
      }
      resultCase_ = 1;
      onChanged();
      return successfulBuilder_;
    }

    /**
     * Same life cycle as successfulBuilder_, for case 2.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        Nothing, Nothing.Builder, NothingOrBuilder> sourceDoesNotExistBuilder_;
    /**
     * <code>.ijent_grpc.Nothing source_does_not_exist = 2;</code>
     * @return Whether the sourceDoesNotExist field is set.
     */
    @Override
    public boolean hasSourceDoesNotExist() {
      return resultCase_ == 2;
    }
    /**
     * <code>.ijent_grpc.Nothing source_does_not_exist = 2;</code>
     * @return The sourceDoesNotExist.
     */
    @Override
    public Nothing getSourceDoesNotExist() {
      if (sourceDoesNotExistBuilder_ == null) {
        if (resultCase_ == 2) {
          return (Nothing) result_;
        }
        return Nothing.getDefaultInstance();
      } else {
        if (resultCase_ == 2) {
          return sourceDoesNotExistBuilder_.getMessage();
        }
        return Nothing.getDefaultInstance();
      }
    }
    /**
     * <code>.ijent_grpc.Nothing source_does_not_exist = 2;</code>
     */
    public Builder setSourceDoesNotExist(Nothing value) {
      if (sourceDoesNotExistBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        result_ = value;
        onChanged();
      } else {
        sourceDoesNotExistBuilder_.setMessage(value);
      }
      resultCase_ = 2;
      return this;
    }
    /**
     * <code>.ijent_grpc.Nothing source_does_not_exist = 2;</code>
     */
    public Builder setSourceDoesNotExist(
        Nothing.Builder builderForValue) {
      if (sourceDoesNotExistBuilder_ == null) {
        result_ = builderForValue.build();
        onChanged();
      } else {
        sourceDoesNotExistBuilder_.setMessage(builderForValue.build());
      }
      resultCase_ = 2;
      return this;
    }
    /**
     * <code>.ijent_grpc.Nothing source_does_not_exist = 2;</code>
     */
    public Builder mergeSourceDoesNotExist(Nothing value) {
      // Example: with case 2 holding a value A that is not the default instance and no field
      // builder, merging B stores A merged with B; if case 5 was active instead, B replaces it and
      // the case becomes 2.
      if (sourceDoesNotExistBuilder_ == null) {
        if (resultCase_ == 2 &&
            result_ != Nothing.getDefaultInstance()) {
          result_ = Nothing.newBuilder((Nothing) result_)
              .mergeFrom(value).buildPartial();
        } else {
          result_ = value;
        }
        onChanged();
      } else {
        if (resultCase_ == 2) {
          sourceDoesNotExistBuilder_.mergeFrom(value);
        } else {
          sourceDoesNotExistBuilder_.setMessage(value);
        }
      }
      resultCase_ = 2;
      return this;
    }
    /**
     * <code>.ijent_grpc.Nothing source_does_not_exist = 2;</code>
     */
    public Builder clearSourceDoesNotExist() {
      if (sourceDoesNotExistBuilder_ == null) {
        if (resultCase_ == 2) {
          resultCase_ = 0;
          result_ = null;
          onChanged();
        }
      } else {
        if (resultCase_ == 2) {
          resultCase_ = 0;
          result_ = null;
        }
        sourceDoesNotExistBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.ijent_grpc.Nothing source_does_not_exist = 2;</code>
     */
    public Nothing.Builder getSourceDoesNotExistBuilder() {
      return getSourceDoesNotExistFieldBuilder().getBuilder();
    }
    /**
     * <code>.ijent_grpc.Nothing source_does_not_exist = 2;</code>
     */
    @Override
    public NothingOrBuilder getSourceDoesNotExistOrBuilder() {
      if ((resultCase_ == 2) && (sourceDoesNotExistBuilder_ != null)) {
        return sourceDoesNotExistBuilder_.getMessageOrBuilder();
      } else {
        if (resultCase_ == 2) {
          return (Nothing) result_;
        }
        return Nothing.getDefaultInstance();
      }
    }
    /**
     * <code>.ijent_grpc.Nothing source_does_not_exist = 2;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        Nothing, Nothing.Builder, NothingOrBuilder>
        getSourceDoesNotExistFieldBuilder() {
      // Called by getSourceDoesNotExistBuilder and while parsing tag 18; either call makes case 2
      // active.
      if (sourceDoesNotExistBuilder_ == null) {
        if (!(resultCase_ == 2)) {
          result_ = Nothing.getDefaultInstance();
        }
        sourceDoesNotExistBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            Nothing, Nothing.Builder, NothingOrBuilder>(
                (Nothing) result_,
                getParentForChildren(),
                isClean());
        result_ = null;
      }
      resultCase_ = 2;
      onChanged();
      return sourceDoesNotExistBuilder_;
    }

    /**
     * Same life cycle as successfulBuilder_, for case 3.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        Nothing, Nothing.Builder, NothingOrBuilder> permissionDeniedBuilder_;
    /**
     * <code>.ijent_grpc.Nothing permission_denied = 3;</code>
     * @return Whether the permissionDenied field is set.
     */
    @Override
    public boolean hasPermissionDenied() {
      return resultCase_ == 3;
    }
    /**
     * <code>.ijent_grpc.Nothing permission_denied = 3;</code>
     * @return The permissionDenied.
     */
    @Override
    public Nothing getPermissionDenied() {
      if (permissionDeniedBuilder_ == null) {
        if (resultCase_ == 3) {
          return (Nothing) result_;
        }
        return Nothing.getDefaultInstance();
      } else {
        if (resultCase_ == 3) {
          return permissionDeniedBuilder_.getMessage();
        }
        return Nothing.getDefaultInstance();
      }
    }
    /**
     * <code>.ijent_grpc.Nothing permission_denied = 3;</code>
     */
    public Builder setPermissionDenied(Nothing value) {
      if (permissionDeniedBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        result_ = value;
        onChanged();
      } else {
        permissionDeniedBuilder_.setMessage(value);
      }
      resultCase_ = 3;
      return this;
    }
    /**
     * <code>.ijent_grpc.Nothing permission_denied = 3;</code>
     */
    public Builder setPermissionDenied(
        Nothing.Builder builderForValue) {
      if (permissionDeniedBuilder_ == null) {
        result_ = builderForValue.build();
        onChanged();
      } else {
        permissionDeniedBuilder_.setMessage(builderForValue.build());
      }
      resultCase_ = 3;
      return this;
    }
    /**
     * <code>.ijent_grpc.Nothing permission_denied = 3;</code>
     */
    public Builder mergePermissionDenied(Nothing value) {
      if (permissionDeniedBuilder_ == null) {
        if (resultCase_ == 3 &&
            result_ != Nothing.getDefaultInstance()) {
          result_ = Nothing.newBuilder((Nothing) result_)
              .mergeFrom(value).buildPartial();
        } else {
          result_ = value;
        }
        onChanged();
      } else {
        if (resultCase_ == 3) {
          permissionDeniedBuilder_.mergeFrom(value);
        } else {
          permissionDeniedBuilder_.setMessage(value);
        }
      }
      resultCase_ = 3;
      return this;
    }
    /**
     * <code>.ijent_grpc.Nothing permission_denied = 3;</code>
     */
    public Builder clearPermissionDenied() {
      // Leaves the oneof alone when another case is active; only the nested builder, if any, is
      // emptied.
      if (permissionDeniedBuilder_ == null) {
        if (resultCase_ == 3) {
          resultCase_ = 0;
          result_ = null;
          onChanged();
        }
      } else {
        if (resultCase_ == 3) {
          resultCase_ = 0;
          result_ = null;
        }
        permissionDeniedBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.ijent_grpc.Nothing permission_denied = 3;</code>
     */
    public Nothing.Builder getPermissionDeniedBuilder() {
      return getPermissionDeniedFieldBuilder().getBuilder();
    }
    /**
     * <code>.ijent_grpc.Nothing permission_denied = 3;</code>
     */
    @Override
    public NothingOrBuilder getPermissionDeniedOrBuilder() {
      // The returned view is live only while case 3 is active and its field builder exists;
      // otherwise it is a fixed message.
      if ((resultCase_ == 3) && (permissionDeniedBuilder_ != null)) {
        return permissionDeniedBuilder_.getMessageOrBuilder();
      } else {
        if (resultCase_ == 3) {
          return (Nothing) result_;
        }
        return Nothing.getDefaultInstance();
      }
    }
    /**
     * <code>.ijent_grpc.Nothing permission_denied = 3;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        Nothing, Nothing.Builder, NothingOrBuilder>
        getPermissionDeniedFieldBuilder() {
      if (permissionDeniedBuilder_ == null) {
        if (!(resultCase_ == 3)) {
          result_ = Nothing.getDefaultInstance();
        }
        permissionDeniedBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            Nothing, Nothing.Builder, NothingOrBuilder>(
                (Nothing) result_,
                getParentForChildren(),
                isClean());
        result_ = null;
      }
      resultCase_ = 3;
      onChanged();
      return permissionDeniedBuilder_;
    }

    /**
     * Same life cycle as successfulBuilder_, for case 4.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        Nothing, Nothing.Builder, NothingOrBuilder> notEnoughSpaceBuilder_;
    /**
     * <code>.ijent_grpc.Nothing not_enough_space = 4;</code>
     * @return Whether the notEnoughSpace field is set.
     */
    @Override
    public boolean hasNotEnoughSpace() {
      return resultCase_ == 4;
    }
    /**
     * <code>.ijent_grpc.Nothing not_enough_space = 4;</code>
     * @return The notEnoughSpace.
     */
    @Override
    public Nothing getNotEnoughSpace() {
      if (notEnoughSpaceBuilder_ == null) {
        if (resultCase_ == 4) {
          return (Nothing) result_;
        }
        return Nothing.getDefaultInstance();
      } else {
        if (resultCase_ == 4) {
          return notEnoughSpaceBuilder_.getMessage();
        }
        return Nothing.getDefaultInstance();
      }
    }
    /**
     * <code>.ijent_grpc.Nothing not_enough_space = 4;</code>
     */
    public Builder setNotEnoughSpace(Nothing value) {
      if (notEnoughSpaceBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        result_ = value;
        onChanged();
      } else {
        notEnoughSpaceBuilder_.setMessage(value);
      }
      resultCase_ = 4;
      return this;
    }
    /**
     * <code>.ijent_grpc.Nothing not_enough_space = 4;</code>
     */
    public Builder setNotEnoughSpace(
        Nothing.Builder builderForValue) {
      // Because builderForValue is built here, the stored value is a snapshot taken at this call.
      if (notEnoughSpaceBuilder_ == null) {
        result_ = builderForValue.build();
        onChanged();
      } else {
        notEnoughSpaceBuilder_.setMessage(builderForValue.build());
      }
      resultCase_ = 4;
      return this;
    }
    /**
     * <code>.ijent_grpc.Nothing not_enough_space = 4;</code>
     */
    public Builder mergeNotEnoughSpace(Nothing value) {
      // The merge-or-replace choice depends on whether case 4 is already active, exactly as in
      // mergeSuccessful.
      if (notEnoughSpaceBuilder_ == null) {
        if (resultCase_ == 4 &&
            result_ != Nothing.getDefaultInstance()) {
          result_ = Nothing.newBuilder((Nothing) result_)
              .mergeFrom(value).buildPartial();
        } else {
          result_ = value;
        }
        onChanged();
      } else {
        if (resultCase_ == 4) {
          notEnoughSpaceBuilder_.mergeFrom(value);
        } else {
          notEnoughSpaceBuilder_.setMessage(value);
        }
      }
      resultCase_ = 4;
      return this;
    }
    /**
     * <code>.ijent_grpc.Nothing not_enough_space = 4;</code>
     */
    public Builder clearNotEnoughSpace() {
      if (notEnoughSpaceBuilder_ == null) {
        if (resultCase_ == 4) {
          resultCase_ = 0;
          result_ = null;
          onChanged();
        }
      } else {
        if (resultCase_ == 4) {
          resultCase_ = 0;
          result_ = null;
        }
        notEnoughSpaceBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.ijent_grpc.Nothing not_enough_space = 4;</code>
     */
    public Nothing.Builder getNotEnoughSpaceBuilder() {
      return getNotEnoughSpaceFieldBuilder().getBuilder();
    }
    /**
     * <code>.ijent_grpc.Nothing not_enough_space = 4;</code>
     */
    @Override
    public NothingOrBuilder getNotEnoughSpaceOrBuilder() {
      if ((resultCase_ == 4) && (notEnoughSpaceBuilder_ != null)) {
        return notEnoughSpaceBuilder_.getMessageOrBuilder();
      } else {
        if (resultCase_ == 4) {
          return (Nothing) result_;
        }
        return Nothing.getDefaultInstance();
      }
    }
    /**
     * <code>.ijent_grpc.Nothing not_enough_space = 4;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        Nothing, Nothing.Builder, NothingOrBuilder>
        getNotEnoughSpaceFieldBuilder() {
      if (notEnoughSpaceBuilder_ == null) {
        if (!(resultCase_ == 4)) {
          result_ = Nothing.getDefaultInstance();
        }
        notEnoughSpaceBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            Nothing, Nothing.Builder, NothingOrBuilder>(
                (Nothing) result_,
                getParentForChildren(),
                isClean());
        result_ = null;
      }
      resultCase_ = 4;
      onChanged();
      return notEnoughSpaceBuilder_;
    }

    /**
     * Same life cycle as successfulBuilder_, for case 5.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        Nothing, Nothing.Builder, NothingOrBuilder> isDirectoryBuilder_;
    /**
     * <code>.ijent_grpc.Nothing is_directory = 5;</code>
     * @return Whether the isDirectory field is set.
     */
    @Override
    public boolean hasIsDirectory() {
      return resultCase_ == 5;
    }
    /**
     * <code>.ijent_grpc.Nothing is_directory = 5;</code>
     * @return The isDirectory.
     */
    @Override
    public Nothing getIsDirectory() {
      // A field builder left over from an earlier use still yields the default Nothing here unless
      // case 5 is active.
      if (isDirectoryBuilder_ == null) {
        if (resultCase_ == 5) {
          return (Nothing) result_;
        }
        return Nothing.getDefaultInstance();
      } else {
        if (resultCase_ == 5) {
          return isDirectoryBuilder_.getMessage();
        }
        return Nothing.getDefaultInstance();
      }
    }
    /**
     * <code>.ijent_grpc.Nothing is_directory = 5;</code>
     */
    public Builder setIsDirectory(Nothing value) {
      if (isDirectoryBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        result_ = value;
        onChanged();
      } else {
        isDirectoryBuilder_.setMessage(value);
      }
      resultCase_ = 5;
      return this;
    }
    /**
     * <code>.ijent_grpc.Nothing is_directory = 5;</code>
     */
    public Builder setIsDirectory(
        Nothing.Builder builderForValue) {
      if (isDirectoryBuilder_ == null) {
        result_ = builderForValue.build();
        onChanged();
      } else {
        isDirectoryBuilder_.setMessage(builderForValue.build());
      }
      resultCase_ = 5;
      return this;
    }
    /**
     * <code>.ijent_grpc.Nothing is_directory = 5;</code>
     */
    public Builder mergeIsDirectory(Nothing value) {
      if (isDirectoryBuilder_ == null) {
        if (resultCase_ == 5 &&
            result_ != Nothing.getDefaultInstance()) {
          result_ = Nothing.newBuilder((Nothing) result_)
              .mergeFrom(value).buildPartial();
        } else {
          result_ = value;
        }
        onChanged();
      } else {
        if (resultCase_ == 5) {
          isDirectoryBuilder_.mergeFrom(value);
        } else {
          isDirectoryBuilder_.setMessage(value);
        }
      }
      resultCase_ = 5;
      return this;
    }
    /**
     * <code>.ijent_grpc.Nothing is_directory = 5;</code>
     */
    public Builder clearIsDirectory() {
      if (isDirectoryBuilder_ == null) {
        if (resultCase_ == 5) {
          resultCase_ = 0;
          result_ = null;
          onChanged();
        }
      } else {
        if (resultCase_ == 5) {
          resultCase_ = 0;
          result_ = null;
        }
        isDirectoryBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.ijent_grpc.Nothing is_directory = 5;</code>
     */
    public Nothing.Builder getIsDirectoryBuilder() {
      // Calling this switches the oneof to is_directory even when the caller only meant to inspect
      // it.
      return getIsDirectoryFieldBuilder().getBuilder();
    }
    /**
     * <code>.ijent_grpc.Nothing is_directory = 5;</code>
     */
    @Override
    public NothingOrBuilder getIsDirectoryOrBuilder() {
      if ((resultCase_ == 5) && (isDirectoryBuilder_ != null)) {
        return isDirectoryBuilder_.getMessageOrBuilder();
      } else {
        if (resultCase_ == 5) {
          return (Nothing) result_;
        }
        return Nothing.getDefaultInstance();
      }
    }
    /**
     * <code>.ijent_grpc.Nothing is_directory = 5;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        Nothing, Nothing.Builder, NothingOrBuilder>
        getIsDirectoryFieldBuilder() {
      // Moves the value into the case 5 field builder on first use and sets case 5 on every call,
      // as getSuccessfulFieldBuilder does for case 1.
      if (isDirectoryBuilder_ == null) {
        if (!(resultCase_ == 5)) {
          result_ = Nothing.getDefaultInstance();
        }
        isDirectoryBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            Nothing, Nothing.Builder, NothingOrBuilder>(
                (Nothing) result_,
                getParentForChildren(),
                isClean());
        result_ = null;
      }
      resultCase_ = 5;
      onChanged();
      return isDirectoryBuilder_;
    }

    /**
     * <code>string other = 6;</code>
     * @return Whether the other field is set.
     */
    @Override
    public boolean hasOther() {
      // The string member has no nested builder, so case 6 always lives in result_.
      return resultCase_ == 6;
    }
    /**
     * <code>string other = 6;</code>
     * @return The other.
     */
    @Override
    public String getOther() {
      // Same lazy conversion as the message's getOther with the branches swapped: a ByteString
      // stored by setOtherBytes is decoded once and replaced by its String, and "" comes back when
      // case 6 is unset.
      Object ref = "";
      if (resultCase_ == 6) {
        ref = result_;
      }
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (resultCase_ == 6) {
          result_ = s;
        }
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string other = 6;</code>
     * @return The bytes for other.
     */
    @Override
    public ByteString
        getOtherBytes() {
      // Encodes a stored String once and keeps the ByteString in its place; when case 6 is unset,
      // an empty ByteString is returned and nothing is stored.
      Object ref = "";
      if (resultCase_ == 6) {
        ref = result_;
      }
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        if (resultCase_ == 6) {
          result_ = b;
        }
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string other = 6;</code>
     * @param value The other to set.
     * @return This builder for chaining.
     */
    public Builder setOther(
        String value) {
      // Switching to case 6 drops any Nothing held in result_; nested field builders for cases 1
      // to 5 keep their contents but become inactive.
      if (value == null) {
    throw new NullPointerException();
  }
  resultCase_ = 6;
  result_ = value;
  onChanged();
      return this;
    }
    /**
     * <code>string other = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearOther() {
      // Does nothing unless case 6 is active, so it cannot unset another member.
      if (resultCase_ == 6) {
        resultCase_ = 0;
        result_ = null;
        onChanged();
      }
      return this;
    }
    /**
     * <code>string other = 6;</code>
     * @param value The bytes for other to set.
     * @return This builder for chaining.
     */
    public Builder setOtherBytes(
        ByteString value) {
      // The bytes are stored as given and decoded only when getOther asks for them.
      if (value == null) {
    throw new NullPointerException();
  }
  // Rejects bytes that are not valid UTF-8 with IllegalArgumentException, before the case or value
  // change.
  checkByteStringIsUtf8(value);
  resultCase_ = 6;
  result_ = value;
  onChanged();
      return this;
    }
    /**
     * Final overrides that only defer to the superclass for unknown-field handling.
     */
    @Override
    public final Builder setUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:ijent_grpc.CopyResponse)
  }

  // @@protoc_insertion_point(class_scope:ijent_grpc.CopyResponse)
  private static final CopyResponse DEFAULT_INSTANCE;
  static {
    // A shared empty instance with case 0 and no unknown fields; newBuilder, toBuilder and
    // Builder.mergeFrom compare against it by identity.
    DEFAULT_INSTANCE = new CopyResponse();
  }

  /**
   * Every getter's fallback for an unset Nothing member is the Nothing default, while this returns
   * the empty CopyResponse itself.
   */
  public static CopyResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Every parse path ends here. It fills a fresh Builder and returns buildPartial, which skips the
   * initialization check build would make.
   */
  private static final com.google.protobuf.Parser<CopyResponse>
      PARSER = new com.google.protobuf.AbstractParser<CopyResponse>() {
    @Override
    public CopyResponse parsePartialFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // The message attached to the exception holds whatever fields were read before the error;
        // an UninitializedMessageException or a plain IOException is first turned into an
        // InvalidProtocolBufferException the same way.
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (com.google.protobuf.UninitializedMessageException e) {
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (IOException e) {
        throw new com.google.protobuf.InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      return builder.buildPartial();
    }
  };

  /**
   * Returns the same PARSER instance that getParserForType and all parseFrom overloads use.
   */
  public static com.google.protobuf.Parser<CopyResponse> parser() {
    return PARSER;
  }

  @Override
  public com.google.protobuf.Parser<CopyResponse> getParserForType() {
    return PARSER;
  }

  @Override
  public CopyResponse getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
