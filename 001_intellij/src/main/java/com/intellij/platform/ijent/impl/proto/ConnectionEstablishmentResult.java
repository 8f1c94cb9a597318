/*
 * Holds the outcome of setting up a connection as a protocol buffers message with one oneof,
 * connResult. The oneof carries at most one of eight members: five Nothing markers (forwarding
 * successful, host unreachable, connection refused, ambiguous address, connection timeout) and
 * three text details (socket creation error, resolve failure, other). Both the message and its
 * nested Builder keep that state as a pair, a case number plus one Object slot, and every typed
 * getter checks the case before casting and falls back to a default. Bytes come in through PARSER,
 * which runs Builder.mergeFrom(CodedInputStream) tag by tag, and go out through getSerializedSize
 * and writeTo. Builder.buildPartial copies the pair, or a sub-builder's result, into a new
 * instance, and descriptors and reflective accessors come from the Tunnels class.
 */
package com.intellij.platform.ijent.impl.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Read-only view of one result, as far as callers go. Every public accessor derives its answer
 * from connResultCase_ and connResult_, plus the unknown fields the base class keeps for tags this
 * type does not recognise.
 */
public final class ConnectionEstablishmentResult extends GeneratedMessageV3 implements ConnectionEstablishmentResultOrBuilder {
  private static final long serialVersionUID = 0L;
  /**
   * Called only from Builder.buildPartial. The base constructor takes over the builder's unknown
   * fields, and buildPartialOneofs then fills in the oneof pair.
   */
  private ConnectionEstablishmentResult(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Leaves connResultCase_ at 0 and connResult_ null, which is the empty message with no member
   * set. DEFAULT_INSTANCE and newInstance are both built this way.
   */
  private ConnectionEstablishmentResult() {
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    // Supplies a fresh empty instance to the base class's instance-creation hook; it is a new
    // object, not DEFAULT_INSTANCE.
    return new ConnectionEstablishmentResult();
  }

  public static final Descriptors.Descriptor
      getDescriptor() {
    // Static descriptor lookup shared with Builder.getDescriptor and getDescriptorForType, so
    // reflective code sees one schema for both the message and its builder.
    return Tunnels.internal_static_ijent_grpc_ConnectionEstablishmentResult_descriptor;
  }

  @Override
  @SuppressWarnings({"rawtypes"})
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // ensureFieldAccessorsInitialized binds the reflective accessor table to this class and its
    // Builder on first use; later calls reuse the bound table. Reflective getField and setField go
    // through it.
    return Tunnels.internal_static_ijent_grpc_ConnectionEstablishmentResult_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            ConnectionEstablishmentResult.class, ConnectionEstablishmentResult.Builder.class);
  }

  /**
   * Field number of the member currently held, 1 to 8, or 0 when none is set. Every accessor tests
   * it before casting connResult_, because the slot is shared by all eight members.
   */
  private int connResultCase_ = 0;
  /**
   * Value of the active member. It is a Nothing for cases 1, 3, 4, 6 and 8, and a String or a
   * ByteString for cases 2, 5 and 7, depending on which form was stored or last requested.
   */
  @SuppressWarnings("serial")
  private Object connResult_;
  /**
   * Names the oneof members by wire field number. RESOLVE_FAILURE (5) is declared before
   * CONNECTION_REFUSED (4) and CONNRESULT_NOT_SET comes last, so ordinal() never lines up with
   * getNumber(); only the number belongs on the wire or in storage.
   */
  public enum ConnResultCase
      implements Internal.EnumLite,
          AbstractMessageLite.InternalOneOfEnum {
    FORWARDING_SUCCESSFUL(1),
    SOCKET_CREATION_ERROR(2),
    HOST_UNREACHABLE(3),
    RESOLVE_FAILURE(5),
    CONNECTION_REFUSED(4),
    AMBIGUOUS_ADDRESS(6),
    OTHER(7),
    CONNECTION_TIMEOUT(8),
    CONNRESULT_NOT_SET(0);
    private final int value;
    private ConnResultCase(int value) {
      this.value = value;
    }
    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static ConnResultCase valueOf(int value) {
      // Kept for older callers; it behaves exactly like forNumber, including returning null for a
      // number it does not know.
      return forNumber(value);
    }

    public static ConnResultCase forNumber(int value) {
      // Maps a field number back to its constant. Any number outside 0 to 8, such as 9 or -1,
      // yields null rather than an exception, so a caller that switches on the result must handle
      // null.
      switch (value) {
        case 1: return FORWARDING_SUCCESSFUL;
        case 2: return SOCKET_CREATION_ERROR;
        case 3: return HOST_UNREACHABLE;
        case 5: return RESOLVE_FAILURE;
        case 4: return CONNECTION_REFUSED;
        case 6: return AMBIGUOUS_ADDRESS;
        case 7: return OTHER;
        case 8: return CONNECTION_TIMEOUT;
        case 0: return CONNRESULT_NOT_SET;
        default: return null;
      }
    }
    /**
     * Returns the wire field number, not the ordinal: for RESOLVE_FAILURE this gives 5, while its
     * ordinal is 3.
     */
    public int getNumber() {
      return this.value;
    }
  };

  public ConnResultCase
  getConnResultCase() {
    // Converts the stored number into the enum. connResultCase_ only receives values 0 to 8 in
    // this class, so this getter does not return null.
    return ConnResultCase.forNumber(
        connResultCase_);
  }

  /**
   * Field number of forwarding_successful. On the wire it appears as tag 10: 1 shifted left by 3,
   * plus wire type 2 for a length-delimited body.
   */
  public static final int FORWARDING_SUCCESSFUL_FIELD_NUMBER = 1;
  /**
   * <code>.ijent.grpc.Nothing forwarding_successful = 1;</code>
   * @return Whether the forwardingSuccessful field is set.
   */
  @Override
  public boolean hasForwardingSuccessful() {
    // Presence depends only on the case number, not on comparing the stored value with a default
    // instance.
    return connResultCase_ == 1;
  }
  /**
   * <code>.ijent.grpc.Nothing forwarding_successful = 1;</code>
   * @return The forwardingSuccessful.
   */
  @Override
  public Nothing getForwardingSuccessful() {
    // The cast is made only after the case check, because connResult_ may hold a String or another
    // member's value. When a different member is active the shared default Nothing is returned,
    // never null.
    if (connResultCase_ == 1) {
       return (Nothing) connResult_;
    }
    return Nothing.getDefaultInstance();
  }
  /**
   * <code>.ijent.grpc.Nothing forwarding_successful = 1;</code>
   */
  @Override
  public NothingOrBuilder getForwardingSuccessfulOrBuilder() {
    // In a built message the stored Nothing serves as its own read-only view, so no builder is
    // involved on this side.
    if (connResultCase_ == 1) {
       return (Nothing) connResult_;
    }
    return Nothing.getDefaultInstance();
  }

  /**
   * Field 2 is a string member; on the wire it is tag 18 (2 << 3 | 2).
   */
  public static final int SOCKET_CREATION_ERROR_FIELD_NUMBER = 2;
  /**
   * <code>string socket_creation_error = 2;</code>
   * @return Whether the socketCreationError field is set.
   */
  public boolean hasSocketCreationError() {
    // True only when the message was built or parsed with socket_creation_error as the chosen
    // member.
    return connResultCase_ == 2;
  }
  /**
   * <code>string socket_creation_error = 2;</code>
   * @return The socketCreationError.
   */
  public String getSocketCreationError() {
    // Starting from the empty string means a call made while another member is active returns an
    // empty text and never reads or changes connResult_.
    Object ref = "";
    if (connResultCase_ == 2) {
      ref = connResult_;
    }
    // A String means the text was already decoded, or was set as text, and is returned as is.
    if (ref instanceof String) {
      return (String) ref;
    } else {
      // Reaching here means ref is the ByteString form, stored by the parser's path through the
      // builder or by setSocketCreationErrorBytes.
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      // Caches the decoded text in place of the bytes, so later calls skip decoding. The case is
      // checked again so that only this member's slot is overwritten.
      if (connResultCase_ == 2) {
        connResult_ = s;
      }
      return s;
    }
  }
  /**
   * <code>string socket_creation_error = 2;</code>
   * @return The bytes for socketCreationError.
   */
  public ByteString
      getSocketCreationErrorBytes() {
    // Mirror of getSocketCreationError. Calling the two getters in turn flips the cached form
    // between String and ByteString each time.
    Object ref = "";
    if (connResultCase_ == 2) {
      ref = connResult_;
    }
    if (ref instanceof String) {
      // Encodes to UTF-8 and caches the result when this member is active. When another member is
      // active, an empty ByteString is made on each call and nothing is cached.
      ByteString b = ByteString.copyFromUtf8((String) ref);
      if (connResultCase_ == 2) {
        connResult_ = b;
      }
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * Tag 26 on the wire (3 << 3 | 2).
   */
  public static final int HOST_UNREACHABLE_FIELD_NUMBER = 3;
  /**
   * <code>.ijent.grpc.Nothing host_unreachable = 3;</code>
   * @return Whether the hostUnreachable field is set.
   */
  @Override
  public boolean hasHostUnreachable() {
    // Like every has-method here, this reads only the case number; the Nothing value itself plays
    // no part.
    return connResultCase_ == 3;
  }
  /**
   * <code>.ijent.grpc.Nothing host_unreachable = 3;</code>
   * @return The hostUnreachable.
   */
  @Override
  public Nothing getHostUnreachable() {
    // Returns the stored marker when case 3 is active, otherwise the shared default Nothing, so
    // callers never need a null check.
    if (connResultCase_ == 3) {
       return (Nothing) connResult_;
    }
    return Nothing.getDefaultInstance();
  }
  /**
   * <code>.ijent.grpc.Nothing host_unreachable = 3;</code>
   */
  @Override
  public NothingOrBuilder getHostUnreachableOrBuilder() {
    // Same value as getHostUnreachable, typed as the read-only interface expected by callers that
    // accept either a message or a builder.
    if (connResultCase_ == 3) {
       return (Nothing) connResult_;
    }
    return Nothing.getDefaultInstance();
  }

  /**
   * Field number 5, although it is declared between fields 3 and 4. It appears as tag 42 on the
   * wire (5 << 3 | 2).
   */
  public static final int RESOLVE_FAILURE_FIELD_NUMBER = 5;
  /**
   * <code>string resolve_failure = 5;</code>
   * @return Whether the resolveFailure field is set.
   */
  public boolean hasResolveFailure() {
    // Only field number 5 counts, even though this member sits fourth in the enum's declaration
    // order.
    return connResultCase_ == 5;
  }
  /**
   * <code>string resolve_failure = 5;</code>
   * @return The resolveFailure.
   */
  public String getResolveFailure() {
    // Uses the same lazy String and ByteString caching as socket_creation_error, keyed on case 5;
    // an inactive member yields an empty text.
    Object ref = "";
    if (connResultCase_ == 5) {
      ref = connResult_;
    }
    if (ref instanceof String) {
      return (String) ref;
    } else {
      // Bytes stored by parsing are decoded here, and the decoded text replaces them in
      // connResult_ while case 5 is active.
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      if (connResultCase_ == 5) {
        connResult_ = s;
      }
      return s;
    }
  }
  /**
   * <code>string resolve_failure = 5;</code>
   * @return The bytes for resolveFailure.
   */
  public ByteString
      getResolveFailureBytes() {
    // Encodes the cached String to UTF-8 on demand. After this call connResult_ holds the
    // ByteString until getResolveFailure turns it back into text.
    Object ref = "";
    if (connResultCase_ == 5) {
      ref = connResult_;
    }
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8((String) ref);
      if (connResultCase_ == 5) {
        connResult_ = b;
      }
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * Tag 34 on the wire (4 << 3 | 2).
   */
  public static final int CONNECTION_REFUSED_FIELD_NUMBER = 4;
  /**
   * <code>.ijent.grpc.Nothing connection_refused = 4;</code>
   * @return Whether the connectionRefused field is set.
   */
  @Override
  public boolean hasConnectionRefused() {
    // Reports connection_refused only; because the oneof holds one member, this cannot be true
    // together with any other has-method.
    return connResultCase_ == 4;
  }
  /**
   * <code>.ijent.grpc.Nothing connection_refused = 4;</code>
   * @return The connectionRefused.
   */
  @Override
  public Nothing getConnectionRefused() {
    // The same fallback rule as the other Nothing getters applies: the real value only when case 4
    // is active, the default instance otherwise.
    if (connResultCase_ == 4) {
       return (Nothing) connResult_;
    }
    return Nothing.getDefaultInstance();
  }
  /**
   * <code>.ijent.grpc.Nothing connection_refused = 4;</code>
   */
  @Override
  public NothingOrBuilder getConnectionRefusedOrBuilder() {
    if (connResultCase_ == 4) {
       return (Nothing) connResult_;
    }
    return Nothing.getDefaultInstance();
  }

  /**
   * Tag 50 on the wire (6 << 3 | 2).
   */
  public static final int AMBIGUOUS_ADDRESS_FIELD_NUMBER = 6;
  /**
   * <code>.ijent.grpc.Nothing ambiguous_address = 6;</code>
   * @return Whether the ambiguousAddress field is set.
   */
  @Override
  public boolean hasAmbiguousAddress() {
    // True only while ambiguous_address is the single selected member.
    return connResultCase_ == 6;
  }
  /**
   * <code>.ijent.grpc.Nothing ambiguous_address = 6;</code>
   * @return The ambiguousAddress.
   */
  @Override
  public Nothing getAmbiguousAddress() {
    // The cast is reached only for case 6, where connResult_ is known to hold a Nothing.
    if (connResultCase_ == 6) {
       return (Nothing) connResult_;
    }
    return Nothing.getDefaultInstance();
  }
  /**
   * <code>.ijent.grpc.Nothing ambiguous_address = 6;</code>
   */
  @Override
  public NothingOrBuilder getAmbiguousAddressOrBuilder() {
    if (connResultCase_ == 6) {
       return (Nothing) connResult_;
    }
    return Nothing.getDefaultInstance();
  }

  /**
   * Tag 58 on the wire (7 << 3 | 2).
   */
  public static final int OTHER_FIELD_NUMBER = 7;
  /**
   * <code>string other = 7;</code>
   * @return Whether the other field is set.
   */
  public boolean hasOther() {
    return connResultCase_ == 7;
  }
  /**
   * <code>string other = 7;</code>
   * @return The other.
   */
  public String getOther() {
    // Same lazy decode-and-cache pattern, keyed on case 7; the String form is cached once the
    // bytes have been decoded.
    Object ref = "";
    if (connResultCase_ == 7) {
      ref = connResult_;
    }
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      if (connResultCase_ == 7) {
        connResult_ = s;
      }
      return s;
    }
  }
  /**
   * <code>string other = 7;</code>
   * @return The bytes for other.
   */
  public ByteString
      getOtherBytes() {
    // Returns or caches the UTF-8 bytes for case 7; when this member is inactive, a fresh empty
    // ByteString is returned and nothing is stored.
    Object ref = "";
    if (connResultCase_ == 7) {
      ref = connResult_;
    }
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8((String) ref);
      if (connResultCase_ == 7) {
        connResult_ = b;
      }
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * Tag 66 on the wire (8 << 3 | 2).
   */
  public static final int CONNECTION_TIMEOUT_FIELD_NUMBER = 8;
  /**
   * <code>.ijent.grpc.Nothing connection_timeout = 8;</code>
   * @return Whether the connectionTimeout field is set.
   */
  @Override
  public boolean hasConnectionTimeout() {
    // Presence of connection_timeout follows only from case 8 being the stored number.
    return connResultCase_ == 8;
  }
  /**
   * <code>.ijent.grpc.Nothing connection_timeout = 8;</code>
   * @return The connectionTimeout.
   */
  @Override
  public Nothing getConnectionTimeout() {
    // Casts to Nothing only when case 8 is active, else falls back to the shared default.
    if (connResultCase_ == 8) {
       return (Nothing) connResult_;
    }
    return Nothing.getDefaultInstance();
  }
  /**
   * <code>.ijent.grpc.Nothing connection_timeout = 8;</code>
   */
  @Override
  public NothingOrBuilder getConnectionTimeoutOrBuilder() {
    if (connResultCase_ == 8) {
       return (Nothing) connResult_;
    }
    return Nothing.getDefaultInstance();
  }

  /**
   * Memo for isInitialized: -1 means not yet checked, 0 means known to be missing required data,
   * and 1 means known to be complete.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    // With no required fields to check, the first call stores 1 and returns true; later calls take
    // the fast path.
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // At most one branch runs, because connResultCase_ holds a single number. Fields are emitted
    // in field-number order 1 to 8, so the byte layout does not depend on declaration order.
    if (connResultCase_ == 1) {
      output.writeMessage(1, (Nothing) connResult_);
    }
    if (connResultCase_ == 2) {
      // writeString accepts connResult_ in either form: a cached ByteString is written directly
      // and a String is encoded as UTF-8.
      GeneratedMessageV3.writeString(output, 2, connResult_);
    }
    if (connResultCase_ == 3) {
      output.writeMessage(3, (Nothing) connResult_);
    }
    if (connResultCase_ == 4) {
      output.writeMessage(4, (Nothing) connResult_);
    }
    if (connResultCase_ == 5) {
      GeneratedMessageV3.writeString(output, 5, connResult_);
    }
    if (connResultCase_ == 6) {
      output.writeMessage(6, (Nothing) connResult_);
    }
    if (connResultCase_ == 7) {
      GeneratedMessageV3.writeString(output, 7, connResult_);
    }
    if (connResultCase_ == 8) {
      output.writeMessage(8, (Nothing) connResult_);
    }
    // Fields not recognised while parsing are written back unchanged after the known member, so
    // passing a message along keeps them.
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize starts at -1 in the base class, and the first computed size is reused
    // afterwards. Swapping String for ByteString in a getter does not change the encoded length,
    // so the cached size stays correct.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (connResultCase_ == 1) {
      // computeMessageSize counts the tag, the length prefix and the body. If the Nothing
      // serialises to zero bytes, this member costs 2 bytes: one for tag 10 and one for the length
      // 0.
      size += CodedOutputStream.computeMessageSize(1, (Nothing) connResult_);
    }
    if (connResultCase_ == 2) {
      // computeStringSize handles both stored forms. For a 5-byte UTF-8 text on field 2 it gives 1
      // tag byte + 1 length byte + 5 = 7.
      size += GeneratedMessageV3.computeStringSize(2, connResult_);
    }
    if (connResultCase_ == 3) {
      size += CodedOutputStream.computeMessageSize(3, (Nothing) connResult_);
    }
    if (connResultCase_ == 4) {
      size += CodedOutputStream.computeMessageSize(4, (Nothing) connResult_);
    }
    if (connResultCase_ == 5) {
      size += GeneratedMessageV3.computeStringSize(5, connResult_);
    }
    if (connResultCase_ == 6) {
      size += CodedOutputStream.computeMessageSize(6, (Nothing) connResult_);
    }
    if (connResultCase_ == 7) {
      size += GeneratedMessageV3.computeStringSize(7, connResult_);
    }
    if (connResultCase_ == 8) {
      size += CodedOutputStream.computeMessageSize(8, (Nothing) connResult_);
    }
    // Unknown fields are counted too, matching what writeTo emits last.
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    // A different type is not rejected outright; the base implementation decides.
    if (!(obj instanceof ConnectionEstablishmentResult)) {
      return super.equals(obj);
    }
    ConnectionEstablishmentResult other = (ConnectionEstablishmentResult) obj;

    // Differing cases settle inequality at once. After this check both sides hold the same member,
    // so one getter pair per case is enough.
    if (!getConnResultCase().equals(other.getConnResultCase())) return false;
    switch (connResultCase_) {
      case 1:
        if (!getForwardingSuccessful()
            .equals(other.getForwardingSuccessful())) return false;
        break;
      case 2:
        // Comparison goes through the String getter, so one side stored as ByteString and the
        // other as String still compare equal by text. As a side effect both sides end up caching
        // the String form.
        if (!getSocketCreationError()
            .equals(other.getSocketCreationError())) return false;
        break;
      case 3:
        if (!getHostUnreachable()
            .equals(other.getHostUnreachable())) return false;
        break;
      case 5:
        if (!getResolveFailure()
            .equals(other.getResolveFailure())) return false;
        break;
      case 4:
        if (!getConnectionRefused()
            .equals(other.getConnectionRefused())) return false;
        break;
      case 6:
        if (!getAmbiguousAddress()
            .equals(other.getAmbiguousAddress())) return false;
        break;
      case 7:
        if (!getOther()
            .equals(other.getOther())) return false;
        break;
      case 8:
        if (!getConnectionTimeout()
            .equals(other.getConnectionTimeout())) return false;
        break;
      // With no member set, only the unknown fields remain to compare.
      case 0:
      default:
    }
    // Unknown fields take part in equality, so two results with the same member but different
    // unrecognised data are unequal.
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Zero means the hash has not been computed yet. A hash that happens to come out as 0 is
    // therefore recomputed on every call, always yielding the same value.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Seeding with 41 and folding in the descriptor's hash keeps messages of different types with
    // similar content apart.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    switch (connResultCase_) {
      case 1:
        // The field number is mixed in before the value, using multipliers 37 and 53, the same
        // pattern for every case below.
        hash = (37 * hash) + FORWARDING_SUCCESSFUL_FIELD_NUMBER;
        hash = (53 * hash) + getForwardingSuccessful().hashCode();
        break;
      case 2:
        // Mixing in the number tells apart members with equal values. For example, an empty
        // socket_creation_error and an empty other reach 37*h + 2 and 37*h + 7 before the same 53
        // * "".hashCode() step, which adds 0.
        hash = (37 * hash) + SOCKET_CREATION_ERROR_FIELD_NUMBER;
        hash = (53 * hash) + getSocketCreationError().hashCode();
        break;
      case 3:
        hash = (37 * hash) + HOST_UNREACHABLE_FIELD_NUMBER;
        hash = (53 * hash) + getHostUnreachable().hashCode();
        break;
      case 5:
        hash = (37 * hash) + RESOLVE_FAILURE_FIELD_NUMBER;
        hash = (53 * hash) + getResolveFailure().hashCode();
        break;
      case 4:
        hash = (37 * hash) + CONNECTION_REFUSED_FIELD_NUMBER;
        hash = (53 * hash) + getConnectionRefused().hashCode();
        break;
      case 6:
        hash = (37 * hash) + AMBIGUOUS_ADDRESS_FIELD_NUMBER;
        hash = (53 * hash) + getAmbiguousAddress().hashCode();
        break;
      case 7:
        hash = (37 * hash) + OTHER_FIELD_NUMBER;
        hash = (53 * hash) + getOther().hashCode();
        break;
      case 8:
        hash = (37 * hash) + CONNECTION_TIMEOUT_FIELD_NUMBER;
        hash = (53 * hash) + getConnectionTimeout().hashCode();
        break;
      case 0:
      default:
    }
    // Unknown fields are folded in last, in line with equals comparing them.
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static ConnectionEstablishmentResult parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    // Every parseFrom overload delegates to PARSER. The buffer, byte-array and ByteString forms
    // report malformed input as InvalidProtocolBufferException.
    return PARSER.parseFrom(data);
  }
  public static ConnectionEstablishmentResult parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static ConnectionEstablishmentResult parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static ConnectionEstablishmentResult parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static ConnectionEstablishmentResult parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static ConnectionEstablishmentResult parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static ConnectionEstablishmentResult parseFrom(InputStream input)
      throws IOException {
    // parseWithIOException lets a real I/O failure from the stream surface as IOException, instead
    // of wrapped in InvalidProtocolBufferException.
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }
  public static ConnectionEstablishmentResult parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }

  public static ConnectionEstablishmentResult parseDelimitedFrom(InputStream input)
      throws IOException {
    // Reads a varint length prefix and then exactly that many bytes, so several messages can be
    // read one after another from one stream.
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
  }

  public static ConnectionEstablishmentResult parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static ConnectionEstablishmentResult parseFrom(
      CodedInputStream input)
      throws IOException {
    // Useful when the caller already holds a CodedInputStream positioned at this message's bytes.
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }
  public static ConnectionEstablishmentResult parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Starting from DEFAULT_INSTANCE.toBuilder() takes the cheap branch there and yields an empty
    // Builder.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(ConnectionEstablishmentResult prototype) {
    // Copies prototype's member and unknown fields into a fresh builder through mergeFrom; edits
    // to that builder do not affect prototype.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so it gets a plain new Builder; any other instance
    // is merged into one.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // A builder tied to a parent builder, used when this message is edited inside an enclosing
    // builder, so that changes here are reported upward.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code ijent.grpc.ConnectionEstablishmentResult}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:ijent.grpc.ConnectionEstablishmentResult)
      ConnectionEstablishmentResultOrBuilder {
    /**
     * Builder state mirrors the message pair, plus one lazily created SingleFieldBuilderV3 for
     * each Nothing member. Once a sub-builder exists, it holds that member's value while its case
     * is active, and connResult_ stays null.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return Tunnels.internal_static_ijent_grpc_ConnectionEstablishmentResult_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return Tunnels.internal_static_ijent_grpc_ConnectionEstablishmentResult_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              ConnectionEstablishmentResult.class, ConnectionEstablishmentResult.Builder.class);
    }

    // Construct using com.intellij.platform.ijent.impl.proto.ConnectionEstablishmentResult.newBuilder()
    private Builder() {

    }

    private Builder(
        BuilderParent parent) {
      // Registers the parent so that onChanged calls from this builder reach the enclosing
      // builder.
      super(parent);

    }
    @Override
    public Builder clear() {
      // super.clear resets the unknown fields. Any existing sub-builders are emptied but kept
      // allocated, so they start from default content when selected again.
      super.clear();
      bitField0_ = 0;
      if (forwardingSuccessfulBuilder_ != null) {
        forwardingSuccessfulBuilder_.clear();
      }
      if (hostUnreachableBuilder_ != null) {
        hostUnreachableBuilder_.clear();
      }
      if (connectionRefusedBuilder_ != null) {
        connectionRefusedBuilder_.clear();
      }
      if (ambiguousAddressBuilder_ != null) {
        ambiguousAddressBuilder_.clear();
      }
      if (connectionTimeoutBuilder_ != null) {
        connectionTimeoutBuilder_.clear();
      }
      // The oneof pair is dropped last; emptying only the sub-builders would leave the case
      // pointing at an empty value.
      connResultCase_ = 0;
      connResult_ = null;
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return Tunnels.internal_static_ijent_grpc_ConnectionEstablishmentResult_descriptor;
    }

    @Override
    public ConnectionEstablishmentResult getDefaultInstanceForType() {
      return ConnectionEstablishmentResult.getDefaultInstance();
    }

    @Override
    public ConnectionEstablishmentResult build() {
      // Builds first, then checks isInitialized. The message's isInitialized returns true here, so
      // build does not throw for this type.
      ConnectionEstablishmentResult result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public ConnectionEstablishmentResult buildPartial() {
      ConnectionEstablishmentResult result = new ConnectionEstablishmentResult(this);
      // The bitField0_ step runs only when a bit is set; oneof state is handled separately by
      // buildPartialOneofs on the next line.
      if (bitField0_ != 0) { buildPartial0(result); }
      buildPartialOneofs(result);
      // onBuilt updates the base class's change tracking after the content has been handed out in
      // result.
      onBuilt();
      return result;
    }

    private void buildPartial0(ConnectionEstablishmentResult result) {
      int from_bitField0_ = bitField0_;
    }

    private void buildPartialOneofs(ConnectionEstablishmentResult result) {
      // Copies the raw pair first. For string members, and for message members without a
      // sub-builder, this is already the final value.
      result.connResultCase_ = connResultCase_;
      result.connResult_ = this.connResult_;
      // When a sub-builder owns the active member, connResult_ is null because
      // getForwardingSuccessfulFieldBuilder moved the value out, so the built message has to come
      // from the sub-builder instead.
      if (connResultCase_ == 1 &&
          forwardingSuccessfulBuilder_ != null) {
        result.connResult_ = forwardingSuccessfulBuilder_.build();
      }
      // The same substitution for host_unreachable; without it the built message would carry a
      // null value for case 3.
      if (connResultCase_ == 3 &&
          hostUnreachableBuilder_ != null) {
        result.connResult_ = hostUnreachableBuilder_.build();
      }
      if (connResultCase_ == 4 &&
          connectionRefusedBuilder_ != null) {
        result.connResult_ = connectionRefusedBuilder_.build();
      }
      if (connResultCase_ == 6 &&
          ambiguousAddressBuilder_ != null) {
        result.connResult_ = ambiguousAddressBuilder_.build();
      }
      // Last of the five message members; string members need no step like this because their
      // value always lives in connResult_.
      if (connResultCase_ == 8 &&
          connectionTimeoutBuilder_ != null) {
        result.connResult_ = connectionTimeoutBuilder_.build();
      }
    }

    @Override
    public Builder clone() {
      return super.clone();
    }
    @Override
    public Builder setField(
        Descriptors.FieldDescriptor field,
        Object value) {
      // These overrides only narrow the return type to Builder for chaining; the behaviour is the
      // base class's reflective handling.
      return super.setField(field, value);
    }
    @Override
    public Builder clearField(
        Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @Override
    public Builder clearOneof(
        Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @Override
    public Builder setRepeatedField(
        Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
    public Builder addRepeatedField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    @Override
    public Builder mergeFrom(Message other) {
      // A message of this exact type goes to the typed merge below; any other Message is merged
      // reflectively, field by field.
      if (other instanceof ConnectionEstablishmentResult) {
        return mergeFrom((ConnectionEstablishmentResult)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(ConnectionEstablishmentResult other) {
      // Merging the default instance would change nothing, so it returns early, compared by
      // identity and without calling onChanged.
      if (other == ConnectionEstablishmentResult.getDefaultInstance()) return this;
      switch (other.getConnResultCase()) {
        case FORWARDING_SUCCESSFUL: {
          // Message members merge with what this builder holds for the same member, or replace a
          // different active member; see mergeForwardingSuccessful.
          mergeForwardingSuccessful(other.getForwardingSuccessful());
          break;
        }
        case SOCKET_CREATION_ERROR: {
          // String members take over other's stored object, whichever form it is in. Both String
          // and ByteString are immutable, so the shared reference cannot change under either side.
          connResultCase_ = 2;
          connResult_ = other.connResult_;
          onChanged();
          break;
        }
        case HOST_UNREACHABLE: {
          mergeHostUnreachable(other.getHostUnreachable());
          break;
        }
        case RESOLVE_FAILURE: {
          connResultCase_ = 5;
          connResult_ = other.connResult_;
          onChanged();
          break;
        }
        case CONNECTION_REFUSED: {
          mergeConnectionRefused(other.getConnectionRefused());
          break;
        }
        case AMBIGUOUS_ADDRESS: {
          mergeAmbiguousAddress(other.getAmbiguousAddress());
          break;
        }
        case OTHER: {
          connResultCase_ = 7;
          connResult_ = other.connResult_;
          onChanged();
          break;
        }
        case CONNECTION_TIMEOUT: {
          mergeConnectionTimeout(other.getConnectionTimeout());
          break;
        }
        case CONNRESULT_NOT_SET: {
          break;
        }
      }
      // Unknown fields of other are merged into this builder's own, after the oneof member.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      // With no required fields, any builder state can be built.
      return true;
    }

    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      // A null registry is rejected before any bytes are read.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // readTag returns 0 at the end of input, which ends the loop.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Tag 10 is field 1 with wire type 2. The body is merged into the sub-builder, created
            // on demand, so a repeated field 1 merges into the first occurrence instead of
            // replacing it.
            case 10: {
              input.readMessage(
                  getForwardingSuccessfulFieldBuilder().getBuilder(),
                  extensionRegistry);
              connResultCase_ = 1;
              break;
            } // case 10
            case 18: {
              // Tag 18 is field 2. readStringRequireUtf8 rejects invalid UTF-8 with
              // InvalidProtocolBufferException, and when several oneof members appear in the
              // input, the last one read wins.
              String s = input.readStringRequireUtf8();
              connResultCase_ = 2;
              connResult_ = s;
              break;
            } // case 18
            case 26: {
              input.readMessage(
                  getHostUnreachableFieldBuilder().getBuilder(),
                  extensionRegistry);
              connResultCase_ = 3;
              break;
            } // case 26
            case 34: {
              input.readMessage(
                  getConnectionRefusedFieldBuilder().getBuilder(),
                  extensionRegistry);
              connResultCase_ = 4;
              break;
            } // case 34
            // Tag 42 is field 5, handled here in tag order even though the enum declares it before
            // field 4.
            case 42: {
              String s = input.readStringRequireUtf8();
              connResultCase_ = 5;
              connResult_ = s;
              break;
            } // case 42
            case 50: {
              input.readMessage(
                  getAmbiguousAddressFieldBuilder().getBuilder(),
                  extensionRegistry);
              connResultCase_ = 6;
              break;
            } // case 50
            case 58: {
              String s = input.readStringRequireUtf8();
              connResultCase_ = 7;
              connResult_ = s;
              break;
            } // case 58
            case 66: {
              input.readMessage(
                  getConnectionTimeoutFieldBuilder().getBuilder(),
                  extensionRegistry);
              connResultCase_ = 8;
              break;
            } // case 66
            // Unrecognised tags are kept as unknown fields. parseUnknownField returns false only
            // for an end-group tag, which ends this message.
            default: {
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (InvalidProtocolBufferException e) {
        // Unwraps an I/O failure that the stream had wrapped, so callers see the original
        // IOException.
        throw e.unwrapIOException();
      } finally {
        // Runs even on failure, so a parent builder learns about fields merged before the error.
        onChanged();
      } // finally
      return this;
    }
    /**
     * Same meaning as the message's pair, except that connResult_ stays null for a message member
     * whose sub-builder exists.
     */
    private int connResultCase_ = 0;
    private Object connResult_;
    public ConnResultCase
        getConnResultCase() {
      return ConnResultCase.forNumber(
          connResultCase_);
    }

    /**
     * Unsets whichever member is active, returning the builder to the state reported as
     * CONNRESULT_NOT_SET.
     */
    public Builder clearConnResult() {
      connResultCase_ = 0;
      connResult_ = null;
      onChanged();
      return this;
    }

    private int bitField0_;

    /**
     * Set only by getForwardingSuccessfulFieldBuilder. While it is non-null and the case is 1, it
     * holds the forwarding_successful value.
     */
    private SingleFieldBuilderV3<
        Nothing, Nothing.Builder, NothingOrBuilder> forwardingSuccessfulBuilder_;
    /**
     * <code>.ijent.grpc.Nothing forwarding_successful = 1;</code>
     * @return Whether the forwardingSuccessful field is set.
     */
    @Override
    public boolean hasForwardingSuccessful() {
      return connResultCase_ == 1;
    }
    /**
     * <code>.ijent.grpc.Nothing forwarding_successful = 1;</code>
     * @return The forwardingSuccessful.
     */
    @Override
    public Nothing getForwardingSuccessful() {
      // There are two storage modes. Without a sub-builder the value sits in connResult_; with
      // one, getMessage builds it from the sub-builder.
      if (forwardingSuccessfulBuilder_ == null) {
        if (connResultCase_ == 1) {
          return (Nothing) connResult_;
        }
        return Nothing.getDefaultInstance();
      } else {
        if (connResultCase_ == 1) {
          return forwardingSuccessfulBuilder_.getMessage();
        }
        return Nothing.getDefaultInstance();
      }
    }
    /**
     * <code>.ijent.grpc.Nothing forwarding_successful = 1;</code>
     */
    public Builder setForwardingSuccessful(Nothing value) {
      // Rejects null, then stores the given instance as is, with no copy, so it becomes part of
      // the next built message.
      if (forwardingSuccessfulBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        connResult_ = value;
        onChanged();
      } else {
        forwardingSuccessfulBuilder_.setMessage(value);
      }
      // Both branches switch the case last, replacing whatever member was active before.
      connResultCase_ = 1;
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing forwarding_successful = 1;</code>
     */
    public Builder setForwardingSuccessful(
        Nothing.Builder builderForValue) {
      if (forwardingSuccessfulBuilder_ == null) {
        // Builds the caller's builder at once, so later edits to builderForValue do not reach this
        // builder.
        connResult_ = builderForValue.build();
        onChanged();
      } else {
        forwardingSuccessfulBuilder_.setMessage(builderForValue.build());
      }
      connResultCase_ = 1;
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing forwarding_successful = 1;</code>
     */
    public Builder mergeForwardingSuccessful(Nothing value) {
      if (forwardingSuccessfulBuilder_ == null) {
        // Merges only when this member is active and the stored value is not the shared default
        // instance, compared by identity. Otherwise value replaces the slot; merging while case 2
        // is active, for example, discards the stored text.
        if (connResultCase_ == 1 &&
            connResult_ != Nothing.getDefaultInstance()) {
          // A new Nothing is made from the old one merged with value; buildPartial skips the
          // initialization check.
          connResult_ = Nothing.newBuilder((Nothing) connResult_)
              .mergeFrom(value).buildPartial();
        } else {
          connResult_ = value;
        }
        onChanged();
      } else {
        // With a sub-builder, it merges only if the sub-builder currently holds this member, and
        // otherwise overwrites it with setMessage.
        if (connResultCase_ == 1) {
          forwardingSuccessfulBuilder_.mergeFrom(value);
        } else {
          forwardingSuccessfulBuilder_.setMessage(value);
        }
      }
      connResultCase_ = 1;
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing forwarding_successful = 1;</code>
     */
    public Builder clearForwardingSuccessful() {
      // Without a sub-builder nothing happens unless this member is active, so clearing an
      // inactive member leaves the other member untouched.
      if (forwardingSuccessfulBuilder_ == null) {
        if (connResultCase_ == 1) {
          connResultCase_ = 0;
          connResult_ = null;
          onChanged();
        }
      } else {
        // With a sub-builder, the case is dropped only if it is active, but the sub-builder is
        // emptied either way.
        if (connResultCase_ == 1) {
          connResultCase_ = 0;
          connResult_ = null;
        }
        forwardingSuccessfulBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing forwarding_successful = 1;</code>
     */
    public Nothing.Builder getForwardingSuccessfulBuilder() {
      // Asking for this builder selects forwarding_successful as a side effect, even if the caller
      // then changes nothing.
      return getForwardingSuccessfulFieldBuilder().getBuilder();
    }
    /**
     * <code>.ijent.grpc.Nothing forwarding_successful = 1;</code>
     */
    @Override
    public NothingOrBuilder getForwardingSuccessfulOrBuilder() {
      // Returns the live sub-builder view when one exists, so the result reflects later edits made
      // through it.
      if ((connResultCase_ == 1) && (forwardingSuccessfulBuilder_ != null)) {
        return forwardingSuccessfulBuilder_.getMessageOrBuilder();
      } else {
        if (connResultCase_ == 1) {
          return (Nothing) connResult_;
        }
        return Nothing.getDefaultInstance();
      }
    }
    /**
     * <code>.ijent.grpc.Nothing forwarding_successful = 1;</code>
     */
    private SingleFieldBuilderV3<
        Nothing, Nothing.Builder, NothingOrBuilder>
        getForwardingSuccessfulFieldBuilder() {
      // Creates the sub-builder on first use, seeded with the current value if this member is
      // active and with the default instance otherwise. getParentForChildren routes its change
      // notices back to this builder.
      if (forwardingSuccessfulBuilder_ == null) {
        if (!(connResultCase_ == 1)) {
          connResult_ = Nothing.getDefaultInstance();
        }
        forwardingSuccessfulBuilder_ = new SingleFieldBuilderV3<
            Nothing, Nothing.Builder, NothingOrBuilder>(
                (Nothing) connResult_,
                getParentForChildren(),
                isClean());
        // The sub-builder now owns the value, so the slot is cleared; buildPartialOneofs depends
        // on this hand-over.
        connResult_ = null;
      }
      // Switches to case 1 even when the sub-builder already existed, replacing any other active
      // member.
      connResultCase_ = 1;
      onChanged();
      return forwardingSuccessfulBuilder_;
    }

    /**
     * <code>string socket_creation_error = 2;</code>
     * @return Whether the socketCreationError field is set.
     */
    @Override
    public boolean hasSocketCreationError() {
      return connResultCase_ == 2;
    }
    /**
     * <code>string socket_creation_error = 2;</code>
     * @return The socketCreationError.
     */
    @Override
    public String getSocketCreationError() {
      // Same lazy decode-and-cache as the message getter, with the type test written the other way
      // round.
      Object ref = "";
      if (connResultCase_ == 2) {
        ref = connResult_;
      }
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (connResultCase_ == 2) {
          connResult_ = s;
        }
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string socket_creation_error = 2;</code>
     * @return The bytes for socketCreationError.
     */
    @Override
    public ByteString
        getSocketCreationErrorBytes() {
      // Encodes and caches the UTF-8 bytes. buildPartialOneofs passes that same object to the
      // built message, so writeTo can use it without encoding again.
      Object ref = "";
      if (connResultCase_ == 2) {
        ref = connResult_;
      }
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8(
            (String) ref);
        if (connResultCase_ == 2) {
          connResult_ = b;
        }
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string socket_creation_error = 2;</code>
     * @param value The socketCreationError to set.
     * @return This builder for chaining.
     */
    public Builder setSocketCreationError(
        String value) {
      // Rejects null; any member active before, including a message member held in connResult_, is
      // replaced.
      if (value == null) { throw new NullPointerException(); }
      connResultCase_ = 2;
      connResult_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string socket_creation_error = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearSocketCreationError() {
      // Clears only when this member is active, so it cannot wipe out a different member.
      if (connResultCase_ == 2) {
        connResultCase_ = 0;
        connResult_ = null;
        onChanged();
      }
      return this;
    }
    /**
     * <code>string socket_creation_error = 2;</code>
     * @param value The bytes for socketCreationError to set.
     * @return This builder for chaining.
     */
    public Builder setSocketCreationErrorBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // checkByteStringIsUtf8 rejects bytes that are not valid UTF-8 before they are stored, the
      // same rule the parser enforces with readStringRequireUtf8.
      checkByteStringIsUtf8(value);
      connResultCase_ = 2;
      connResult_ = value;
      onChanged();
      return this;
    }

    /**
     * Sub-builder for host_unreachable, created only by getHostUnreachableFieldBuilder and holding
     * the value while case 3 is active.
     */
    private SingleFieldBuilderV3<
        Nothing, Nothing.Builder, NothingOrBuilder> hostUnreachableBuilder_;
    /**
     * <code>.ijent.grpc.Nothing host_unreachable = 3;</code>
     * @return Whether the hostUnreachable field is set.
     */
    @Override
    public boolean hasHostUnreachable() {
      return connResultCase_ == 3;
    }
    /**
     * <code>.ijent.grpc.Nothing host_unreachable = 3;</code>
     * @return The hostUnreachable.
     */
    @Override
    public Nothing getHostUnreachable() {
      // Reads from connResult_ or from the sub-builder, depending on which currently owns the
      // case-3 value.
      if (hostUnreachableBuilder_ == null) {
        if (connResultCase_ == 3) {
          return (Nothing) connResult_;
        }
        return Nothing.getDefaultInstance();
      } else {
        if (connResultCase_ == 3) {
          return hostUnreachableBuilder_.getMessage();
        }
        return Nothing.getDefaultInstance();
      }
    }
    /**
     * <code>.ijent.grpc.Nothing host_unreachable = 3;</code>
     */
    public Builder setHostUnreachable(Nothing value) {
      // The null check applies only to the direct-storage branch; with a sub-builder the value
      // goes to setMessage.
      if (hostUnreachableBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        connResult_ = value;
        onChanged();
      } else {
        hostUnreachableBuilder_.setMessage(value);
      }
      connResultCase_ = 3;
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing host_unreachable = 3;</code>
     */
    public Builder setHostUnreachable(
        Nothing.Builder builderForValue) {
      // The value is built from builderForValue immediately, so later edits to that builder are
      // not seen here.
      if (hostUnreachableBuilder_ == null) {
        connResult_ = builderForValue.build();
        onChanged();
      } else {
        hostUnreachableBuilder_.setMessage(builderForValue.build());
      }
      connResultCase_ = 3;
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing host_unreachable = 3;</code>
     */
    public Builder mergeHostUnreachable(Nothing value) {
      if (hostUnreachableBuilder_ == null) {
        // Merges only into a non-default value of the same member; any other state is replaced by
        // value.
        if (connResultCase_ == 3 &&
            connResult_ != Nothing.getDefaultInstance()) {
          connResult_ = Nothing.newBuilder((Nothing) connResult_)
              .mergeFrom(value).buildPartial();
        } else {
          connResult_ = value;
        }
        onChanged();
      } else {
        if (connResultCase_ == 3) {
          hostUnreachableBuilder_.mergeFrom(value);
        } else {
          hostUnreachableBuilder_.setMessage(value);
        }
      }
      connResultCase_ = 3;
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing host_unreachable = 3;</code>
     */
    public Builder clearHostUnreachable() {
      // Clearing never changes another active member; only case 3 is unset.
      if (hostUnreachableBuilder_ == null) {
        if (connResultCase_ == 3) {
          connResultCase_ = 0;
          connResult_ = null;
          onChanged();
        }
      } else {
        if (connResultCase_ == 3) {
          connResultCase_ = 0;
          connResult_ = null;
        }
        hostUnreachableBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing host_unreachable = 3;</code>
     */
    public Nothing.Builder getHostUnreachableBuilder() {
      // Selecting the builder also makes host_unreachable the active member.
      return getHostUnreachableFieldBuilder().getBuilder();
    }
    /**
     * <code>.ijent.grpc.Nothing host_unreachable = 3;</code>
     */
    @Override
    public NothingOrBuilder getHostUnreachableOrBuilder() {
      if ((connResultCase_ == 3) && (hostUnreachableBuilder_ != null)) {
        return hostUnreachableBuilder_.getMessageOrBuilder();
      } else {
        if (connResultCase_ == 3) {
          return (Nothing) connResult_;
        }
        return Nothing.getDefaultInstance();
      }
    }
    /**
     * <code>.ijent.grpc.Nothing host_unreachable = 3;</code>
     */
    private SingleFieldBuilderV3<
        Nothing, Nothing.Builder, NothingOrBuilder>
        getHostUnreachableFieldBuilder() {
      // Seeds the new sub-builder and then hands the value over by nulling connResult_, as for the
      // other message members.
      if (hostUnreachableBuilder_ == null) {
        if (!(connResultCase_ == 3)) {
          connResult_ = Nothing.getDefaultInstance();
        }
        hostUnreachableBuilder_ = new SingleFieldBuilderV3<
            Nothing, Nothing.Builder, NothingOrBuilder>(
                (Nothing) connResult_,
                getParentForChildren(),
                isClean());
        connResult_ = null;
      }
      connResultCase_ = 3;
      onChanged();
      return hostUnreachableBuilder_;
    }

    /**
     * <code>string resolve_failure = 5;</code>
     * @return Whether the resolveFailure field is set.
     */
    @Override
    public boolean hasResolveFailure() {
      return connResultCase_ == 5;
    }
    /**
     * <code>string resolve_failure = 5;</code>
     * @return The resolveFailure.
     */
    @Override
    public String getResolveFailure() {
      // Decodes and caches bytes stored for case 5, and otherwise returns the stored String or an
      // empty text.
      Object ref = "";
      if (connResultCase_ == 5) {
        ref = connResult_;
      }
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (connResultCase_ == 5) {
          connResult_ = s;
        }
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string resolve_failure = 5;</code>
     * @return The bytes for resolveFailure.
     */
    @Override
    public ByteString
        getResolveFailureBytes() {
      // Caches the UTF-8 form for case 5, so a message built afterwards shares the encoded bytes.
      Object ref = "";
      if (connResultCase_ == 5) {
        ref = connResult_;
      }
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8(
            (String) ref);
        if (connResultCase_ == 5) {
          connResult_ = b;
        }
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string resolve_failure = 5;</code>
     * @param value The resolveFailure to set.
     * @return This builder for chaining.
     */
    public Builder setResolveFailure(
        String value) {
      // Null is refused; storing the text replaces any other active member.
      if (value == null) { throw new NullPointerException(); }
      connResultCase_ = 5;
      connResult_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string resolve_failure = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearResolveFailure() {
      // Clears nothing unless resolve_failure is the active member.
      if (connResultCase_ == 5) {
        connResultCase_ = 0;
        connResult_ = null;
        onChanged();
      }
      return this;
    }
    /**
     * <code>string resolve_failure = 5;</code>
     * @param value The bytes for resolveFailure to set.
     * @return This builder for chaining.
     */
    public Builder setResolveFailureBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Invalid UTF-8 is refused here rather than at build or write time.
      checkByteStringIsUtf8(value);
      connResultCase_ = 5;
      connResult_ = value;
      onChanged();
      return this;
    }

    /**
     * Sub-builder for connection_refused; while it exists and case 4 is active, connResult_ is
     * null.
     */
    private SingleFieldBuilderV3<
        Nothing, Nothing.Builder, NothingOrBuilder> connectionRefusedBuilder_;
    /**
     * <code>.ijent.grpc.Nothing connection_refused = 4;</code>
     * @return Whether the connectionRefused field is set.
     */
    @Override
    public boolean hasConnectionRefused() {
      return connResultCase_ == 4;
    }
    /**
     * <code>.ijent.grpc.Nothing connection_refused = 4;</code>
     * @return The connectionRefused.
     */
    @Override
    public Nothing getConnectionRefused() {
      // Same two-mode read as the other Nothing members, keyed on case 4.
      if (connectionRefusedBuilder_ == null) {
        if (connResultCase_ == 4) {
          return (Nothing) connResult_;
        }
        return Nothing.getDefaultInstance();
      } else {
        if (connResultCase_ == 4) {
          return connectionRefusedBuilder_.getMessage();
        }
        return Nothing.getDefaultInstance();
      }
    }
    /**
     * <code>.ijent.grpc.Nothing connection_refused = 4;</code>
     */
    public Builder setConnectionRefused(Nothing value) {
      // Stores the given instance directly when no sub-builder exists, otherwise passes it to
      // setMessage.
      if (connectionRefusedBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        connResult_ = value;
        onChanged();
      } else {
        connectionRefusedBuilder_.setMessage(value);
      }
      connResultCase_ = 4;
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing connection_refused = 4;</code>
     */
    public Builder setConnectionRefused(
        Nothing.Builder builderForValue) {
      if (connectionRefusedBuilder_ == null) {
        connResult_ = builderForValue.build();
        onChanged();
      } else {
        connectionRefusedBuilder_.setMessage(builderForValue.build());
      }
      connResultCase_ = 4;
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing connection_refused = 4;</code>
     */
    public Builder mergeConnectionRefused(Nothing value) {
      if (connectionRefusedBuilder_ == null) {
        // Merges into the existing non-default value only while case 4 is active; for any other
        // state value replaces the slot.
        if (connResultCase_ == 4 &&
            connResult_ != Nothing.getDefaultInstance()) {
          connResult_ = Nothing.newBuilder((Nothing) connResult_)
              .mergeFrom(value).buildPartial();
        } else {
          connResult_ = value;
        }
        onChanged();
      } else {
        if (connResultCase_ == 4) {
          connectionRefusedBuilder_.mergeFrom(value);
        } else {
          connectionRefusedBuilder_.setMessage(value);
        }
      }
      connResultCase_ = 4;
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing connection_refused = 4;</code>
     */
    public Builder clearConnectionRefused() {
      // An inactive member leaves the oneof untouched; an existing sub-builder is still emptied.
      if (connectionRefusedBuilder_ == null) {
        if (connResultCase_ == 4) {
          connResultCase_ = 0;
          connResult_ = null;
          onChanged();
        }
      } else {
        if (connResultCase_ == 4) {
          connResultCase_ = 0;
          connResult_ = null;
        }
        connectionRefusedBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing connection_refused = 4;</code>
     */
    public Nothing.Builder getConnectionRefusedBuilder() {
      // Calling this makes connection_refused the active member, even if nothing is then edited.
      return getConnectionRefusedFieldBuilder().getBuilder();
    }
    /**
     * <code>.ijent.grpc.Nothing connection_refused = 4;</code>
     */
    @Override
    public NothingOrBuilder getConnectionRefusedOrBuilder() {
      if ((connResultCase_ == 4) && (connectionRefusedBuilder_ != null)) {
        return connectionRefusedBuilder_.getMessageOrBuilder();
      } else {
        if (connResultCase_ == 4) {
          return (Nothing) connResult_;
        }
        return Nothing.getDefaultInstance();
      }
    }
    /**
     * <code>.ijent.grpc.Nothing connection_refused = 4;</code>
     */
    private SingleFieldBuilderV3<
        Nothing, Nothing.Builder, NothingOrBuilder>
        getConnectionRefusedFieldBuilder() {
      // Creates the sub-builder lazily from the current or default value and moves ownership out
      // of connResult_.
      if (connectionRefusedBuilder_ == null) {
        if (!(connResultCase_ == 4)) {
          connResult_ = Nothing.getDefaultInstance();
        }
        connectionRefusedBuilder_ = new SingleFieldBuilderV3<
            Nothing, Nothing.Builder, NothingOrBuilder>(
                (Nothing) connResult_,
                getParentForChildren(),
                isClean());
        connResult_ = null;
      }
      connResultCase_ = 4;
      onChanged();
      return connectionRefusedBuilder_;
    }

    /**
     * Sub-builder for ambiguous_address, used the same way as the other four message members.
     */
    private SingleFieldBuilderV3<
        Nothing, Nothing.Builder, NothingOrBuilder> ambiguousAddressBuilder_;
    /**
     * <code>.ijent.grpc.Nothing ambiguous_address = 6;</code>
     * @return Whether the ambiguousAddress field is set.
     */
    @Override
    public boolean hasAmbiguousAddress() {
      return connResultCase_ == 6;
    }
    /**
     * <code>.ijent.grpc.Nothing ambiguous_address = 6;</code>
     * @return The ambiguousAddress.
     */
    @Override
    public Nothing getAmbiguousAddress() {
      // When case 6 is inactive the shared default Nothing is returned, whichever storage mode is
      // in use.
      if (ambiguousAddressBuilder_ == null) {
        if (connResultCase_ == 6) {
          return (Nothing) connResult_;
        }
        return Nothing.getDefaultInstance();
      } else {
        if (connResultCase_ == 6) {
          return ambiguousAddressBuilder_.getMessage();
        }
        return Nothing.getDefaultInstance();
      }
    }
    /**
     * <code>.ijent.grpc.Nothing ambiguous_address = 6;</code>
     */
    public Builder setAmbiguousAddress(Nothing value) {
      // Whichever branch runs, case 6 becomes active afterwards and any other member is replaced.
      if (ambiguousAddressBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        connResult_ = value;
        onChanged();
      } else {
        ambiguousAddressBuilder_.setMessage(value);
      }
      connResultCase_ = 6;
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing ambiguous_address = 6;</code>
     */
    public Builder setAmbiguousAddress(
        Nothing.Builder builderForValue) {
      if (ambiguousAddressBuilder_ == null) {
        connResult_ = builderForValue.build();
        onChanged();
      } else {
        ambiguousAddressBuilder_.setMessage(builderForValue.build());
      }
      connResultCase_ = 6;
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing ambiguous_address = 6;</code>
     */
    public Builder mergeAmbiguousAddress(Nothing value) {
      // Merging while another member is active does not combine anything; value simply takes the
      // slot.
      if (ambiguousAddressBuilder_ == null) {
        if (connResultCase_ == 6 &&
            connResult_ != Nothing.getDefaultInstance()) {
          connResult_ = Nothing.newBuilder((Nothing) connResult_)
              .mergeFrom(value).buildPartial();
        } else {
          connResult_ = value;
        }
        onChanged();
      } else {
        if (connResultCase_ == 6) {
          ambiguousAddressBuilder_.mergeFrom(value);
        } else {
          ambiguousAddressBuilder_.setMessage(value);
        }
      }
      connResultCase_ = 6;
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing ambiguous_address = 6;</code>
     */
    public Builder clearAmbiguousAddress() {
      // The sub-builder branch empties its content even when another member is active, leaving
      // that member's case intact.
      if (ambiguousAddressBuilder_ == null) {
        if (connResultCase_ == 6) {
          connResultCase_ = 0;
          connResult_ = null;
          onChanged();
        }
      } else {
        if (connResultCase_ == 6) {
          connResultCase_ = 0;
          connResult_ = null;
        }
        ambiguousAddressBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing ambiguous_address = 6;</code>
     */
    public Nothing.Builder getAmbiguousAddressBuilder() {
      // The sub-builder returned here stays tied to this builder; edits to it show up in the next
      // build.
      return getAmbiguousAddressFieldBuilder().getBuilder();
    }
    /**
     * <code>.ijent.grpc.Nothing ambiguous_address = 6;</code>
     */
    @Override
    public NothingOrBuilder getAmbiguousAddressOrBuilder() {
      if ((connResultCase_ == 6) && (ambiguousAddressBuilder_ != null)) {
        return ambiguousAddressBuilder_.getMessageOrBuilder();
      } else {
        if (connResultCase_ == 6) {
          return (Nothing) connResult_;
        }
        return Nothing.getDefaultInstance();
      }
    }
    /**
     * <code>.ijent.grpc.Nothing ambiguous_address = 6;</code>
     */
    private SingleFieldBuilderV3<
        Nothing, Nothing.Builder, NothingOrBuilder>
        getAmbiguousAddressFieldBuilder() {
      // After this runs, case 6 is active and the value lives in the sub-builder until it is
      // cleared.
      if (ambiguousAddressBuilder_ == null) {
        if (!(connResultCase_ == 6)) {
          connResult_ = Nothing.getDefaultInstance();
        }
        ambiguousAddressBuilder_ = new SingleFieldBuilderV3<
            Nothing, Nothing.Builder, NothingOrBuilder>(
                (Nothing) connResult_,
                getParentForChildren(),
                isClean());
        connResult_ = null;
      }
      connResultCase_ = 6;
      onChanged();
      return ambiguousAddressBuilder_;
    }

    /**
     * <code>string other = 7;</code>
     * @return Whether the other field is set.
     */
    @Override
    public boolean hasOther() {
      return connResultCase_ == 7;
    }
    /**
     * <code>string other = 7;</code>
     * @return The other.
     */
    @Override
    public String getOther() {
      // Bytes stored for case 7 are decoded once and then kept as text.
      Object ref = "";
      if (connResultCase_ == 7) {
        ref = connResult_;
      }
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (connResultCase_ == 7) {
          connResult_ = s;
        }
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string other = 7;</code>
     * @return The bytes for other.
     */
    @Override
    public ByteString
        getOtherBytes() {
      // Returns bytes for case 7 and caches them; for an inactive member it returns an empty
      // ByteString without storing it.
      Object ref = "";
      if (connResultCase_ == 7) {
        ref = connResult_;
      }
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8(
            (String) ref);
        if (connResultCase_ == 7) {
          connResult_ = b;
        }
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string other = 7;</code>
     * @param value The other to set.
     * @return This builder for chaining.
     */
    public Builder setOther(
        String value) {
      // Selecting other replaces whatever member was set, including a message member.
      if (value == null) { throw new NullPointerException(); }
      connResultCase_ = 7;
      connResult_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string other = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearOther() {
      // Leaves any other active member as it is.
      if (connResultCase_ == 7) {
        connResultCase_ = 0;
        connResult_ = null;
        onChanged();
      }
      return this;
    }
    /**
     * <code>string other = 7;</code>
     * @param value The bytes for other to set.
     * @return This builder for chaining.
     */
    public Builder setOtherBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Validation happens before the case changes, so rejected bytes leave the builder unchanged.
      checkByteStringIsUtf8(value);
      connResultCase_ = 7;
      connResult_ = value;
      onChanged();
      return this;
    }

    /**
     * Sub-builder for connection_timeout, the last message member; it follows the same ownership
     * rule as the others.
     */
    private SingleFieldBuilderV3<
        Nothing, Nothing.Builder, NothingOrBuilder> connectionTimeoutBuilder_;
    /**
     * <code>.ijent.grpc.Nothing connection_timeout = 8;</code>
     * @return Whether the connectionTimeout field is set.
     */
    @Override
    public boolean hasConnectionTimeout() {
      return connResultCase_ == 8;
    }
    /**
     * <code>.ijent.grpc.Nothing connection_timeout = 8;</code>
     * @return The connectionTimeout.
     */
    @Override
    public Nothing getConnectionTimeout() {
      // Reads the case-8 value from whichever side currently owns it.
      if (connectionTimeoutBuilder_ == null) {
        if (connResultCase_ == 8) {
          return (Nothing) connResult_;
        }
        return Nothing.getDefaultInstance();
      } else {
        if (connResultCase_ == 8) {
          return connectionTimeoutBuilder_.getMessage();
        }
        return Nothing.getDefaultInstance();
      }
    }
    /**
     * <code>.ijent.grpc.Nothing connection_timeout = 8;</code>
     */
    public Builder setConnectionTimeout(Nothing value) {
      // Rejects null in the direct path, stores the instance as is and then selects case 8.
      if (connectionTimeoutBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        connResult_ = value;
        onChanged();
      } else {
        connectionTimeoutBuilder_.setMessage(value);
      }
      connResultCase_ = 8;
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing connection_timeout = 8;</code>
     */
    public Builder setConnectionTimeout(
        Nothing.Builder builderForValue) {
      if (connectionTimeoutBuilder_ == null) {
        connResult_ = builderForValue.build();
        onChanged();
      } else {
        connectionTimeoutBuilder_.setMessage(builderForValue.build());
      }
      connResultCase_ = 8;
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing connection_timeout = 8;</code>
     */
    public Builder mergeConnectionTimeout(Nothing value) {
      if (connectionTimeoutBuilder_ == null) {
        // Combines values only when case 8 is active and its stored value is not the default
        // instance.
        if (connResultCase_ == 8 &&
            connResult_ != Nothing.getDefaultInstance()) {
          connResult_ = Nothing.newBuilder((Nothing) connResult_)
              .mergeFrom(value).buildPartial();
        } else {
          connResult_ = value;
        }
        onChanged();
      } else {
        if (connResultCase_ == 8) {
          connectionTimeoutBuilder_.mergeFrom(value);
        } else {
          connectionTimeoutBuilder_.setMessage(value);
        }
      }
      connResultCase_ = 8;
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing connection_timeout = 8;</code>
     */
    public Builder clearConnectionTimeout() {
      // Empties an existing sub-builder even when another member is active; the case is reset only
      // for case 8.
      if (connectionTimeoutBuilder_ == null) {
        if (connResultCase_ == 8) {
          connResultCase_ = 0;
          connResult_ = null;
          onChanged();
        }
      } else {
        if (connResultCase_ == 8) {
          connResultCase_ = 0;
          connResult_ = null;
        }
        connectionTimeoutBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.ijent.grpc.Nothing connection_timeout = 8;</code>
     */
    public Nothing.Builder getConnectionTimeoutBuilder() {
      // Requesting this builder switches the oneof to connection_timeout.
      return getConnectionTimeoutFieldBuilder().getBuilder();
    }
    /**
     * <code>.ijent.grpc.Nothing connection_timeout = 8;</code>
     */
    @Override
    public NothingOrBuilder getConnectionTimeoutOrBuilder() {
      if ((connResultCase_ == 8) && (connectionTimeoutBuilder_ != null)) {
        return connectionTimeoutBuilder_.getMessageOrBuilder();
      } else {
        if (connResultCase_ == 8) {
          return (Nothing) connResult_;
        }
        return Nothing.getDefaultInstance();
      }
    }
    /**
     * <code>.ijent.grpc.Nothing connection_timeout = 8;</code>
     */
    private SingleFieldBuilderV3<
        Nothing, Nothing.Builder, NothingOrBuilder>
        getConnectionTimeoutFieldBuilder() {
      // Lazy creation, seeding and hand-over as for the other message members, followed by
      // selecting case 8.
      if (connectionTimeoutBuilder_ == null) {
        if (!(connResultCase_ == 8)) {
          connResult_ = Nothing.getDefaultInstance();
        }
        connectionTimeoutBuilder_ = new SingleFieldBuilderV3<
            Nothing, Nothing.Builder, NothingOrBuilder>(
                (Nothing) connResult_,
                getParentForChildren(),
                isClean());
        connResult_ = null;
      }
      connResultCase_ = 8;
      onChanged();
      return connectionTimeoutBuilder_;
    }
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      // These overrides only fix the return type. Unknown fields set here are written back by
      // writeTo after the known member.
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:ijent.grpc.ConnectionEstablishmentResult)
  }

  // @@protoc_insertion_point(class_scope:ijent.grpc.ConnectionEstablishmentResult)
  private static final ConnectionEstablishmentResult DEFAULT_INSTANCE;
  static {
    // Shared empty message. mergeFrom(ConnectionEstablishmentResult) compares against it by
    // identity to skip work, and toBuilder skips merging for it.
    DEFAULT_INSTANCE = new ConnectionEstablishmentResult();
  }

  public static ConnectionEstablishmentResult getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<ConnectionEstablishmentResult>
      PARSER = new AbstractParser<ConnectionEstablishmentResult>() {
    @Override
    public ConnectionEstablishmentResult parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Parses into a fresh builder. Each catch attaches what was merged so far via buildPartial,
      // so callers can read the partial result from the exception.
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (UninitializedMessageException e) {
        // A missing-data error is converted, so this method throws only
        // InvalidProtocolBufferException.
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (IOException e) {
        // Any other I/O error is wrapped in the same way, with the partial message attached.
        throw new InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      // No initialization check is made here; the parseFrom methods of AbstractParser add one, and
      // for this type it passes.
      return builder.buildPartial();
    }
  };

  public static Parser<ConnectionEstablishmentResult> parser() {
    // The same parser instance is returned as getParserForType gives, so code that only holds an
    // instance can parse more of its type.
    return PARSER;
  }

  @Override
  public Parser<ConnectionEstablishmentResult> getParserForType() {
    return PARSER;
  }

  @Override
  public ConnectionEstablishmentResult getDefaultInstanceForType() {
    // Same shared instance as getDefaultInstance, exposed through the message interface.
    return DEFAULT_INSTANCE;
  }

}
