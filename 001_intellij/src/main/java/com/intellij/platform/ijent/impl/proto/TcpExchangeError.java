/*
 * Represents an error from a TCP exchange as a protobuf message whose single oneof holds one of
 * three alternatives: field 1 connection_reset or field 2 connection_aborted, both of type
 * Nothing, or field 3 other, a free-text string. The immutable message keeps the chosen
 * alternative as a case number plus one shared Object slot. The nested Builder keeps the same pair
 * and can also hold lazily created sub-builders for fields 1 and 2. Data enters through the
 * Builder setters or through PARSER, which feeds a fresh Builder via mergeFrom(CodedInputStream)
 * and then calls buildPartial. It leaves through writeTo and getSerializedSize, and descriptor and
 * reflection lookups go to Tunnels.
 */
package com.intellij.platform.ijent.impl.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.SingleFieldBuilderV3;

import java.io.IOException;

/**
 *
 * <pre>
 * It fixates the hierarchy of error types related to TCP connection.
 * </pre>
 *
 * Protobuf type {@code ijent.grpc.TcpExchangeError}
 */
public final class TcpExchangeError extends GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:ijent.grpc.TcpExchangeError)
        TcpExchangeErrorOrBuilder {
private static final long serialVersionUID = 0L;
  // Use TcpExchangeError.newBuilder() to construct.
  private TcpExchangeError(GeneratedMessageV3.Builder<?> builder) {
    // The base constructor takes only the builder; the oneof case and slot are filled in
    // afterwards by Builder.buildPartialOneofs.
    super(builder);
  }
  /**
   * Leaves the case at 0 and the slot null, which is the unset state shared by DEFAULT_INSTANCE
   * and by instances made through newInstance.
   */
  private TcpExchangeError() {
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    // The base class calls this hook reflectively when it needs a fresh empty instance of this
    // exact type.
    return new TcpExchangeError();
  }

  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return Tunnels.internal_static_ijent_grpc_TcpExchangeError_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // Binds the reflective field accessors for both the message class and its Builder on first
    // use, so setField, getField and similar calls resolve against this schema.
    return Tunnels.internal_static_ijent_grpc_TcpExchangeError_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            TcpExchangeError.class, Builder.class);
  }

  /**
   * Field number of the active oneof alternative, or 0 when none is set; every assignment in this
   * file uses only 0 to 3. The slot below is read only according to this number: a Nothing for 1
   * or 2, and a String or ByteString for 3.
   */
  private int tcpXchgErrorCase_ = 0;
  @SuppressWarnings("serial")
  private Object tcpXchgError_;
  /**
   * Each constant's number equals the protobuf field number of its alternative, and 0 stands for
   * "nothing set", so the stored case int converts directly.
   */
  public enum TcpXchgErrorCase
      implements com.google.protobuf.Internal.EnumLite,
          InternalOneOfEnum {
    CONNECTION_RESET(1),
    CONNECTION_ABORTED(2),
    OTHER(3),
    TCPXCHGERROR_NOT_SET(0);
    private final int value;
    private TcpXchgErrorCase(int value) {
      this.value = value;
    }
    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static TcpXchgErrorCase valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Unknown numbers map to null, for example forNumber(4) returns null; the case fields here
     * only ever hold 0 to 3, so getTcpXchgErrorCase does not hit that branch.
     */
    public static TcpXchgErrorCase forNumber(int value) {
      switch (value) {
        case 1: return CONNECTION_RESET;
        case 2: return CONNECTION_ABORTED;
        case 3: return OTHER;
        case 0: return TCPXCHGERROR_NOT_SET;
        default: return null;
      }
    }
    public int getNumber() {
      return this.value;
    }
  };

  public TcpXchgErrorCase
  getTcpXchgErrorCase() {
    // Converts the stored int into the enum on each call rather than storing the enum itself.
    return TcpXchgErrorCase.forNumber(
        tcpXchgErrorCase_);
  }

  public static final int CONNECTION_RESET_FIELD_NUMBER = 1;
  /**
   * <code>.ijent.grpc.Nothing connection_reset = 1;</code>
   * @return Whether the connectionReset field is set.
   */
  @Override
  public boolean hasConnectionReset() {
    // Only the case number is checked, so a connection_reset that holds a default-valued Nothing
    // still reports true.
    return tcpXchgErrorCase_ == 1;
  }
  /**
   * <code>.ijent.grpc.Nothing connection_reset = 1;</code>
   * @return The connectionReset.
   */
  @Override
  public Nothing getConnectionReset() {
    // When another alternative is active, the default Nothing is returned rather than the slot
    // content, which then holds a different type.
    if (tcpXchgErrorCase_ == 1) {
       return (Nothing) tcpXchgError_;
    }
    return Nothing.getDefaultInstance();
  }
  /**
   * <code>.ijent.grpc.Nothing connection_reset = 1;</code>
   */
  @Override
  public NothingOrBuilder getConnectionResetOrBuilder() {
    // On the immutable message the stored Nothing itself serves as the read-only view.
    if (tcpXchgErrorCase_ == 1) {
       return (Nothing) tcpXchgError_;
    }
    return Nothing.getDefaultInstance();
  }

  public static final int CONNECTION_ABORTED_FIELD_NUMBER = 2;
  /**
   * <code>.ijent.grpc.Nothing connection_aborted = 2;</code>
   * @return Whether the connectionAborted field is set.
   */
  @Override
  public boolean hasConnectionAborted() {
    return tcpXchgErrorCase_ == 2;
  }
  /**
   * <code>.ijent.grpc.Nothing connection_aborted = 2;</code>
   * @return The connectionAborted.
   */
  @Override
  public Nothing getConnectionAborted() {
    if (tcpXchgErrorCase_ == 2) {
       return (Nothing) tcpXchgError_;
    }
    return Nothing.getDefaultInstance();
  }
  /**
   * <code>.ijent.grpc.Nothing connection_aborted = 2;</code>
   */
  @Override
  public NothingOrBuilder getConnectionAbortedOrBuilder() {
    if (tcpXchgErrorCase_ == 2) {
       return (Nothing) tcpXchgError_;
    }
    return Nothing.getDefaultInstance();
  }

  public static final int OTHER_FIELD_NUMBER = 3;
  /**
   * <code>string other = 3;</code>
   * @return Whether the other field is set.
   */
  public boolean hasOther() {
    return tcpXchgErrorCase_ == 3;
  }
  /**
   * <code>string other = 3;</code>
   * @return The other.
   */
  public String getOther() {
    // When field 3 is not active, ref stays "" and the method returns an empty string. A
    // ByteString in the slot is decoded as UTF-8 and the resulting String is written back while
    // the case is still 3, so repeated calls decode only once.
    Object ref = "";
    if (tcpXchgErrorCase_ == 3) {
      ref = tcpXchgError_;
    }
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.google.protobuf.ByteString bs =
          (com.google.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      if (tcpXchgErrorCase_ == 3) {
        tcpXchgError_ = s;
      }
      return s;
    }
  }
  /**
   * <code>string other = 3;</code>
   * @return The bytes for other.
   */
  public com.google.protobuf.ByteString
      getOtherBytes() {
    // Mirror of getOther: a String in the slot is encoded to UTF-8 and cached back as a
    // ByteString, so alternating calls to the two getters swap the slot's representation without
    // changing its content.
    Object ref = "";
    if (tcpXchgErrorCase_ == 3) {
      ref = tcpXchgError_;
    }
    if (ref instanceof String) {
      com.google.protobuf.ByteString b =
          com.google.protobuf.ByteString.copyFromUtf8(
              (String) ref);
      if (tcpXchgErrorCase_ == 3) {
        tcpXchgError_ = b;
      }
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }

  /**
   * -1 means not yet checked, 1 means initialized and 0 means not; this message has no required
   * fields, so the first check stores 1.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    // Reads the field once into a local so the two tests below see the same value.
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // At most one of these three branches can run, because the case holds a single number; on the
    // wire the active alternative is written under its field number.
    if (tcpXchgErrorCase_ == 1) {
      output.writeMessage(1, (Nothing) tcpXchgError_);
    }
    if (tcpXchgErrorCase_ == 2) {
      output.writeMessage(2, (Nothing) tcpXchgError_);
    }
    if (tcpXchgErrorCase_ == 3) {
      // writeString accepts the slot in either representation, String or ByteString, so no
      // conversion is needed before writing.
      GeneratedMessageV3.writeString(output, 3, tcpXchgError_);
    }
    // Unknown fields kept from parsing are written back, so data with unrecognised field numbers
    // survives a parse and write round trip.
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize comes from the base class and is -1 until first computed; the cache stays valid
    // because switching the slot between String and ByteString does not change the encoded bytes.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (tcpXchgErrorCase_ == 1) {
      size += CodedOutputStream
        .computeMessageSize(1, (Nothing) tcpXchgError_);
    }
    if (tcpXchgErrorCase_ == 2) {
      size += CodedOutputStream
        .computeMessageSize(2, (Nothing) tcpXchgError_);
    }
    if (tcpXchgErrorCase_ == 3) {
      // For example, other = "abc" costs one tag byte (26, field 3 length-delimited), one length
      // byte (3) and three data bytes, 5 bytes in total.
      size += GeneratedMessageV3.computeStringSize(3, tcpXchgError_);
    }
    // Unknown fields count toward the size so the result matches exactly what writeTo emits.
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof TcpExchangeError)) {
      // Objects of any other type fall back to the base class's comparison.
      return super.equals(obj);
    }
    TcpExchangeError other = (TcpExchangeError) obj;

    // The cases are compared first, so a reset and an aborted error are unequal even when both
    // carry equal Nothing values.
    if (!getTcpXchgErrorCase().equals(other.getTcpXchgErrorCase())) return false;
    switch (tcpXchgErrorCase_) {
      case 1:
        if (!getConnectionReset()
            .equals(other.getConnectionReset())) return false;
        break;
      case 2:
        if (!getConnectionAborted()
            .equals(other.getConnectionAborted())) return false;
        break;
      case 3:
        // Comparing through getOther decodes both sides, so a String-held value and a
        // ByteString-held value with the same UTF-8 content are equal.
        if (!getOther()
            .equals(other.getOther())) return false;
        break;
      case 0:
      default:
    }
    // Unknown fields take part in equality, so two messages that differ only in unrecognised
    // fields are not equal.
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 marks "not computed"; a hash that genuinely comes out as 0 is therefore recomputed on each
    // call, but stays correct.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    // The descriptor seeds the hash. Then the field number is mixed in before the value, so reset
    // and aborted alternatives with equal Nothing values still hash differently.
    hash = (19 * hash) + getDescriptor().hashCode();
    switch (tcpXchgErrorCase_) {
      case 1:
        hash = (37 * hash) + CONNECTION_RESET_FIELD_NUMBER;
        hash = (53 * hash) + getConnectionReset().hashCode();
        break;
      case 2:
        hash = (37 * hash) + CONNECTION_ABORTED_FIELD_NUMBER;
        hash = (53 * hash) + getConnectionAborted().hashCode();
        break;
      case 3:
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
   * All parseFrom overloads delegate to PARSER; the in-memory variants report malformed data as
   * InvalidProtocolBufferException.
   */
  public static TcpExchangeError parseFrom(
      java.nio.ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static TcpExchangeError parseFrom(
      java.nio.ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static TcpExchangeError parseFrom(
      com.google.protobuf.ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static TcpExchangeError parseFrom(
      com.google.protobuf.ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static TcpExchangeError parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static TcpExchangeError parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static TcpExchangeError parseFrom(java.io.InputStream input)
      throws IOException {
    // Stream-based parsing goes through parseWithIOException, which reports underlying read
    // failures as plain IOException instead of the protobuf wrapper.
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }
  public static TcpExchangeError parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }

  public static TcpExchangeError parseDelimitedFrom(java.io.InputStream input)
      throws IOException {
    // Reads a varint length prefix and then parses exactly that many bytes, which allows several
    // messages to be read one after another from one stream.
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
  }

  public static TcpExchangeError parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static TcpExchangeError parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }
  public static TcpExchangeError parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Starting from DEFAULT_INSTANCE.toBuilder() takes the shortcut in toBuilder and yields an
    // empty Builder.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(TcpExchangeError prototype) {
    // Copies the prototype's oneof and unknown fields into the new builder through the typed
    // mergeFrom.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so the merge is skipped for it.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // The parent receives change notifications when this builder is nested inside another
    // message's builder.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   *
   * <pre>
   * It fixates the hierarchy of error types related to TCP connection.
   * </pre>
   *
   * Protobuf type {@code ijent.grpc.TcpExchangeError}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:ijent.grpc.TcpExchangeError)
      TcpExchangeErrorOrBuilder {
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Same descriptor as the message's, so reflective code sees the Builder and the message as
      // one type.
      return Tunnels.internal_static_ijent_grpc_TcpExchangeError_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return Tunnels.internal_static_ijent_grpc_TcpExchangeError_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              TcpExchangeError.class, Builder.class);
    }

    // Construct using TcpExchangeError.newBuilder()
    private Builder() {
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
    }

    @Override
    public Builder clear() {
      // Existing sub-builders are cleared rather than discarded, so a later
      // getConnectionResetBuilder or getConnectionAbortedBuilder reuses them; the oneof itself
      // returns to case 0 with an empty slot.
      super.clear();
      bitField0_ = 0;
      if (connectionResetBuilder_ != null) {
        connectionResetBuilder_.clear();
      }
      if (connectionAbortedBuilder_ != null) {
        connectionAbortedBuilder_.clear();
      }
      tcpXchgErrorCase_ = 0;
      tcpXchgError_ = null;
      return this;
    }

    @Override
    public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return Tunnels.internal_static_ijent_grpc_TcpExchangeError_descriptor;
    }

    @Override
    public TcpExchangeError getDefaultInstanceForType() {
      return TcpExchangeError.getDefaultInstance();
    }

    @Override
    public TcpExchangeError build() {
      // isInitialized here returns true, so build never throws and produces the same result as
      // buildPartial.
      TcpExchangeError result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public TcpExchangeError buildPartial() {
      // Order matters: the message is created first, then the oneof is copied in, and onBuilt is
      // called last so that later edits to this builder notify its parent again.
      TcpExchangeError result = new TcpExchangeError(this);
      if (bitField0_ != 0) { buildPartial0(result); }
      buildPartialOneofs(result);
      onBuilt();
      return result;
    }

    private void buildPartial0(TcpExchangeError result) {
      int from_bitField0_ = bitField0_;
    }

    private void buildPartialOneofs(TcpExchangeError result) {
      // The slot is copied first and then replaced when a sub-builder owns the active alternative,
      // because while a sub-builder exists the slot is kept null.
      result.tcpXchgErrorCase_ = tcpXchgErrorCase_;
      result.tcpXchgError_ = this.tcpXchgError_;
      if (tcpXchgErrorCase_ == 1 &&
          connectionResetBuilder_ != null) {
        // Builds the sub-builder's current content into an immutable Nothing for the new message.
        result.tcpXchgError_ = connectionResetBuilder_.build();
      }
      if (tcpXchgErrorCase_ == 2 &&
          connectionAbortedBuilder_ != null) {
        result.tcpXchgError_ = connectionAbortedBuilder_.build();
      }
    }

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
    @Override
    public Builder mergeFrom(com.google.protobuf.Message other) {
      // A message of the same type takes the typed merge below; any other message is merged field
      // by field through reflection in the base class.
      if (other instanceof TcpExchangeError) {
        return mergeFrom((TcpExchangeError)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(TcpExchangeError other) {
      // The identity check against the default instance skips the work when there is nothing to
      // merge.
      if (other == TcpExchangeError.getDefaultInstance()) return this;
      // For field 1 or 2, the incoming value is merged into an existing value of the same
      // alternative, or replaces another one. For field 3, the incoming slot object is shared
      // directly, whether it is a String or a ByteString.
      switch (other.getTcpXchgErrorCase()) {
        case CONNECTION_RESET: {
          mergeConnectionReset(other.getConnectionReset());
          break;
        }
        case CONNECTION_ABORTED: {
          mergeConnectionAborted(other.getConnectionAborted());
          break;
        }
        case OTHER: {
          tcpXchgErrorCase_ = 3;
          tcpXchgError_ = other.tcpXchgError_;
          onChanged();
          break;
        }
        case TCPXCHGERROR_NOT_SET: {
          break;
        }
      }
      // Unknown fields from both messages are combined, not replaced.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      // A null registry is rejected before any input is consumed.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // readTag returns 0 at end of input. Each tag is fieldNumber × 8 + wireType, so 10, 18
          // and 26 are fields 1, 2 and 3 with length-delimited wire type 2.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            case 10: {
              // Reading into the field builder merges repeated occurrences of field 1 into one
              // value; getConnectionResetFieldBuilder has already switched the case to 1.
              input.readMessage(
                  getConnectionResetFieldBuilder().getBuilder(),
                  extensionRegistry);
              tcpXchgErrorCase_ = 1;
              break;
            } // case 10
            case 18: {
              input.readMessage(
                  getConnectionAbortedFieldBuilder().getBuilder(),
                  extensionRegistry);
              tcpXchgErrorCase_ = 2;
              break;
            } // case 18
            case 26: {
              // Invalid UTF-8 is rejected here with an InvalidProtocolBufferException; the decoded
              // String goes straight into the slot, and a later alternative in the stream
              // overrides an earlier one.
              String s = input.readStringRequireUtf8();
              tcpXchgErrorCase_ = 3;
              tcpXchgError_ = s;
              break;
            } // case 26
            default: {
              // Unrecognised tags are kept in the unknown field set; a false result means an
              // end-group tag, which ends this message.
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // Turns a wrapped I/O failure back into the original IOException, so callers see what the
        // stream actually threw.
        throw e.unwrapIOException();
      } finally {
        // Runs even after a failure, so a parent builder is notified of whatever was merged before
        // the error.
        onChanged();
      } // finally
      return this;
    }
    /**
     * Same encoding as the message's fields, except that while a sub-builder for case 1 or 2
     * exists, the slot is null and the value lives in that sub-builder.
     */
    private int tcpXchgErrorCase_ = 0;
    private Object tcpXchgError_;
    public TcpXchgErrorCase
        getTcpXchgErrorCase() {
      return TcpXchgErrorCase.forNumber(
          tcpXchgErrorCase_);
    }

    /**
     * Sub-builders are left untouched; their content is hidden because the getters check the case
     * before reading them.
     */
    public Builder clearTcpXchgError() {
      tcpXchgErrorCase_ = 0;
      tcpXchgError_ = null;
      onChanged();
      return this;
    }

    private int bitField0_;

    /**
     * Created on first demand by getConnectionResetFieldBuilder; from then on it, rather than the
     * slot, holds the field 1 value.
     */
    private SingleFieldBuilderV3<
        Nothing, Nothing.Builder, NothingOrBuilder> connectionResetBuilder_;
    /**
     * <code>.ijent.grpc.Nothing connection_reset = 1;</code>
     * @return Whether the connectionReset field is set.
     */
    @Override
    public boolean hasConnectionReset() {
      return tcpXchgErrorCase_ == 1;
    }
    /**
     * <code>.ijent.grpc.Nothing connection_reset = 1;</code>
     * @return The connectionReset.
     */
    @Override
    public Nothing getConnectionReset() {
      // Reads from whichever storage currently owns field 1, the slot or the sub-builder, and
      // falls back to the default Nothing when another alternative is active.
      if (connectionResetBuilder_ == null) {
        if (tcpXchgErrorCase_ == 1) {
          return (Nothing) tcpXchgError_;
        }
        return Nothing.getDefaultInstance();
      } else {
        if (tcpXchgErrorCase_ == 1) {
          return connectionResetBuilder_.getMessage();
        }
        return Nothing.getDefaultInstance();
      }
    }
    /**
     * <code>.ijent.grpc.Nothing connection_reset = 1;</code>
     */
    public Builder setConnectionReset(Nothing value) {
      // The null check applies only to direct storage; with a sub-builder, the value is handed to
      // setMessage instead.
      if (connectionResetBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        tcpXchgError_ = value;
        onChanged();
      } else {
        connectionResetBuilder_.setMessage(value);
      }
      tcpXchgErrorCase_ = 1;
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing connection_reset = 1;</code>
     */
    public Builder setConnectionReset(
        Nothing.Builder builderForValue) {
      // The builder argument is built into a message at call time, and that message is what gets
      // stored.
      if (connectionResetBuilder_ == null) {
        tcpXchgError_ = builderForValue.build();
        onChanged();
      } else {
        connectionResetBuilder_.setMessage(builderForValue.build());
      }
      tcpXchgErrorCase_ = 1;
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing connection_reset = 1;</code>
     */
    public Builder mergeConnectionReset(Nothing value) {
      // Merges into the current value only when field 1 is active and holds something other than
      // the default instance; otherwise the incoming value replaces the slot. For example, with
      // other = "x" active, this call drops the text and switches the case to 1.
      if (connectionResetBuilder_ == null) {
        if (tcpXchgErrorCase_ == 1 &&
            tcpXchgError_ != Nothing.getDefaultInstance()) {
          tcpXchgError_ = Nothing.newBuilder((Nothing) tcpXchgError_)
              .mergeFrom(value).buildPartial();
        } else {
          tcpXchgError_ = value;
        }
        onChanged();
      } else {
        if (tcpXchgErrorCase_ == 1) {
          connectionResetBuilder_.mergeFrom(value);
        } else {
          connectionResetBuilder_.setMessage(value);
        }
      }
      tcpXchgErrorCase_ = 1;
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing connection_reset = 1;</code>
     */
    public Builder clearConnectionReset() {
      // In direct mode, nothing changes unless field 1 is active; with a sub-builder, the
      // sub-builder is cleared in every case, even while another alternative stays active.
      if (connectionResetBuilder_ == null) {
        if (tcpXchgErrorCase_ == 1) {
          tcpXchgErrorCase_ = 0;
          tcpXchgError_ = null;
          onChanged();
        }
      } else {
        if (tcpXchgErrorCase_ == 1) {
          tcpXchgErrorCase_ = 0;
          tcpXchgError_ = null;
        }
        connectionResetBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing connection_reset = 1;</code>
     */
    public Nothing.Builder getConnectionResetBuilder() {
      // Obtaining the nested builder switches the oneof to field 1 as a side effect, dropping any
      // other alternative.
      return getConnectionResetFieldBuilder().getBuilder();
    }
    /**
     * <code>.ijent.grpc.Nothing connection_reset = 1;</code>
     */
    @Override
    public NothingOrBuilder getConnectionResetOrBuilder() {
      // Prefers the live sub-builder view when one exists, so callers see edits not yet built into
      // a message.
      if ((tcpXchgErrorCase_ == 1) && (connectionResetBuilder_ != null)) {
        return connectionResetBuilder_.getMessageOrBuilder();
      } else {
        if (tcpXchgErrorCase_ == 1) {
          return (Nothing) tcpXchgError_;
        }
        return Nothing.getDefaultInstance();
      }
    }
    /**
     * <code>.ijent.grpc.Nothing connection_reset = 1;</code>
     */
    private SingleFieldBuilderV3<
        Nothing, Nothing.Builder, NothingOrBuilder>
        getConnectionResetFieldBuilder() {
      // Seeds the new sub-builder with the current field 1 value, or with the default instance
      // when another case was active, then nulls the slot so the value has a single owner. isClean
      // tells the sub-builder whether this builder currently needs to propagate changes.
      if (connectionResetBuilder_ == null) {
        if (!(tcpXchgErrorCase_ == 1)) {
          tcpXchgError_ = Nothing.getDefaultInstance();
        }
        connectionResetBuilder_ = new SingleFieldBuilderV3<
            Nothing, Nothing.Builder, NothingOrBuilder>(
                (Nothing) tcpXchgError_,
                getParentForChildren(),
                isClean());
        tcpXchgError_ = null;
      }
      // Runs on every call, including when the sub-builder already existed, so any access through
      // here makes field 1 the active alternative.
      tcpXchgErrorCase_ = 1;
      onChanged();
      return connectionResetBuilder_;
    }

    /**
     * Holds the field 2 value once created, following the same rules as connectionResetBuilder_
     * with case number 2.
     */
    private SingleFieldBuilderV3<
        Nothing, Nothing.Builder, NothingOrBuilder> connectionAbortedBuilder_;
    /**
     * <code>.ijent.grpc.Nothing connection_aborted = 2;</code>
     * @return Whether the connectionAborted field is set.
     */
    @Override
    public boolean hasConnectionAborted() {
      return tcpXchgErrorCase_ == 2;
    }
    /**
     * <code>.ijent.grpc.Nothing connection_aborted = 2;</code>
     * @return The connectionAborted.
     */
    @Override
    public Nothing getConnectionAborted() {
      // Chooses between slot and sub-builder storage for field 2, and returns the default Nothing
      // when another alternative is active.
      if (connectionAbortedBuilder_ == null) {
        if (tcpXchgErrorCase_ == 2) {
          return (Nothing) tcpXchgError_;
        }
        return Nothing.getDefaultInstance();
      } else {
        if (tcpXchgErrorCase_ == 2) {
          return connectionAbortedBuilder_.getMessage();
        }
        return Nothing.getDefaultInstance();
      }
    }
    /**
     * <code>.ijent.grpc.Nothing connection_aborted = 2;</code>
     */
    public Builder setConnectionAborted(Nothing value) {
      // As with field 1, null is rejected only in direct mode, and the case switches to 2 in both
      // modes.
      if (connectionAbortedBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        tcpXchgError_ = value;
        onChanged();
      } else {
        connectionAbortedBuilder_.setMessage(value);
      }
      tcpXchgErrorCase_ = 2;
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing connection_aborted = 2;</code>
     */
    public Builder setConnectionAborted(
        Nothing.Builder builderForValue) {
      if (connectionAbortedBuilder_ == null) {
        tcpXchgError_ = builderForValue.build();
        onChanged();
      } else {
        connectionAbortedBuilder_.setMessage(builderForValue.build());
      }
      tcpXchgErrorCase_ = 2;
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing connection_aborted = 2;</code>
     */
    public Builder mergeConnectionAborted(Nothing value) {
      // Merges into an existing non-default field 2 value, and otherwise replaces the slot,
      // discarding whichever alternative was active before.
      if (connectionAbortedBuilder_ == null) {
        if (tcpXchgErrorCase_ == 2 &&
            tcpXchgError_ != Nothing.getDefaultInstance()) {
          tcpXchgError_ = Nothing.newBuilder((Nothing) tcpXchgError_)
              .mergeFrom(value).buildPartial();
        } else {
          tcpXchgError_ = value;
        }
        onChanged();
      } else {
        if (tcpXchgErrorCase_ == 2) {
          connectionAbortedBuilder_.mergeFrom(value);
        } else {
          connectionAbortedBuilder_.setMessage(value);
        }
      }
      tcpXchgErrorCase_ = 2;
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing connection_aborted = 2;</code>
     */
    public Builder clearConnectionAborted() {
      // The sub-builder, if present, is cleared regardless of which alternative is active.
      if (connectionAbortedBuilder_ == null) {
        if (tcpXchgErrorCase_ == 2) {
          tcpXchgErrorCase_ = 0;
          tcpXchgError_ = null;
          onChanged();
        }
      } else {
        if (tcpXchgErrorCase_ == 2) {
          tcpXchgErrorCase_ = 0;
          tcpXchgError_ = null;
        }
        connectionAbortedBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing connection_aborted = 2;</code>
     */
    public Nothing.Builder getConnectionAbortedBuilder() {
      // Like getConnectionResetBuilder, this switches the active alternative to field 2.
      return getConnectionAbortedFieldBuilder().getBuilder();
    }
    /**
     * <code>.ijent.grpc.Nothing connection_aborted = 2;</code>
     */
    @Override
    public NothingOrBuilder getConnectionAbortedOrBuilder() {
      if ((tcpXchgErrorCase_ == 2) && (connectionAbortedBuilder_ != null)) {
        return connectionAbortedBuilder_.getMessageOrBuilder();
      } else {
        if (tcpXchgErrorCase_ == 2) {
          return (Nothing) tcpXchgError_;
        }
        return Nothing.getDefaultInstance();
      }
    }
    /**
     * <code>.ijent.grpc.Nothing connection_aborted = 2;</code>
     */
    private SingleFieldBuilderV3<
        Nothing, Nothing.Builder, NothingOrBuilder>
        getConnectionAbortedFieldBuilder() {
      // Moves the current field 2 value, or the default instance, into a new sub-builder and nulls
      // the slot; the case is then forced to 2.
      if (connectionAbortedBuilder_ == null) {
        if (!(tcpXchgErrorCase_ == 2)) {
          tcpXchgError_ = Nothing.getDefaultInstance();
        }
        connectionAbortedBuilder_ = new SingleFieldBuilderV3<
            Nothing, Nothing.Builder, NothingOrBuilder>(
                (Nothing) tcpXchgError_,
                getParentForChildren(),
                isClean());
        tcpXchgError_ = null;
      }
      tcpXchgErrorCase_ = 2;
      onChanged();
      return connectionAbortedBuilder_;
    }

    /**
     * <code>string other = 3;</code>
     * @return Whether the other field is set.
     */
    @Override
    public boolean hasOther() {
      return tcpXchgErrorCase_ == 3;
    }
    /**
     * <code>string other = 3;</code>
     * @return The other.
     */
    @Override
    public String getOther() {
      // Same lazy caching as the message's getOther; it returns "" when field 3 is not active.
      Object ref = "";
      if (tcpXchgErrorCase_ == 3) {
        ref = tcpXchgError_;
      }
      if (!(ref instanceof String)) {
        com.google.protobuf.ByteString bs =
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (tcpXchgErrorCase_ == 3) {
          tcpXchgError_ = s;
        }
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string other = 3;</code>
     * @return The bytes for other.
     */
    @Override
    public com.google.protobuf.ByteString
        getOtherBytes() {
      // Encodes a String slot to UTF-8 once and caches the bytes while field 3 stays active.
      Object ref = "";
      if (tcpXchgErrorCase_ == 3) {
        ref = tcpXchgError_;
      }
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        if (tcpXchgErrorCase_ == 3) {
          tcpXchgError_ = b;
        }
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    /**
     * <code>string other = 3;</code>
     * @param value The other to set.
     * @return This builder for chaining.
     */
    public Builder setOther(
        String value) {
      // Setting the text discards any connection_reset or connection_aborted value held in the
      // slot, while sub-builders keep their content hidden behind the case.
      if (value == null) { throw new NullPointerException(); }
      tcpXchgErrorCase_ = 3;
      tcpXchgError_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string other = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearOther() {
      if (tcpXchgErrorCase_ == 3) {
        tcpXchgErrorCase_ = 0;
        tcpXchgError_ = null;
        onChanged();
      }
      return this;
    }
    /**
     * <code>string other = 3;</code>
     * @param value The bytes for other to set.
     * @return This builder for chaining.
     */
    public Builder setOtherBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Bytes that are not valid UTF-8 are refused before being stored, so getOther can later
      // decode them without loss.
      checkByteStringIsUtf8(value);
      tcpXchgErrorCase_ = 3;
      tcpXchgError_ = value;
      onChanged();
      return this;
    }
    @Override
    public final Builder setUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      // Overridden only to narrow the return type to this Builder for call chaining.
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:ijent.grpc.TcpExchangeError)
  }

  // @@protoc_insertion_point(class_scope:ijent.grpc.TcpExchangeError)
  private static final TcpExchangeError DEFAULT_INSTANCE;
  static {
    // The unset instance, shared by getDefaultInstance and newBuilder and compared by identity in
    // mergeFrom and toBuilder.
    DEFAULT_INSTANCE = new TcpExchangeError();
  }

  public static TcpExchangeError getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final com.google.protobuf.Parser<TcpExchangeError>
      PARSER = new com.google.protobuf.AbstractParser<TcpExchangeError>() {
    @Override
    public TcpExchangeError parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Each parse uses a fresh Builder, so no state carries over between calls.
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On malformed input, whatever was merged so far is attached to the exception as the
        // unfinished message.
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (com.google.protobuf.UninitializedMessageException e) {
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (IOException e) {
        // Other I/O failures are wrapped so that this method reports every failure as
        // InvalidProtocolBufferException, each with the partial result attached.
        throw new InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      // buildPartial skips the initialization check; this message has no required fields, so
      // nothing is lost by that.
      return builder.buildPartial();
    }
  };

  public static com.google.protobuf.Parser<TcpExchangeError> parser() {
    // Same parser as getParserForType; the static form allows parsing without an existing
    // instance.
    return PARSER;
  }

  @Override
  public com.google.protobuf.Parser<TcpExchangeError> getParserForType() {
    return PARSER;
  }

  @Override
  public TcpExchangeError getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
