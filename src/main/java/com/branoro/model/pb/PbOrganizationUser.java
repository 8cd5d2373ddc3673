/*
 * Defines two protocol-buffer message types for a directory of people, together with the classes
 * that parse, hold, build and write them. User carries twenty-nine fields numbered 1 to 29,
 * twenty-seven strings and two int32 values, and only uid is required. UserList wraps an ordered
 * repeated list of User values under field 1. Each message is produced either by its static PARSER
 * reading wire bytes or by its mutable Builder, whose build step checks uid. A static initializer
 * at the bottom loads an encoded schema into the descriptors and reflection tables that the
 * getDescriptor and internalGetFieldAccessorTable methods return.
 */
package com.branoro.model.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds only static members and nested types, so it serves as a namespace for the two messages and
 * for the schema descriptors they share.
 */
public final class PbOrganizationUser {
  /**
   * The private constructor keeps the holder from being instantiated, because every member it
   * offers is static.
   */
  private PbOrganizationUser() {}
  /**
   * The body is empty, so passing a registry here adds nothing to it. Callers can still call it
   * before parsing without any effect on what the parsers accept.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
  }
  /**
   * Read-only view shared by User and User.Builder, so code that only reads values can accept
   * either an immutable message or a builder in progress. Each string field has a presence test, a
   * decoded String getter and a raw ByteString getter. The two int32 fields have only a presence
   * test and a value getter.
   */
  public interface UserOrBuilder
      extends MessageOrBuilder {

    // required string uid = 1;
    /**
     * <code>required string uid = 1;</code>
     */
    boolean hasUid();
    /**
     * <code>required string uid = 1;</code>
     */
    String getUid();
    /**
     * <code>required string uid = 1;</code>
     */
    ByteString
        getUidBytes();

    // optional string cn = 2;
    /**
     * <code>optional string cn = 2;</code>
     */
    boolean hasCn();
    /**
     * <code>optional string cn = 2;</code>
     */
    String getCn();
    /**
     * <code>optional string cn = 2;</code>
     */
    ByteString
        getCnBytes();

    // optional string companyname = 3;
    /**
     * <code>optional string companyname = 3;</code>
     */
    boolean hasCompanyname();
    /**
     * <code>optional string companyname = 3;</code>
     */
    String getCompanyname();
    /**
     * <code>optional string companyname = 3;</code>
     */
    ByteString
        getCompanynameBytes();

    // optional string companynumber = 4;
    /**
     * <code>optional string companynumber = 4;</code>
     */
    boolean hasCompanynumber();
    /**
     * <code>optional string companynumber = 4;</code>
     */
    String getCompanynumber();
    /**
     * <code>optional string companynumber = 4;</code>
     */
    ByteString
        getCompanynumberBytes();

    // optional string departmentname = 5;
    /**
     * <code>optional string departmentname = 5;</code>
     */
    boolean hasDepartmentname();
    /**
     * <code>optional string departmentname = 5;</code>
     */
    String getDepartmentname();
    /**
     * <code>optional string departmentname = 5;</code>
     */
    ByteString
        getDepartmentnameBytes();

    // optional string departmentnumber = 6;
    /**
     * <code>optional string departmentnumber = 6;</code>
     */
    boolean hasDepartmentnumber();
    /**
     * <code>optional string departmentnumber = 6;</code>
     */
    String getDepartmentnumber();
    /**
     * <code>optional string departmentnumber = 6;</code>
     */
    ByteString
        getDepartmentnumberBytes();

    // optional int32 displayId = 7;
    /**
     * <code>optional int32 displayId = 7;</code>
     */
    boolean hasDisplayId();
    /**
     * <code>optional int32 displayId = 7;</code>
     */
    int getDisplayId();

    // optional string employeenumber = 8;
    /**
     * <code>optional string employeenumber = 8;</code>
     */
    boolean hasEmployeenumber();
    /**
     * <code>optional string employeenumber = 8;</code>
     */
    String getEmployeenumber();
    /**
     * <code>optional string employeenumber = 8;</code>
     */
    ByteString
        getEmployeenumberBytes();

    // optional string empstatus = 9;
    /**
     * <code>optional string empstatus = 9;</code>
     */
    boolean hasEmpstatus();
    /**
     * <code>optional string empstatus = 9;</code>
     */
    String getEmpstatus();
    /**
     * <code>optional string empstatus = 9;</code>
     */
    ByteString
        getEmpstatusBytes();

    // optional string gender = 10;
    /**
     * <code>optional string gender = 10;</code>
     */
    boolean hasGender();
    /**
     * <code>optional string gender = 10;</code>
     */
    String getGender();
    /**
     * <code>optional string gender = 10;</code>
     */
    ByteString
        getGenderBytes();

    // optional string mail = 11;
    /**
     * <code>optional string mail = 11;</code>
     */
    boolean hasMail();
    /**
     * <code>optional string mail = 11;</code>
     */
    String getMail();
    /**
     * <code>optional string mail = 11;</code>
     */
    ByteString
        getMailBytes();

    // optional string manager = 12;
    /**
     * <code>optional string manager = 12;</code>
     */
    boolean hasManager();
    /**
     * <code>optional string manager = 12;</code>
     */
    String getManager();
    /**
     * <code>optional string manager = 12;</code>
     */
    ByteString
        getManagerBytes();

    // optional string mobile = 13;
    /**
     * <code>optional string mobile = 13;</code>
     */
    boolean hasMobile();
    /**
     * <code>optional string mobile = 13;</code>
     */
    String getMobile();
    /**
     * <code>optional string mobile = 13;</code>
     */
    ByteString
        getMobileBytes();

    // optional string modifytimestamp = 14;
    /**
     * <code>optional string modifytimestamp = 14;</code>
     */
    boolean hasModifytimestamp();
    /**
     * <code>optional string modifytimestamp = 14;</code>
     */
    String getModifytimestamp();
    /**
     * <code>optional string modifytimestamp = 14;</code>
     */
    ByteString
        getModifytimestampBytes();

    // optional string position = 15;
    /**
     * <code>optional string position = 15;</code>
     */
    boolean hasPosition();
    /**
     * <code>optional string position = 15;</code>
     */
    String getPosition();
    /**
     * <code>optional string position = 15;</code>
     */
    ByteString
        getPositionBytes();

    // optional string positionname = 16;
    /**
     * <code>optional string positionname = 16;</code>
     */
    boolean hasPositionname();
    /**
     * <code>optional string positionname = 16;</code>
     */
    String getPositionname();
    /**
     * <code>optional string positionname = 16;</code>
     */
    ByteString
        getPositionnameBytes();

    // optional string positiontype = 17;
    /**
     * <code>optional string positiontype = 17;</code>
     */
    boolean hasPositiontype();
    /**
     * <code>optional string positiontype = 17;</code>
     */
    String getPositiontype();
    /**
     * <code>optional string positiontype = 17;</code>
     */
    ByteString
        getPositiontypeBytes();

    // optional string py = 18;
    /**
     * <code>optional string py = 18;</code>
     */
    boolean hasPy();
    /**
     * <code>optional string py = 18;</code>
     */
    String getPy();
    /**
     * <code>optional string py = 18;</code>
     */
    ByteString
        getPyBytes();

    // optional string rank = 19;
    /**
     * <code>optional string rank = 19;</code>
     */
    boolean hasRank();
    /**
     * <code>optional string rank = 19;</code>
     */
    String getRank();
    /**
     * <code>optional string rank = 19;</code>
     */
    ByteString
        getRankBytes();

    // optional string telephonenumber = 20;
    /**
     * <code>optional string telephonenumber = 20;</code>
     */
    boolean hasTelephonenumber();
    /**
     * <code>optional string telephonenumber = 20;</code>
     */
    String getTelephonenumber();
    /**
     * <code>optional string telephonenumber = 20;</code>
     */
    ByteString
        getTelephonenumberBytes();

    // optional string photo = 21;
    /**
     * <code>optional string photo = 21;</code>
     */
    boolean hasPhoto();
    /**
     * <code>optional string photo = 21;</code>
     */
    String getPhoto();
    /**
     * <code>optional string photo = 21;</code>
     */
    ByteString
        getPhotoBytes();

    // optional string contactExtras = 22;
    /**
     * <code>optional string contactExtras = 22;</code>
     */
    boolean hasContactExtras();
    /**
     * <code>optional string contactExtras = 22;</code>
     */
    String getContactExtras();
    /**
     * <code>optional string contactExtras = 22;</code>
     */
    ByteString
        getContactExtrasBytes();

    // optional string extras = 23;
    /**
     * <code>optional string extras = 23;</code>
     */
    boolean hasExtras();
    /**
     * <code>optional string extras = 23;</code>
     */
    String getExtras();
    /**
     * <code>optional string extras = 23;</code>
     */
    ByteString
        getExtrasBytes();

    // optional string toAppKey = 24;
    /**
     * <code>optional string toAppKey = 24;</code>
     */
    boolean hasToAppKey();
    /**
     * <code>optional string toAppKey = 24;</code>
     */
    String getToAppKey();
    /**
     * <code>optional string toAppKey = 24;</code>
     */
    ByteString
        getToAppKeyBytes();

    // optional string codeDept = 25;
    /**
     * <code>optional string codeDept = 25;</code>
     */
    boolean hasCodeDept();
    /**
     * <code>optional string codeDept = 25;</code>
     */
    String getCodeDept();
    /**
     * <code>optional string codeDept = 25;</code>
     */
    ByteString
        getCodeDeptBytes();

    // optional string en = 26;
    /**
     * <code>optional string en = 26;</code>
     */
    boolean hasEn();
    /**
     * <code>optional string en = 26;</code>
     */
    String getEn();
    /**
     * <code>optional string en = 26;</code>
     */
    ByteString
        getEnBytes();

    // optional string departmentnameEn = 27;
    /**
     * <code>optional string departmentnameEn = 27;</code>
     */
    boolean hasDepartmentnameEn();
    /**
     * <code>optional string departmentnameEn = 27;</code>
     */
    String getDepartmentnameEn();
    /**
     * <code>optional string departmentnameEn = 27;</code>
     */
    ByteString
        getDepartmentnameEnBytes();

    // optional string positionnameEn = 28;
    /**
     * <code>optional string positionnameEn = 28;</code>
     */
    boolean hasPositionnameEn();
    /**
     * <code>optional string positionnameEn = 28;</code>
     */
    String getPositionnameEn();
    /**
     * <code>optional string positionnameEn = 28;</code>
     */
    ByteString
        getPositionnameEnBytes();

    // optional int32 positionIdx = 29;
    /**
     * <code>optional int32 positionIdx = 29;</code>
     */
    boolean hasPositionIdx();
    /**
     * <code>optional int32 positionIdx = 29;</code>
     */
    int getPositionIdx();
  }
  /**
   * Protobuf type {@code User}
   */
  public static final class User extends
      GeneratedMessage
      implements UserOrBuilder {
    // Use User.newBuilder() to construct.
    private User(GeneratedMessage.Builder<?> builder) {
      // The base class keeps its own builder-related state, and the builder's unknown fields are
      // taken over here so that numbers parsed or merged into the builder but not in the schema
      // survive build().
      super(builder);
      // Unknown fields come from the builder at build time, so a built User carries whatever the
      // builder had collected so far.
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only once, by the static block near the end of User, to make the shared default
     * instance. The fields stay unset until initFields runs right after it, and the unknown field
     * set is the library's empty one.
     */
    private User(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Assigned once in the static initializer of User. It holds every string as "" and every int
     * as 0, and no presence bit is set in it.
     */
    private static final User defaultInstance;
    /**
     * Returns the shared empty message. Builder.mergeFrom(User) compares against this exact object
     * by identity to skip merging altogether.
     */
    public static User getDefaultInstance() {
      return defaultInstance;
    }

    /**
     * Instance-level counterpart of getDefaultInstance, required by the message interface so code
     * holding any message can get the empty one of the same type.
     */
    public User getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Keeps fields whose numbers are not in this schema, so that writing the message out again
     * reproduces them. It is final and set once in each constructor.
     */
    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Builds a message straight from wire data. It reads tag after tag until input ends or an
     * end-group tag is seen, and stores each recognised field together with its presence bit. The
     * required uid is not checked here, so PARSER.parsePartialFrom can return a message without
     * it.
     */
    private User(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Must come first so that any field absent from the stream reads as "" or 0 afterwards
      // rather than null.
      initFields();
      // Collects every unrecognised field during the loop. It is turned into the immutable set in
      // the finally block.
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // readTag returns 0 when the input is exhausted. Otherwise it returns the field number
          // shifted left by three, ORed with the wire type.
          int tag = input.readTag();
          switch (tag) {
            // A zero tag means the end of input was reached, so the loop stops normally.
            case 0:
              done = true;
              break;
            // Any tag not listed below lands here, including a known field number sent with an
            // unexpected wire type. parseUnknownField stores it in the unknown set, and it returns
            // false only on an end-group tag, which also ends this message.
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10. Every
            // string case below follows the same rule, for example 26 = (3 << 3) | 2.
            case 10: {
              // Presence bit for field n is 1 << (n - 1). If uid appears twice in the stream, the
              // second value overwrites the first, so the last one wins.
              bitField0_ |= 0x00000001;
              // The raw bytes are kept as they are. Decoding to String is deferred to getUid, so a
              // message whose string fields are never read never pays for UTF-8 decoding.
              uid_ = input.readBytes();
              break;
            }
            case 18: {
              bitField0_ |= 0x00000002;
              cn_ = input.readBytes();
              break;
            }
            case 26: {
              bitField0_ |= 0x00000004;
              companyname_ = input.readBytes();
              break;
            }
            case 34: {
              bitField0_ |= 0x00000008;
              companynumber_ = input.readBytes();
              break;
            }
            case 42: {
              bitField0_ |= 0x00000010;
              departmentname_ = input.readBytes();
              break;
            }
            case 50: {
              bitField0_ |= 0x00000020;
              departmentnumber_ = input.readBytes();
              break;
            }
            // Tag 56 is field 7 with wire type 0 (varint): (7 << 3) | 0 = 56. A displayId sent as
            // a length-delimited value would instead fall to the default branch and be kept as an
            // unknown field.
            case 56: {
              bitField0_ |= 0x00000040;
              // Reads a varint as a signed 32-bit value. Negative numbers arrive as ten-byte
              // varints and come back with their sign.
              displayId_ = input.readInt32();
              break;
            }
            case 66: {
              bitField0_ |= 0x00000080;
              employeenumber_ = input.readBytes();
              break;
            }
            case 74: {
              bitField0_ |= 0x00000100;
              empstatus_ = input.readBytes();
              break;
            }
            case 82: {
              bitField0_ |= 0x00000200;
              gender_ = input.readBytes();
              break;
            }
            case 90: {
              bitField0_ |= 0x00000400;
              mail_ = input.readBytes();
              break;
            }
            case 98: {
              bitField0_ |= 0x00000800;
              manager_ = input.readBytes();
              break;
            }
            case 106: {
              bitField0_ |= 0x00001000;
              mobile_ = input.readBytes();
              break;
            }
            case 114: {
              bitField0_ |= 0x00002000;
              modifytimestamp_ = input.readBytes();
              break;
            }
            case 122: {
              bitField0_ |= 0x00004000;
              position_ = input.readBytes();
              break;
            }
            // Tag 130 is field 16 with wire type 2: (16 << 3) | 2 = 130. Because it is above 127
            // it takes two bytes on the wire, as do the tags of every field from 16 to 29.
            case 130: {
              bitField0_ |= 0x00008000;
              positionname_ = input.readBytes();
              break;
            }
            case 138: {
              bitField0_ |= 0x00010000;
              positiontype_ = input.readBytes();
              break;
            }
            case 146: {
              bitField0_ |= 0x00020000;
              py_ = input.readBytes();
              break;
            }
            case 154: {
              bitField0_ |= 0x00040000;
              rank_ = input.readBytes();
              break;
            }
            case 162: {
              bitField0_ |= 0x00080000;
              telephonenumber_ = input.readBytes();
              break;
            }
            case 170: {
              bitField0_ |= 0x00100000;
              photo_ = input.readBytes();
              break;
            }
            case 178: {
              bitField0_ |= 0x00200000;
              contactExtras_ = input.readBytes();
              break;
            }
            case 186: {
              bitField0_ |= 0x00400000;
              extras_ = input.readBytes();
              break;
            }
            case 194: {
              bitField0_ |= 0x00800000;
              toAppKey_ = input.readBytes();
              break;
            }
            case 202: {
              bitField0_ |= 0x01000000;
              codeDept_ = input.readBytes();
              break;
            }
            case 210: {
              bitField0_ |= 0x02000000;
              en_ = input.readBytes();
              break;
            }
            case 218: {
              bitField0_ |= 0x04000000;
              departmentnameEn_ = input.readBytes();
              break;
            }
            case 226: {
              bitField0_ |= 0x08000000;
              positionnameEn_ = input.readBytes();
              break;
            }
            // Tag 232 is field 29 as a varint: (29 << 3) | 0 = 232.
            case 232: {
              // The highest presence bit used, 1 << 28 = 0x10000000, for field 29. Bits 29 to 31
              // of bitField0_ are never set.
              bitField0_ |= 0x10000000;
              positionIdx_ = input.readInt32();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches the partly filled message to the exception. Builder.mergeFrom(CodedInputStream,
        // ...) reads it back and merges whatever fields arrived before the failure.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Any other I/O failure is wrapped, so the constructor only ever throws
        // InvalidProtocolBufferException, again carrying the partial message.
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Runs in finally so that even the partial message handed out through an exception has a
        // non-null, immutable unknown-field set.
        this.unknownFields = unknownFields.build();
        // Freezes any extension state held by the base class. Running in finally keeps a failed
        // parse's partial message frozen as well.
        makeExtensionsImmutable();
      }
    }
    /**
     * Reads a static of the outer class, which triggers the outer static initializer on first use.
     * The returned descriptor is therefore filled by the assigner near the end of the file.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return PbOrganizationUser.internal_static_User_descriptor;
    }

    /**
     * Supplies the reflection table that the base class uses for descriptor-driven get and set.
     * ensureFieldAccessorsInitialized binds the names listed in the outer static block to methods
     * on User and Builder, the first time this is called.
     */
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return PbOrganizationUser.internal_static_User_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              User.class, Builder.class);
    }

    /**
     * Every static parseFrom and parseDelimitedFrom overload below delegates to this parser. Its
     * parsePartialFrom runs the parsing constructor directly and does not check uid, while the
     * library's parseFrom methods check it after parsing.
     */
    public static Parser<User> PARSER =
        new AbstractParser<User>() {
      public User parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new User(input, extensionRegistry);
      }
    };

    /**
     * Lets generic code that holds only a Message find the parser for its concrete type.
     */
    @Override
    public Parser<User> getParserForType() {
      return PARSER;
    }

    /**
     * Presence bits: bit n-1 is set when field n was parsed or copied in from a builder. Each has*
     * method tests one bit, and writeTo and getSerializedSize skip any field whose bit is clear.
     */
    private int bitField0_;
    // required string uid = 1;
    public static final int UID_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString for the same value. The getters below swap one form
     * for the other on first use, while the text stays the same.
     */
    private Object uid_;
    /**
     * <code>required string uid = 1;</code>
     */
    public boolean hasUid() {
      // True only when uid was parsed or set. An explicitly set empty string still counts as
      // present, while the default "" from initFields does not.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required string uid = 1;</code>
     */
    public String getUid() {
      // On first read after parsing, the field holds a ByteString, which is decoded. For example,
      // the bytes 61 62 63 become "abc" and replace the ByteString, so later calls return the
      // String directly.
      Object ref = uid_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        // The decoded String is cached only when the bytes are valid UTF-8. Invalid bytes are
        // decoded again on each call, with replacement characters, and getUidBytes keeps returning
        // the original bytes unchanged.
        if (bs.isValidUtf8()) {
          uid_ = s;
        }
        return s;
      }
    }
    /**
     * <code>required string uid = 1;</code>
     */
    public ByteString
        getUidBytes() {
      // The reverse of getUid: a String is encoded to UTF-8 once and the ByteString replaces it in
      // the field. writeTo and getSerializedSize both go through this getter, so after the first
      // write the field holds bytes.
      Object ref = uid_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        uid_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string cn = 2;
    public static final int CN_FIELD_NUMBER = 2;
    private Object cn_;
    /**
     * <code>optional string cn = 2;</code>
     */
    public boolean hasCn() {
      // Field 2 uses bit 1, mask 0x00000002. Clearing or setting this bit never touches the uid
      // bit, so presence is tracked independently for each field.
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>optional string cn = 2;</code>
     */
    public String getCn() {
      // Same lazy decode as getUid. An absent cn returns "", the value initFields stored, rather
      // than null.
      Object ref = cn_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          cn_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string cn = 2;</code>
     */
    public ByteString
        getCnBytes() {
      // Encodes and caches the bytes for cn the same way getUidBytes does for uid.
      Object ref = cn_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        cn_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string companyname = 3;
    public static final int COMPANYNAME_FIELD_NUMBER = 3;
    private Object companyname_;
    /**
     * <code>optional string companyname = 3;</code>
     */
    public boolean hasCompanyname() {
      // Field 3 uses bit 2, mask 0x00000004. The pattern continues up to field 29, so each mask is
      // 1 << (field number - 1).
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>optional string companyname = 3;</code>
     */
    public String getCompanyname() {
      Object ref = companyname_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          companyname_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string companyname = 3;</code>
     */
    public ByteString
        getCompanynameBytes() {
      Object ref = companyname_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        companyname_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string companynumber = 4;
    public static final int COMPANYNUMBER_FIELD_NUMBER = 4;
    private Object companynumber_;
    /**
     * <code>optional string companynumber = 4;</code>
     */
    public boolean hasCompanynumber() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <code>optional string companynumber = 4;</code>
     */
    public String getCompanynumber() {
      Object ref = companynumber_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          companynumber_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string companynumber = 4;</code>
     */
    public ByteString
        getCompanynumberBytes() {
      Object ref = companynumber_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        companynumber_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string departmentname = 5;
    public static final int DEPARTMENTNAME_FIELD_NUMBER = 5;
    private Object departmentname_;
    /**
     * <code>optional string departmentname = 5;</code>
     */
    public boolean hasDepartmentname() {
      // Field 5 uses mask 0x00000010, which is 1 << 4.
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * <code>optional string departmentname = 5;</code>
     */
    public String getDepartmentname() {
      Object ref = departmentname_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          departmentname_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string departmentname = 5;</code>
     */
    public ByteString
        getDepartmentnameBytes() {
      Object ref = departmentname_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        departmentname_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string departmentnumber = 6;
    public static final int DEPARTMENTNUMBER_FIELD_NUMBER = 6;
    private Object departmentnumber_;
    /**
     * <code>optional string departmentnumber = 6;</code>
     */
    public boolean hasDepartmentnumber() {
      // Field 6 uses mask 0x00000020, which is 1 << 5. The masks double with each field number.
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    /**
     * <code>optional string departmentnumber = 6;</code>
     */
    public String getDepartmentnumber() {
      Object ref = departmentnumber_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          departmentnumber_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string departmentnumber = 6;</code>
     */
    public ByteString
        getDepartmentnumberBytes() {
      Object ref = departmentnumber_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        departmentnumber_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional int32 displayId = 7;
    public static final int DISPLAYID_FIELD_NUMBER = 7;
    /**
     * Stored as a plain int, so the default 0 and an explicitly set 0 look alike here.
     * hasDisplayId is what tells them apart.
     */
    private int displayId_;
    /**
     * <code>optional int32 displayId = 7;</code>
     */
    public boolean hasDisplayId() {
      // Field 7 uses mask 0x00000040. This test is the only way to tell a sent zero from an absent
      // value.
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    /**
     * <code>optional int32 displayId = 7;</code>
     */
    public int getDisplayId() {
      // Returns 0 when the field is absent, because initFields set it to 0 and nothing else wrote
      // it.
      return displayId_;
    }

    // optional string employeenumber = 8;
    public static final int EMPLOYEENUMBER_FIELD_NUMBER = 8;
    private Object employeenumber_;
    /**
     * <code>optional string employeenumber = 8;</code>
     */
    public boolean hasEmployeenumber() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    /**
     * <code>optional string employeenumber = 8;</code>
     */
    public String getEmployeenumber() {
      Object ref = employeenumber_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          employeenumber_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string employeenumber = 8;</code>
     */
    public ByteString
        getEmployeenumberBytes() {
      Object ref = employeenumber_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        employeenumber_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string empstatus = 9;
    public static final int EMPSTATUS_FIELD_NUMBER = 9;
    private Object empstatus_;
    /**
     * <code>optional string empstatus = 9;</code>
     */
    public boolean hasEmpstatus() {
      // Field 9 uses mask 0x00000100, which is 1 << 8.
      return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    /**
     * <code>optional string empstatus = 9;</code>
     */
    public String getEmpstatus() {
      Object ref = empstatus_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          empstatus_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string empstatus = 9;</code>
     */
    public ByteString
        getEmpstatusBytes() {
      Object ref = empstatus_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        empstatus_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string gender = 10;
    public static final int GENDER_FIELD_NUMBER = 10;
    private Object gender_;
    /**
     * <code>optional string gender = 10;</code>
     */
    public boolean hasGender() {
      return ((bitField0_ & 0x00000200) == 0x00000200);
    }
    /**
     * <code>optional string gender = 10;</code>
     */
    public String getGender() {
      Object ref = gender_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          gender_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string gender = 10;</code>
     */
    public ByteString
        getGenderBytes() {
      Object ref = gender_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        gender_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string mail = 11;
    public static final int MAIL_FIELD_NUMBER = 11;
    private Object mail_;
    /**
     * <code>optional string mail = 11;</code>
     */
    public boolean hasMail() {
      return ((bitField0_ & 0x00000400) == 0x00000400);
    }
    /**
     * <code>optional string mail = 11;</code>
     */
    public String getMail() {
      // An absent mail yields "". Callers that must tell empty from missing have to check hasMail
      // first.
      Object ref = mail_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          mail_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string mail = 11;</code>
     */
    public ByteString
        getMailBytes() {
      Object ref = mail_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        mail_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string manager = 12;
    public static final int MANAGER_FIELD_NUMBER = 12;
    private Object manager_;
    /**
     * <code>optional string manager = 12;</code>
     */
    public boolean hasManager() {
      return ((bitField0_ & 0x00000800) == 0x00000800);
    }
    /**
     * <code>optional string manager = 12;</code>
     */
    public String getManager() {
      Object ref = manager_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          manager_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string manager = 12;</code>
     */
    public ByteString
        getManagerBytes() {
      Object ref = manager_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        manager_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string mobile = 13;
    public static final int MOBILE_FIELD_NUMBER = 13;
    private Object mobile_;
    /**
     * <code>optional string mobile = 13;</code>
     */
    public boolean hasMobile() {
      return ((bitField0_ & 0x00001000) == 0x00001000);
    }
    /**
     * <code>optional string mobile = 13;</code>
     */
    public String getMobile() {
      Object ref = mobile_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          mobile_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string mobile = 13;</code>
     */
    public ByteString
        getMobileBytes() {
      Object ref = mobile_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        mobile_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string modifytimestamp = 14;
    public static final int MODIFYTIMESTAMP_FIELD_NUMBER = 14;
    private Object modifytimestamp_;
    /**
     * <code>optional string modifytimestamp = 14;</code>
     */
    public boolean hasModifytimestamp() {
      // Field 14 uses mask 0x00002000, which is 1 << 13.
      return ((bitField0_ & 0x00002000) == 0x00002000);
    }
    /**
     * <code>optional string modifytimestamp = 14;</code>
     */
    public String getModifytimestamp() {
      Object ref = modifytimestamp_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          modifytimestamp_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string modifytimestamp = 14;</code>
     */
    public ByteString
        getModifytimestampBytes() {
      Object ref = modifytimestamp_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        modifytimestamp_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string position = 15;
    public static final int POSITION_FIELD_NUMBER = 15;
    private Object position_;
    /**
     * <code>optional string position = 15;</code>
     */
    public boolean hasPosition() {
      return ((bitField0_ & 0x00004000) == 0x00004000);
    }
    /**
     * <code>optional string position = 15;</code>
     */
    public String getPosition() {
      Object ref = position_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          position_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string position = 15;</code>
     */
    public ByteString
        getPositionBytes() {
      Object ref = position_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        position_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string positionname = 16;
    public static final int POSITIONNAME_FIELD_NUMBER = 16;
    private Object positionname_;
    /**
     * <code>optional string positionname = 16;</code>
     */
    public boolean hasPositionname() {
      return ((bitField0_ & 0x00008000) == 0x00008000);
    }
    /**
     * <code>optional string positionname = 16;</code>
     */
    public String getPositionname() {
      Object ref = positionname_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          positionname_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string positionname = 16;</code>
     */
    public ByteString
        getPositionnameBytes() {
      Object ref = positionname_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        positionname_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string positiontype = 17;
    public static final int POSITIONTYPE_FIELD_NUMBER = 17;
    private Object positiontype_;
    /**
     * <code>optional string positiontype = 17;</code>
     */
    public boolean hasPositiontype() {
      // Field 17 uses mask 0x00010000, which is 1 << 16, the first bit of the upper half-word.
      return ((bitField0_ & 0x00010000) == 0x00010000);
    }
    /**
     * <code>optional string positiontype = 17;</code>
     */
    public String getPositiontype() {
      Object ref = positiontype_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          positiontype_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string positiontype = 17;</code>
     */
    public ByteString
        getPositiontypeBytes() {
      Object ref = positiontype_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        positiontype_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string py = 18;
    public static final int PY_FIELD_NUMBER = 18;
    private Object py_;
    /**
     * <code>optional string py = 18;</code>
     */
    public boolean hasPy() {
      return ((bitField0_ & 0x00020000) == 0x00020000);
    }
    /**
     * <code>optional string py = 18;</code>
     */
    public String getPy() {
      Object ref = py_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          py_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string py = 18;</code>
     */
    public ByteString
        getPyBytes() {
      Object ref = py_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        py_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string rank = 19;
    public static final int RANK_FIELD_NUMBER = 19;
    private Object rank_;
    /**
     * <code>optional string rank = 19;</code>
     */
    public boolean hasRank() {
      return ((bitField0_ & 0x00040000) == 0x00040000);
    }
    /**
     * <code>optional string rank = 19;</code>
     */
    public String getRank() {
      Object ref = rank_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          rank_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string rank = 19;</code>
     */
    public ByteString
        getRankBytes() {
      Object ref = rank_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        rank_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string telephonenumber = 20;
    public static final int TELEPHONENUMBER_FIELD_NUMBER = 20;
    private Object telephonenumber_;
    /**
     * <code>optional string telephonenumber = 20;</code>
     */
    public boolean hasTelephonenumber() {
      return ((bitField0_ & 0x00080000) == 0x00080000);
    }
    /**
     * <code>optional string telephonenumber = 20;</code>
     */
    public String getTelephonenumber() {
      Object ref = telephonenumber_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          telephonenumber_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string telephonenumber = 20;</code>
     */
    public ByteString
        getTelephonenumberBytes() {
      Object ref = telephonenumber_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        telephonenumber_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string photo = 21;
    public static final int PHOTO_FIELD_NUMBER = 21;
    private Object photo_;
    /**
     * <code>optional string photo = 21;</code>
     */
    public boolean hasPhoto() {
      return ((bitField0_ & 0x00100000) == 0x00100000);
    }
    /**
     * <code>optional string photo = 21;</code>
     */
    public String getPhoto() {
      // photo is declared as a string, so its bytes go through the same UTF-8 handling as the
      // other text fields. Non-UTF-8 content is decoded again on every getPhoto call and is never
      // cached as a String.
      Object ref = photo_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          photo_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string photo = 21;</code>
     */
    public ByteString
        getPhotoBytes() {
      Object ref = photo_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        photo_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string contactExtras = 22;
    public static final int CONTACTEXTRAS_FIELD_NUMBER = 22;
    private Object contactExtras_;
    /**
     * <code>optional string contactExtras = 22;</code>
     */
    public boolean hasContactExtras() {
      return ((bitField0_ & 0x00200000) == 0x00200000);
    }
    /**
     * <code>optional string contactExtras = 22;</code>
     */
    public String getContactExtras() {
      Object ref = contactExtras_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          contactExtras_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string contactExtras = 22;</code>
     */
    public ByteString
        getContactExtrasBytes() {
      Object ref = contactExtras_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        contactExtras_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string extras = 23;
    public static final int EXTRAS_FIELD_NUMBER = 23;
    private Object extras_;
    /**
     * <code>optional string extras = 23;</code>
     */
    public boolean hasExtras() {
      return ((bitField0_ & 0x00400000) == 0x00400000);
    }
    /**
     * <code>optional string extras = 23;</code>
     */
    public String getExtras() {
      Object ref = extras_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          extras_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string extras = 23;</code>
     */
    public ByteString
        getExtrasBytes() {
      Object ref = extras_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        extras_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string toAppKey = 24;
    public static final int TOAPPKEY_FIELD_NUMBER = 24;
    private Object toAppKey_;
    /**
     * <code>optional string toAppKey = 24;</code>
     */
    public boolean hasToAppKey() {
      return ((bitField0_ & 0x00800000) == 0x00800000);
    }
    /**
     * <code>optional string toAppKey = 24;</code>
     */
    public String getToAppKey() {
      Object ref = toAppKey_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          toAppKey_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string toAppKey = 24;</code>
     */
    public ByteString
        getToAppKeyBytes() {
      Object ref = toAppKey_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        toAppKey_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string codeDept = 25;
    public static final int CODEDEPT_FIELD_NUMBER = 25;
    private Object codeDept_;
    /**
     * <code>optional string codeDept = 25;</code>
     */
    public boolean hasCodeDept() {
      // Field 25 uses mask 0x01000000, which is 1 << 24.
      return ((bitField0_ & 0x01000000) == 0x01000000);
    }
    /**
     * <code>optional string codeDept = 25;</code>
     */
    public String getCodeDept() {
      Object ref = codeDept_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          codeDept_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string codeDept = 25;</code>
     */
    public ByteString
        getCodeDeptBytes() {
      Object ref = codeDept_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        codeDept_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string en = 26;
    public static final int EN_FIELD_NUMBER = 26;
    private Object en_;
    /**
     * <code>optional string en = 26;</code>
     */
    public boolean hasEn() {
      return ((bitField0_ & 0x02000000) == 0x02000000);
    }
    /**
     * <code>optional string en = 26;</code>
     */
    public String getEn() {
      Object ref = en_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          en_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string en = 26;</code>
     */
    public ByteString
        getEnBytes() {
      Object ref = en_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        en_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string departmentnameEn = 27;
    public static final int DEPARTMENTNAMEEN_FIELD_NUMBER = 27;
    private Object departmentnameEn_;
    /**
     * <code>optional string departmentnameEn = 27;</code>
     */
    public boolean hasDepartmentnameEn() {
      return ((bitField0_ & 0x04000000) == 0x04000000);
    }
    /**
     * <code>optional string departmentnameEn = 27;</code>
     */
    public String getDepartmentnameEn() {
      Object ref = departmentnameEn_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          departmentnameEn_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string departmentnameEn = 27;</code>
     */
    public ByteString
        getDepartmentnameEnBytes() {
      Object ref = departmentnameEn_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        departmentnameEn_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string positionnameEn = 28;
    public static final int POSITIONNAMEEN_FIELD_NUMBER = 28;
    private Object positionnameEn_;
    /**
     * <code>optional string positionnameEn = 28;</code>
     */
    public boolean hasPositionnameEn() {
      return ((bitField0_ & 0x08000000) == 0x08000000);
    }
    /**
     * <code>optional string positionnameEn = 28;</code>
     */
    public String getPositionnameEn() {
      Object ref = positionnameEn_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          positionnameEn_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string positionnameEn = 28;</code>
     */
    public ByteString
        getPositionnameEnBytes() {
      Object ref = positionnameEn_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        positionnameEn_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional int32 positionIdx = 29;
    public static final int POSITIONIDX_FIELD_NUMBER = 29;
    /**
     * Second int32 field. It uses the highest presence bit, and like displayId it reads 0 when
     * absent.
     */
    private int positionIdx_;
    /**
     * <code>optional int32 positionIdx = 29;</code>
     */
    public boolean hasPositionIdx() {
      return ((bitField0_ & 0x10000000) == 0x10000000);
    }
    /**
     * <code>optional int32 positionIdx = 29;</code>
     */
    public int getPositionIdx() {
      return positionIdx_;
    }

    /**
     * Gives every field its empty value: "" for strings and 0 for ints. The parsing constructor
     * and the default instance call it, so no getter returns null. It leaves bitField0_ untouched,
     * so the presence bits keep telling defaults apart from sent values.
     */
    private void initFields() {
      uid_ = "";
      cn_ = "";
      companyname_ = "";
      companynumber_ = "";
      departmentname_ = "";
      departmentnumber_ = "";
      displayId_ = 0;
      employeenumber_ = "";
      empstatus_ = "";
      gender_ = "";
      mail_ = "";
      manager_ = "";
      mobile_ = "";
      modifytimestamp_ = "";
      position_ = "";
      positionname_ = "";
      positiontype_ = "";
      py_ = "";
      rank_ = "";
      telephonenumber_ = "";
      photo_ = "";
      contactExtras_ = "";
      extras_ = "";
      toAppKey_ = "";
      codeDept_ = "";
      en_ = "";
      departmentnameEn_ = "";
      positionnameEn_ = "";
      positionIdx_ = 0;
    }
    /**
     * Cache for isInitialized: -1 means not yet computed, 0 means false and 1 means true. Caching
     * is valid because a built message's presence bits never change.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * The only rule checked is that uid is present. The default instance therefore reports false,
     * and build() and the library's parseFrom reject a message missing uid.
     */
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      // A missing uid makes the message uninitialized, whatever the other twenty-eight fields
      // hold.
      if (!hasUid()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes each present field in ascending field-number order, then the unknown fields. Absent
     * fields are skipped entirely, so a default value that was never set costs no bytes.
     */
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Fills memoizedSerializedSize before any bytes go out. The returned size is not used here,
      // but it is cached for callers that need a length prefix.
      getSerializedSize();
      // Only the presence bit decides whether uid is written. An explicitly set empty uid produces
      // the tag and a zero length, 2 bytes in all.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // Going through getUidBytes means a cached String is encoded once and replaced by its
        // bytes in the field, so a second write reuses those bytes.
        output.writeBytes(1, getUidBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeBytes(2, getCnBytes());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeBytes(3, getCompanynameBytes());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeBytes(4, getCompanynumberBytes());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeBytes(5, getDepartmentnameBytes());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeBytes(6, getDepartmentnumberBytes());
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        // Writes the int as a varint. A negative displayId always takes ten bytes on the wire,
        // plus its one-byte tag.
        output.writeInt32(7, displayId_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.writeBytes(8, getEmployeenumberBytes());
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.writeBytes(9, getEmpstatusBytes());
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        output.writeBytes(10, getGenderBytes());
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        output.writeBytes(11, getMailBytes());
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        output.writeBytes(12, getManagerBytes());
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        output.writeBytes(13, getMobileBytes());
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        output.writeBytes(14, getModifytimestampBytes());
      }
      if (((bitField0_ & 0x00004000) == 0x00004000)) {
        output.writeBytes(15, getPositionBytes());
      }
      if (((bitField0_ & 0x00008000) == 0x00008000)) {
        output.writeBytes(16, getPositionnameBytes());
      }
      if (((bitField0_ & 0x00010000) == 0x00010000)) {
        output.writeBytes(17, getPositiontypeBytes());
      }
      if (((bitField0_ & 0x00020000) == 0x00020000)) {
        output.writeBytes(18, getPyBytes());
      }
      if (((bitField0_ & 0x00040000) == 0x00040000)) {
        output.writeBytes(19, getRankBytes());
      }
      if (((bitField0_ & 0x00080000) == 0x00080000)) {
        output.writeBytes(20, getTelephonenumberBytes());
      }
      if (((bitField0_ & 0x00100000) == 0x00100000)) {
        output.writeBytes(21, getPhotoBytes());
      }
      if (((bitField0_ & 0x00200000) == 0x00200000)) {
        output.writeBytes(22, getContactExtrasBytes());
      }
      if (((bitField0_ & 0x00400000) == 0x00400000)) {
        output.writeBytes(23, getExtrasBytes());
      }
      if (((bitField0_ & 0x00800000) == 0x00800000)) {
        output.writeBytes(24, getToAppKeyBytes());
      }
      if (((bitField0_ & 0x01000000) == 0x01000000)) {
        output.writeBytes(25, getCodeDeptBytes());
      }
      if (((bitField0_ & 0x02000000) == 0x02000000)) {
        output.writeBytes(26, getEnBytes());
      }
      if (((bitField0_ & 0x04000000) == 0x04000000)) {
        output.writeBytes(27, getDepartmentnameEnBytes());
      }
      if (((bitField0_ & 0x08000000) == 0x08000000)) {
        output.writeBytes(28, getPositionnameEnBytes());
      }
      if (((bitField0_ & 0x10000000) == 0x10000000)) {
        output.writeInt32(29, positionIdx_);
      }
      // Unrecognised fields are written after the known ones, so bytes that were parsed but not
      // understood are passed on unchanged.
      getUnknownFields().writeTo(output);
    }

    /**
     * Cache of the encoded length, with -1 meaning not yet computed. It is valid for the life of
     * the message because its content is never changed after construction.
     */
    private int memoizedSerializedSize = -1;
    /**
     * Adds up the encoded size of every present field plus the unknown fields, then caches the
     * total. Its result must match exactly what writeTo emits, so the two methods test the same
     * bits in the same order.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // Size is tag bytes, then length varint, then payload. For example, uid "abc" costs 1 + 1
        // + 3 = 5 bytes.
        size += CodedOutputStream
          .computeBytesSize(1, getUidBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeBytesSize(2, getCnBytes());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeBytesSize(3, getCompanynameBytes());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
          .computeBytesSize(4, getCompanynumberBytes());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += CodedOutputStream
          .computeBytesSize(5, getDepartmentnameBytes());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += CodedOutputStream
          .computeBytesSize(6, getDepartmentnumberBytes());
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        // computeInt32Size sign-extends negatives. For example, displayId -1 costs 1 tag byte + 10
        // varint bytes = 11, while displayId 5 costs 1 + 1 = 2.
        size += CodedOutputStream
          .computeInt32Size(7, displayId_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += CodedOutputStream
          .computeBytesSize(8, getEmployeenumberBytes());
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += CodedOutputStream
          .computeBytesSize(9, getEmpstatusBytes());
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        size += CodedOutputStream
          .computeBytesSize(10, getGenderBytes());
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        size += CodedOutputStream
          .computeBytesSize(11, getMailBytes());
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        size += CodedOutputStream
          .computeBytesSize(12, getManagerBytes());
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        size += CodedOutputStream
          .computeBytesSize(13, getMobileBytes());
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        size += CodedOutputStream
          .computeBytesSize(14, getModifytimestampBytes());
      }
      if (((bitField0_ & 0x00004000) == 0x00004000)) {
        size += CodedOutputStream
          .computeBytesSize(15, getPositionBytes());
      }
      if (((bitField0_ & 0x00008000) == 0x00008000)) {
        // The tag for field 16 takes two bytes, so positionname "x" costs 2 + 1 + 1 = 4 bytes, one
        // more than the same value in field 15.
        size += CodedOutputStream
          .computeBytesSize(16, getPositionnameBytes());
      }
      if (((bitField0_ & 0x00010000) == 0x00010000)) {
        size += CodedOutputStream
          .computeBytesSize(17, getPositiontypeBytes());
      }
      if (((bitField0_ & 0x00020000) == 0x00020000)) {
        size += CodedOutputStream
          .computeBytesSize(18, getPyBytes());
      }
      if (((bitField0_ & 0x00040000) == 0x00040000)) {
        size += CodedOutputStream
          .computeBytesSize(19, getRankBytes());
      }
      if (((bitField0_ & 0x00080000) == 0x00080000)) {
        size += CodedOutputStream
          .computeBytesSize(20, getTelephonenumberBytes());
      }
      if (((bitField0_ & 0x00100000) == 0x00100000)) {
        size += CodedOutputStream
          .computeBytesSize(21, getPhotoBytes());
      }
      if (((bitField0_ & 0x00200000) == 0x00200000)) {
        size += CodedOutputStream
          .computeBytesSize(22, getContactExtrasBytes());
      }
      if (((bitField0_ & 0x00400000) == 0x00400000)) {
        size += CodedOutputStream
          .computeBytesSize(23, getExtrasBytes());
      }
      if (((bitField0_ & 0x00800000) == 0x00800000)) {
        size += CodedOutputStream
          .computeBytesSize(24, getToAppKeyBytes());
      }
      if (((bitField0_ & 0x01000000) == 0x01000000)) {
        size += CodedOutputStream
          .computeBytesSize(25, getCodeDeptBytes());
      }
      if (((bitField0_ & 0x02000000) == 0x02000000)) {
        size += CodedOutputStream
          .computeBytesSize(26, getEnBytes());
      }
      if (((bitField0_ & 0x04000000) == 0x04000000)) {
        size += CodedOutputStream
          .computeBytesSize(27, getDepartmentnameEnBytes());
      }
      if (((bitField0_ & 0x08000000) == 0x08000000)) {
        size += CodedOutputStream
          .computeBytesSize(28, getPositionnameEnBytes());
      }
      if (((bitField0_ & 0x10000000) == 0x10000000)) {
        // positionIdx also uses a two-byte tag. A value of 300 costs 2 + 2 = 4 bytes, since 300
        // needs a two-byte varint.
        size += CodedOutputStream
          .computeInt32Size(29, positionIdx_);
      }
      // The unknown fields' own size is included, so the cached total covers everything writeTo
      // emits.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Fixed serialization version for Java serialization. Only the object returned by writeReplace
     * is actually written.
     */
    private static final long serialVersionUID = 0L;
    /**
     * Hands Java serialization a replacement object from the GeneratedMessage base class instead
     * of this object's fields.
     */
    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * Parses a complete User from a ByteString. The library's parseFrom throws
     * InvalidProtocolBufferException if the result lacks uid.
     */
    public static User parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    /**
     * Same as the overload above, but passes an extension registry through to the parsing
     * constructor.
     */
    public static User parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Parses from a whole byte array, with the same uid check after parsing.
     */
    public static User parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static User parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Reads the stream to its end as one message. Use parseDelimitedFrom when several messages
     * share one stream.
     */
    public static User parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static User parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes. This lets several User
     * messages sit back to back in one stream, and a stream already at its end yields null rather
     * than an exception.
     */
    public static User parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static User parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    /**
     * Parses from an already positioned CodedInputStream, leaving it after the last field read.
     */
    public static User parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static User parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Starts an empty builder in which every field is at its default and no presence bit is set.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies only the prototype's present fields and its unknown fields into a fresh builder,
     * through mergeFrom.
     */
    public static Builder newBuilder(User prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * Starts a builder preloaded with this message's values. Changes to that builder never affect
     * this message.
     */
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Creates a builder tied to a parent builder, so that its onChanged calls are reported up to
     * the enclosing builder.
     */
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code User}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements UserOrBuilder {
      /**
       * Same descriptor as User.getDescriptor, reachable from the Builder type for reflection.
       */
      public static final Descriptors.Descriptor
          getDescriptor() {
        return PbOrganizationUser.internal_static_User_descriptor;
      }

      /**
       * Returns the same accessor table as the message, so reflective get and set on the builder
       * resolve to the Builder's methods.
       */
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return PbOrganizationUser.internal_static_User_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                User.class, Builder.class);
      }

      // Construct using PbOrganizationUser.User.newBuilder()
      private Builder() {
        // Has no effect for User, because the method body below is empty.
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        // The parent is stored by the base builder and told of changes through onChanged.
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * The if block is empty because User has no message-typed fields that would need nested
       * field builders.
       */
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessage.alwaysUseFieldBuilders) {
        }
      }
      /**
       * Private factory used by newBuilder and clone, so builders are only made through those
       * paths.
       */
      private static Builder create() {
        return new Builder();
      }

      /**
       * Returns every field to its default value and drops every presence bit. Afterwards the
       * builder is equivalent to a fresh one, and build() would fail until uid is set again.
       */
      public Builder clear() {
        // Clears the state held by the base builder, including unknown fields, before the fields
        // below are reset.
        super.clear();
        uid_ = "";
        // Clears only bit 0. For example, 0x00000003 (uid and cn present) becomes 0x00000002,
        // leaving cn marked present until its own line runs.
        bitField0_ = (bitField0_ & ~0x00000001);
        cn_ = "";
        bitField0_ = (bitField0_ & ~0x00000002);
        companyname_ = "";
        bitField0_ = (bitField0_ & ~0x00000004);
        companynumber_ = "";
        bitField0_ = (bitField0_ & ~0x00000008);
        departmentname_ = "";
        bitField0_ = (bitField0_ & ~0x00000010);
        departmentnumber_ = "";
        bitField0_ = (bitField0_ & ~0x00000020);
        displayId_ = 0;
        bitField0_ = (bitField0_ & ~0x00000040);
        employeenumber_ = "";
        bitField0_ = (bitField0_ & ~0x00000080);
        empstatus_ = "";
        bitField0_ = (bitField0_ & ~0x00000100);
        gender_ = "";
        bitField0_ = (bitField0_ & ~0x00000200);
        mail_ = "";
        bitField0_ = (bitField0_ & ~0x00000400);
        manager_ = "";
        bitField0_ = (bitField0_ & ~0x00000800);
        mobile_ = "";
        bitField0_ = (bitField0_ & ~0x00001000);
        modifytimestamp_ = "";
        bitField0_ = (bitField0_ & ~0x00002000);
        position_ = "";
        bitField0_ = (bitField0_ & ~0x00004000);
        positionname_ = "";
        bitField0_ = (bitField0_ & ~0x00008000);
        positiontype_ = "";
        bitField0_ = (bitField0_ & ~0x00010000);
        py_ = "";
        bitField0_ = (bitField0_ & ~0x00020000);
        rank_ = "";
        bitField0_ = (bitField0_ & ~0x00040000);
        telephonenumber_ = "";
        bitField0_ = (bitField0_ & ~0x00080000);
        photo_ = "";
        bitField0_ = (bitField0_ & ~0x00100000);
        contactExtras_ = "";
        bitField0_ = (bitField0_ & ~0x00200000);
        extras_ = "";
        bitField0_ = (bitField0_ & ~0x00400000);
        toAppKey_ = "";
        bitField0_ = (bitField0_ & ~0x00800000);
        codeDept_ = "";
        bitField0_ = (bitField0_ & ~0x01000000);
        en_ = "";
        bitField0_ = (bitField0_ & ~0x02000000);
        departmentnameEn_ = "";
        bitField0_ = (bitField0_ & ~0x04000000);
        positionnameEn_ = "";
        bitField0_ = (bitField0_ & ~0x08000000);
        positionIdx_ = 0;
        bitField0_ = (bitField0_ & ~0x10000000);
        return this;
      }

      /**
       * Goes through buildPartial, so a builder without uid can still be cloned. The copy gets the
       * same values and presence bits.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return PbOrganizationUser.internal_static_User_descriptor;
      }

      public User getDefaultInstanceForType() {
        return User.getDefaultInstance();
      }

      /**
       * Builds and then enforces the required field. A builder without uid throws an
       * uninitialized-message exception instead of returning.
       */
      public User build() {
        User result = buildPartial();
        // The check is made on the built message, so its memoized result is already cached when
        // the message is returned.
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Copies every field and the presence bits into a new message without checking uid. It is
       * the step under build, clone and the parse-merge paths.
       */
      public User buildPartial() {
        User result = new User(this);
        // Source bits are snapshotted, and to_bitField0_ is rebuilt bit by bit. Each present field
        // keeps its bit in the result.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        // Values are copied whether or not the bit is set. This is harmless because every path
        // that leaves a bit clear in this builder also leaves the default value in the field.
        result.uid_ = uid_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.cn_ = cn_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.companyname_ = companyname_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.companynumber_ = companynumber_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.departmentname_ = departmentname_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.departmentnumber_ = departmentnumber_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000040;
        }
        // Copied as a primitive, so later setDisplayId calls on the builder cannot change the
        // result.
        result.displayId_ = displayId_;
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_ |= 0x00000080;
        }
        result.employeenumber_ = employeenumber_;
        if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
          to_bitField0_ |= 0x00000100;
        }
        result.empstatus_ = empstatus_;
        if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
          to_bitField0_ |= 0x00000200;
        }
        result.gender_ = gender_;
        if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
          to_bitField0_ |= 0x00000400;
        }
        result.mail_ = mail_;
        if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
          to_bitField0_ |= 0x00000800;
        }
        result.manager_ = manager_;
        if (((from_bitField0_ & 0x00001000) == 0x00001000)) {
          to_bitField0_ |= 0x00001000;
        }
        result.mobile_ = mobile_;
        if (((from_bitField0_ & 0x00002000) == 0x00002000)) {
          to_bitField0_ |= 0x00002000;
        }
        result.modifytimestamp_ = modifytimestamp_;
        if (((from_bitField0_ & 0x00004000) == 0x00004000)) {
          to_bitField0_ |= 0x00004000;
        }
        result.position_ = position_;
        if (((from_bitField0_ & 0x00008000) == 0x00008000)) {
          to_bitField0_ |= 0x00008000;
        }
        result.positionname_ = positionname_;
        if (((from_bitField0_ & 0x00010000) == 0x00010000)) {
          to_bitField0_ |= 0x00010000;
        }
        result.positiontype_ = positiontype_;
        if (((from_bitField0_ & 0x00020000) == 0x00020000)) {
          to_bitField0_ |= 0x00020000;
        }
        result.py_ = py_;
        if (((from_bitField0_ & 0x00040000) == 0x00040000)) {
          to_bitField0_ |= 0x00040000;
        }
        result.rank_ = rank_;
        if (((from_bitField0_ & 0x00080000) == 0x00080000)) {
          to_bitField0_ |= 0x00080000;
        }
        result.telephonenumber_ = telephonenumber_;
        if (((from_bitField0_ & 0x00100000) == 0x00100000)) {
          to_bitField0_ |= 0x00100000;
        }
        result.photo_ = photo_;
        if (((from_bitField0_ & 0x00200000) == 0x00200000)) {
          to_bitField0_ |= 0x00200000;
        }
        result.contactExtras_ = contactExtras_;
        if (((from_bitField0_ & 0x00400000) == 0x00400000)) {
          to_bitField0_ |= 0x00400000;
        }
        result.extras_ = extras_;
        if (((from_bitField0_ & 0x00800000) == 0x00800000)) {
          to_bitField0_ |= 0x00800000;
        }
        result.toAppKey_ = toAppKey_;
        if (((from_bitField0_ & 0x01000000) == 0x01000000)) {
          to_bitField0_ |= 0x01000000;
        }
        result.codeDept_ = codeDept_;
        if (((from_bitField0_ & 0x02000000) == 0x02000000)) {
          to_bitField0_ |= 0x02000000;
        }
        result.en_ = en_;
        if (((from_bitField0_ & 0x04000000) == 0x04000000)) {
          to_bitField0_ |= 0x04000000;
        }
        result.departmentnameEn_ = departmentnameEn_;
        if (((from_bitField0_ & 0x08000000) == 0x08000000)) {
          to_bitField0_ |= 0x08000000;
        }
        result.positionnameEn_ = positionnameEn_;
        if (((from_bitField0_ & 0x10000000) == 0x10000000)) {
          to_bitField0_ |= 0x10000000;
        }
        result.positionIdx_ = positionIdx_;
        // The rebuilt bits are assigned in one step after all values are copied.
        result.bitField0_ = to_bitField0_;
        // Lets the base builder record that its current state has been handed out to a message.
        onBuilt();
        return result;
      }

      /**
       * Uses the typed merge when the argument is a User. Any other message goes to the base
       * class's descriptor-driven merge.
       */
      public Builder mergeFrom(Message other) {
        if (other instanceof User) {
          return mergeFrom((User)other);
        } else {
          // The base merge walks the other message's fields by descriptor and reflection, so it is
          // slower than the typed path above.
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Overwrites each field the other message has present and leaves the rest alone. Merging a
       * message with only cn="B" into a builder holding uid="u", cn="A" gives uid="u", cn="B".
       */
      public Builder mergeFrom(User other) {
        // Compares identity with the shared empty message, which has nothing present, and returns
        // at once.
        if (other == User.getDefaultInstance()) return this;
        if (other.hasUid()) {
          bitField0_ |= 0x00000001;
          // Shares the other message's stored object, String or ByteString. Both are immutable, so
          // no copy is needed.
          uid_ = other.uid_;
          // Notifies any parent builder once per copied field.
          onChanged();
        }
        if (other.hasCn()) {
          bitField0_ |= 0x00000002;
          cn_ = other.cn_;
          onChanged();
        }
        if (other.hasCompanyname()) {
          bitField0_ |= 0x00000004;
          companyname_ = other.companyname_;
          onChanged();
        }
        if (other.hasCompanynumber()) {
          bitField0_ |= 0x00000008;
          companynumber_ = other.companynumber_;
          onChanged();
        }
        if (other.hasDepartmentname()) {
          bitField0_ |= 0x00000010;
          departmentname_ = other.departmentname_;
          onChanged();
        }
        if (other.hasDepartmentnumber()) {
          bitField0_ |= 0x00000020;
          departmentnumber_ = other.departmentnumber_;
          onChanged();
        }
        if (other.hasDisplayId()) {
          // The int field goes through its public setter, which sets bit 0x40 and calls onChanged,
          // the same effect as the inline string branches.
          setDisplayId(other.getDisplayId());
        }
        if (other.hasEmployeenumber()) {
          bitField0_ |= 0x00000080;
          employeenumber_ = other.employeenumber_;
          onChanged();
        }
        if (other.hasEmpstatus()) {
          bitField0_ |= 0x00000100;
          empstatus_ = other.empstatus_;
          onChanged();
        }
        if (other.hasGender()) {
          bitField0_ |= 0x00000200;
          gender_ = other.gender_;
          onChanged();
        }
        if (other.hasMail()) {
          bitField0_ |= 0x00000400;
          mail_ = other.mail_;
          onChanged();
        }
        if (other.hasManager()) {
          bitField0_ |= 0x00000800;
          manager_ = other.manager_;
          onChanged();
        }
        if (other.hasMobile()) {
          bitField0_ |= 0x00001000;
          mobile_ = other.mobile_;
          onChanged();
        }
        if (other.hasModifytimestamp()) {
          bitField0_ |= 0x00002000;
          modifytimestamp_ = other.modifytimestamp_;
          onChanged();
        }
        if (other.hasPosition()) {
          bitField0_ |= 0x00004000;
          position_ = other.position_;
          onChanged();
        }
        if (other.hasPositionname()) {
          bitField0_ |= 0x00008000;
          positionname_ = other.positionname_;
          onChanged();
        }
        if (other.hasPositiontype()) {
          bitField0_ |= 0x00010000;
          positiontype_ = other.positiontype_;
          onChanged();
        }
        if (other.hasPy()) {
          bitField0_ |= 0x00020000;
          py_ = other.py_;
          onChanged();
        }
        if (other.hasRank()) {
          bitField0_ |= 0x00040000;
          rank_ = other.rank_;
          onChanged();
        }
        if (other.hasTelephonenumber()) {
          bitField0_ |= 0x00080000;
          telephonenumber_ = other.telephonenumber_;
          onChanged();
        }
        if (other.hasPhoto()) {
          bitField0_ |= 0x00100000;
          photo_ = other.photo_;
          onChanged();
        }
        if (other.hasContactExtras()) {
          bitField0_ |= 0x00200000;
          contactExtras_ = other.contactExtras_;
          onChanged();
        }
        if (other.hasExtras()) {
          bitField0_ |= 0x00400000;
          extras_ = other.extras_;
          onChanged();
        }
        if (other.hasToAppKey()) {
          bitField0_ |= 0x00800000;
          toAppKey_ = other.toAppKey_;
          onChanged();
        }
        if (other.hasCodeDept()) {
          bitField0_ |= 0x01000000;
          codeDept_ = other.codeDept_;
          onChanged();
        }
        if (other.hasEn()) {
          bitField0_ |= 0x02000000;
          en_ = other.en_;
          onChanged();
        }
        if (other.hasDepartmentnameEn()) {
          bitField0_ |= 0x04000000;
          departmentnameEn_ = other.departmentnameEn_;
          onChanged();
        }
        if (other.hasPositionnameEn()) {
          bitField0_ |= 0x08000000;
          positionnameEn_ = other.positionnameEn_;
          onChanged();
        }
        if (other.hasPositionIdx()) {
          // Goes through setPositionIdx, which sets bit 0x10000000 and notifies the parent.
          setPositionIdx(other.getPositionIdx());
        }
        // Unknown fields from the other message are merged in last, so they ride along into the
        // next build.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      /**
       * Same rule as the message's isInitialized: uid must be present. It is not memoized, because
       * the builder's bits can change between calls.
       */
      public final boolean isInitialized() {
        if (!hasUid()) {
          
          return false;
        }
        return true;
      }

      /**
       * Parses the stream into a temporary message and merges it in. Fields already set are
       * overwritten by those present in the stream, and others are kept.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        User parsedMessage = null;
        try {
          // Calls parsePartialFrom, so a stream without uid still merges, and uid is only checked
          // later by build.
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // On a parse error, the partly filled message attached by the parsing constructor is
          // taken back before rethrowing.
          parsedMessage = (User) e.getUnfinishedMessage();
          throw e;
        } finally {
          // The finally block merges whatever was parsed, so a truncated stream still leaves the
          // fields that arrived before the error in this builder when the exception propagates.
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Same bit layout as the message: bit n-1 marks field n as set in this builder. buildPartial
       * copies it into the result.
       */
      private int bitField0_;

      // required string uid = 1;
      private Object uid_ = "";
      /**
       * <code>required string uid = 1;</code>
       */
      public boolean hasUid() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>required string uid = 1;</code>
       */
      public String getUid() {
        // Unlike the message's getUid, this caches the decoded String even when the bytes were not
        // valid UTF-8. After the first call the original bytes are gone, and getUidBytes
        // re-encodes the replacement characters.
        Object ref = uid_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          uid_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>required string uid = 1;</code>
       */
      public ByteString
          getUidBytes() {
        // Encodes and caches the UTF-8 bytes, replacing the String held in the builder.
        Object ref = uid_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          uid_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>required string uid = 1;</code>
       */
      public Builder setUid(
          String value) {
        // Rejects null before touching any state, so a failed call leaves the presence bit and the
        // value unchanged.
        if (value == null) {
    throw new NullPointerException();
  }
  // Marks uid as set, which is what build's check and writeTo test. Setting "" still counts.
  bitField0_ |= 0x00000001;
        uid_ = value;
        // Reports the change to any parent builder. Each setter and clear method in this builder
        // ends with this call.
        onChanged();
        return this;
      }
      /**
       * <code>required string uid = 1;</code>
       */
      public Builder clearUid() {
        // Drops the presence bit, so build() fails again until setUid is called.
        bitField0_ = (bitField0_ & ~0x00000001);
        // Resets the value to the default instance's uid, which initFields set to "".
        uid_ = getDefaultInstance().getUid();
        onChanged();
        return this;
      }
      /**
       * <code>required string uid = 1;</code>
       */
      public Builder setUidBytes(
          ByteString value) {
        // Stores the bytes without checking UTF-8. Invalid bytes pass through unchanged to
        // writeTo, but getUid in this builder will replace them on first read.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        uid_ = value;
        onChanged();
        return this;
      }

      // optional string cn = 2;
      private Object cn_ = "";
      /**
       * <code>optional string cn = 2;</code>
       */
      public boolean hasCn() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <code>optional string cn = 2;</code>
       */
      public String getCn() {
        Object ref = cn_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          cn_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string cn = 2;</code>
       */
      public ByteString
          getCnBytes() {
        Object ref = cn_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          cn_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string cn = 2;</code>
       */
      public Builder setCn(
          String value) {
        // Like setUid: null is rejected before the bit or value changes. The call returns this, so
        // setters can be chained.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
        cn_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string cn = 2;</code>
       */
      public Builder clearCn() {
        bitField0_ = (bitField0_ & ~0x00000002);
        // Falls back to "" from the default instance. Writing after this emits nothing for cn,
        // since the bit is cleared too.
        cn_ = getDefaultInstance().getCn();
        onChanged();
        return this;
      }
      /**
       * <code>optional string cn = 2;</code>
       */
      public Builder setCnBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
        cn_ = value;
        onChanged();
        return this;
      }

      // optional string companyname = 3;
      private Object companyname_ = "";
      /**
       * <code>optional string companyname = 3;</code>
       */
      public boolean hasCompanyname() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      /**
       * <code>optional string companyname = 3;</code>
       */
      public String getCompanyname() {
        Object ref = companyname_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          companyname_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string companyname = 3;</code>
       */
      public ByteString
          getCompanynameBytes() {
        Object ref = companyname_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          companyname_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string companyname = 3;</code>
       */
      public Builder setCompanyname(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000004;
        companyname_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string companyname = 3;</code>
       */
      public Builder clearCompanyname() {
        bitField0_ = (bitField0_ & ~0x00000004);
        companyname_ = getDefaultInstance().getCompanyname();
        onChanged();
        return this;
      }
      /**
       * <code>optional string companyname = 3;</code>
       */
      public Builder setCompanynameBytes(
          ByteString value) {
        // Accepts raw bytes for companyname. They are copied into the built message as they are,
        // with no UTF-8 validation.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000004;
        companyname_ = value;
        onChanged();
        return this;
      }

      // optional string companynumber = 4;
      private Object companynumber_ = "";
      /**
       * <code>optional string companynumber = 4;</code>
       */
      public boolean hasCompanynumber() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      /**
       * <code>optional string companynumber = 4;</code>
       */
      public String getCompanynumber() {
        Object ref = companynumber_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          companynumber_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string companynumber = 4;</code>
       */
      public ByteString
          getCompanynumberBytes() {
        Object ref = companynumber_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          companynumber_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string companynumber = 4;</code>
       */
      public Builder setCompanynumber(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000008;
        companynumber_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string companynumber = 4;</code>
       */
      public Builder clearCompanynumber() {
        bitField0_ = (bitField0_ & ~0x00000008);
        companynumber_ = getDefaultInstance().getCompanynumber();
        onChanged();
        return this;
      }
      /**
       * <code>optional string companynumber = 4;</code>
       */
      public Builder setCompanynumberBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000008;
        companynumber_ = value;
        onChanged();
        return this;
      }

      // optional string departmentname = 5;
      private Object departmentname_ = "";
      /**
       * <code>optional string departmentname = 5;</code>
       */
      public boolean hasDepartmentname() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      /**
       * <code>optional string departmentname = 5;</code>
       */
      public String getDepartmentname() {
        Object ref = departmentname_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          departmentname_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string departmentname = 5;</code>
       */
      public ByteString
          getDepartmentnameBytes() {
        Object ref = departmentname_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          departmentname_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string departmentname = 5;</code>
       */
      public Builder setDepartmentname(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000010;
        departmentname_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string departmentname = 5;</code>
       */
      public Builder clearDepartmentname() {
        bitField0_ = (bitField0_ & ~0x00000010);
        departmentname_ = getDefaultInstance().getDepartmentname();
        onChanged();
        return this;
      }
      /**
       * <code>optional string departmentname = 5;</code>
       */
      public Builder setDepartmentnameBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000010;
        departmentname_ = value;
        onChanged();
        return this;
      }

      // optional string departmentnumber = 6;
      private Object departmentnumber_ = "";
      /**
       * <code>optional string departmentnumber = 6;</code>
       */
      public boolean hasDepartmentnumber() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }
      /**
       * <code>optional string departmentnumber = 6;</code>
       */
      public String getDepartmentnumber() {
        Object ref = departmentnumber_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          departmentnumber_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string departmentnumber = 6;</code>
       */
      public ByteString
          getDepartmentnumberBytes() {
        Object ref = departmentnumber_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          departmentnumber_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string departmentnumber = 6;</code>
       */
      public Builder setDepartmentnumber(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000020;
        departmentnumber_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string departmentnumber = 6;</code>
       */
      public Builder clearDepartmentnumber() {
        bitField0_ = (bitField0_ & ~0x00000020);
        departmentnumber_ = getDefaultInstance().getDepartmentnumber();
        onChanged();
        return this;
      }
      /**
       * <code>optional string departmentnumber = 6;</code>
       */
      public Builder setDepartmentnumberBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000020;
        departmentnumber_ = value;
        onChanged();
        return this;
      }

      // optional int32 displayId = 7;
      private int displayId_ ;
      /**
       * <code>optional int32 displayId = 7;</code>
       */
      public boolean hasDisplayId() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
      }
      /**
       * <code>optional int32 displayId = 7;</code>
       */
      public int getDisplayId() {
        return displayId_;
      }
      /**
       * <code>optional int32 displayId = 7;</code>
       */
      public Builder setDisplayId(int value) {
        // Accepts any int, including negatives and 0. Setting 0 still marks the field present, so
        // it is written on the wire.
        bitField0_ |= 0x00000040;
        displayId_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional int32 displayId = 7;</code>
       */
      public Builder clearDisplayId() {
        bitField0_ = (bitField0_ & ~0x00000040);
        // Resets straight to 0 rather than through the default instance, since the int default is
        // always 0.
        displayId_ = 0;
        onChanged();
        return this;
      }

      // optional string employeenumber = 8;
      private Object employeenumber_ = "";
      /**
       * <code>optional string employeenumber = 8;</code>
       */
      public boolean hasEmployeenumber() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
      }
      /**
       * <code>optional string employeenumber = 8;</code>
       */
      public String getEmployeenumber() {
        Object ref = employeenumber_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          employeenumber_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string employeenumber = 8;</code>
       */
      public ByteString
          getEmployeenumberBytes() {
        Object ref = employeenumber_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          employeenumber_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string employeenumber = 8;</code>
       */
      public Builder setEmployeenumber(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000080;
        employeenumber_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string employeenumber = 8;</code>
       */
      public Builder clearEmployeenumber() {
        bitField0_ = (bitField0_ & ~0x00000080);
        // Resets employeenumber to "" taken from the default instance.
        employeenumber_ = getDefaultInstance().getEmployeenumber();
        onChanged();
        return this;
      }
      /**
       * <code>optional string employeenumber = 8;</code>
       */
      public Builder setEmployeenumberBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000080;
        employeenumber_ = value;
        onChanged();
        return this;
      }

      // optional string empstatus = 9;
      private Object empstatus_ = "";
      /**
       * <code>optional string empstatus = 9;</code>
       */
      public boolean hasEmpstatus() {
        return ((bitField0_ & 0x00000100) == 0x00000100);
      }
      /**
       * <code>optional string empstatus = 9;</code>
       */
      public String getEmpstatus() {
        Object ref = empstatus_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          empstatus_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string empstatus = 9;</code>
       */
      public ByteString
          getEmpstatusBytes() {
        Object ref = empstatus_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          empstatus_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string empstatus = 9;</code>
       */
      public Builder setEmpstatus(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000100;
        empstatus_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string empstatus = 9;</code>
       */
      public Builder clearEmpstatus() {
        bitField0_ = (bitField0_ & ~0x00000100);
        empstatus_ = getDefaultInstance().getEmpstatus();
        onChanged();
        return this;
      }
      /**
       * <code>optional string empstatus = 9;</code>
       */
      public Builder setEmpstatusBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000100;
        empstatus_ = value;
        onChanged();
        return this;
      }

      // optional string gender = 10;
      private Object gender_ = "";
      /**
       * <code>optional string gender = 10;</code>
       */
      public boolean hasGender() {
        return ((bitField0_ & 0x00000200) == 0x00000200);
      }
      /**
       * <code>optional string gender = 10;</code>
       */
      public String getGender() {
        Object ref = gender_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          gender_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string gender = 10;</code>
       */
      public ByteString
          getGenderBytes() {
        Object ref = gender_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          gender_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string gender = 10;</code>
       */
      public Builder setGender(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000200;
        gender_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string gender = 10;</code>
       */
      public Builder clearGender() {
        bitField0_ = (bitField0_ & ~0x00000200);
        gender_ = getDefaultInstance().getGender();
        onChanged();
        return this;
      }
      /**
       * <code>optional string gender = 10;</code>
       */
      public Builder setGenderBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000200;
        gender_ = value;
        onChanged();
        return this;
      }

      // optional string mail = 11;
      private Object mail_ = "";
      /**
       * <code>optional string mail = 11;</code>
       */
      public boolean hasMail() {
        return ((bitField0_ & 0x00000400) == 0x00000400);
      }
      /**
       * <code>optional string mail = 11;</code>
       */
      public String getMail() {
        Object ref = mail_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          mail_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string mail = 11;</code>
       */
      public ByteString
          getMailBytes() {
        Object ref = mail_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          mail_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string mail = 11;</code>
       */
      public Builder setMail(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Field 11 uses mask 0x00000400. Once set, mail is written even if the value is "".
  bitField0_ |= 0x00000400;
        mail_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string mail = 11;</code>
       */
      public Builder clearMail() {
        bitField0_ = (bitField0_ & ~0x00000400);
        mail_ = getDefaultInstance().getMail();
        onChanged();
        return this;
      }
      /**
       * <code>optional string mail = 11;</code>
       */
      public Builder setMailBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000400;
        mail_ = value;
        onChanged();
        return this;
      }

      // optional string manager = 12;
      private Object manager_ = "";
      /**
       * <code>optional string manager = 12;</code>
       */
      public boolean hasManager() {
        return ((bitField0_ & 0x00000800) == 0x00000800);
      }
      /**
       * <code>optional string manager = 12;</code>
       */
      public String getManager() {
        Object ref = manager_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          manager_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string manager = 12;</code>
       */
      public ByteString
          getManagerBytes() {
        Object ref = manager_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          manager_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string manager = 12;</code>
       */
      public Builder setManager(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000800;
        manager_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string manager = 12;</code>
       */
      public Builder clearManager() {
        bitField0_ = (bitField0_ & ~0x00000800);
        manager_ = getDefaultInstance().getManager();
        onChanged();
        return this;
      }
      /**
       * <code>optional string manager = 12;</code>
       */
      public Builder setManagerBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000800;
        manager_ = value;
        onChanged();
        return this;
      }

      // optional string mobile = 13;
      private Object mobile_ = "";
      /**
       * <code>optional string mobile = 13;</code>
       */
      public boolean hasMobile() {
        return ((bitField0_ & 0x00001000) == 0x00001000);
      }
      /**
       * <code>optional string mobile = 13;</code>
       */
      public String getMobile() {
        Object ref = mobile_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          mobile_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string mobile = 13;</code>
       */
      public ByteString
          getMobileBytes() {
        Object ref = mobile_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          mobile_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string mobile = 13;</code>
       */
      public Builder setMobile(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00001000;
        mobile_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string mobile = 13;</code>
       */
      public Builder clearMobile() {
        bitField0_ = (bitField0_ & ~0x00001000);
        mobile_ = getDefaultInstance().getMobile();
        onChanged();
        return this;
      }
      /**
       * <code>optional string mobile = 13;</code>
       */
      public Builder setMobileBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00001000;
        mobile_ = value;
        onChanged();
        return this;
      }

      // optional string modifytimestamp = 14;
      private Object modifytimestamp_ = "";
      /**
       * <code>optional string modifytimestamp = 14;</code>
       */
      public boolean hasModifytimestamp() {
        return ((bitField0_ & 0x00002000) == 0x00002000);
      }
      /**
       * <code>optional string modifytimestamp = 14;</code>
       */
      public String getModifytimestamp() {
        Object ref = modifytimestamp_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          modifytimestamp_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string modifytimestamp = 14;</code>
       */
      public ByteString
          getModifytimestampBytes() {
        Object ref = modifytimestamp_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          modifytimestamp_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string modifytimestamp = 14;</code>
       */
      public Builder setModifytimestamp(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Field 14 uses mask 0x00002000. The value is stored as given, with no format check.
  bitField0_ |= 0x00002000;
        modifytimestamp_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string modifytimestamp = 14;</code>
       */
      public Builder clearModifytimestamp() {
        bitField0_ = (bitField0_ & ~0x00002000);
        modifytimestamp_ = getDefaultInstance().getModifytimestamp();
        onChanged();
        return this;
      }
      /**
       * <code>optional string modifytimestamp = 14;</code>
       */
      public Builder setModifytimestampBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00002000;
        modifytimestamp_ = value;
        onChanged();
        return this;
      }

      // optional string position = 15;
      private Object position_ = "";
      /**
       * <code>optional string position = 15;</code>
       */
      public boolean hasPosition() {
        return ((bitField0_ & 0x00004000) == 0x00004000);
      }
      /**
       * <code>optional string position = 15;</code>
       */
      public String getPosition() {
        Object ref = position_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          position_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string position = 15;</code>
       */
      public ByteString
          getPositionBytes() {
        Object ref = position_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          position_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string position = 15;</code>
       */
      public Builder setPosition(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00004000;
        position_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string position = 15;</code>
       */
      public Builder clearPosition() {
        bitField0_ = (bitField0_ & ~0x00004000);
        position_ = getDefaultInstance().getPosition();
        onChanged();
        return this;
      }
      /**
       * <code>optional string position = 15;</code>
       */
      public Builder setPositionBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00004000;
        position_ = value;
        onChanged();
        return this;
      }

      // optional string positionname = 16;
      private Object positionname_ = "";
      /**
       * <code>optional string positionname = 16;</code>
       */
      public boolean hasPositionname() {
        return ((bitField0_ & 0x00008000) == 0x00008000);
      }
      /**
       * <code>optional string positionname = 16;</code>
       */
      public String getPositionname() {
        Object ref = positionname_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          positionname_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string positionname = 16;</code>
       */
      public ByteString
          getPositionnameBytes() {
        Object ref = positionname_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          positionname_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string positionname = 16;</code>
       */
      public Builder setPositionname(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00008000;
        positionname_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string positionname = 16;</code>
       */
      public Builder clearPositionname() {
        bitField0_ = (bitField0_ & ~0x00008000);
        positionname_ = getDefaultInstance().getPositionname();
        onChanged();
        return this;
      }
      /**
       * <code>optional string positionname = 16;</code>
       */
      public Builder setPositionnameBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00008000;
        positionname_ = value;
        onChanged();
        return this;
      }

      // optional string positiontype = 17;
      private Object positiontype_ = "";
      /**
       * <code>optional string positiontype = 17;</code>
       */
      public boolean hasPositiontype() {
        return ((bitField0_ & 0x00010000) == 0x00010000);
      }
      /**
       * <code>optional string positiontype = 17;</code>
       */
      public String getPositiontype() {
        Object ref = positiontype_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          positiontype_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string positiontype = 17;</code>
       */
      public ByteString
          getPositiontypeBytes() {
        Object ref = positiontype_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          positiontype_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string positiontype = 17;</code>
       */
      public Builder setPositiontype(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Field 17 uses mask 0x00010000, the first bit above the low sixteen.
  bitField0_ |= 0x00010000;
        positiontype_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string positiontype = 17;</code>
       */
      public Builder clearPositiontype() {
        bitField0_ = (bitField0_ & ~0x00010000);
        positiontype_ = getDefaultInstance().getPositiontype();
        onChanged();
        return this;
      }
      /**
       * <code>optional string positiontype = 17;</code>
       */
      public Builder setPositiontypeBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00010000;
        positiontype_ = value;
        onChanged();
        return this;
      }

      // optional string py = 18;
      private Object py_ = "";
      /**
       * <code>optional string py = 18;</code>
       */
      public boolean hasPy() {
        return ((bitField0_ & 0x00020000) == 0x00020000);
      }
      /**
       * <code>optional string py = 18;</code>
       */
      public String getPy() {
        Object ref = py_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          py_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string py = 18;</code>
       */
      public ByteString
          getPyBytes() {
        Object ref = py_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          py_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string py = 18;</code>
       */
      public Builder setPy(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00020000;
        py_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string py = 18;</code>
       */
      public Builder clearPy() {
        bitField0_ = (bitField0_ & ~0x00020000);
        py_ = getDefaultInstance().getPy();
        onChanged();
        return this;
      }
      /**
       * <code>optional string py = 18;</code>
       */
      public Builder setPyBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00020000;
        py_ = value;
        onChanged();
        return this;
      }

      // optional string rank = 19;
      private Object rank_ = "";
      /**
       * <code>optional string rank = 19;</code>
       */
      public boolean hasRank() {
        return ((bitField0_ & 0x00040000) == 0x00040000);
      }
      /**
       * <code>optional string rank = 19;</code>
       */
      public String getRank() {
        Object ref = rank_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          rank_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string rank = 19;</code>
       */
      public ByteString
          getRankBytes() {
        Object ref = rank_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          rank_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string rank = 19;</code>
       */
      public Builder setRank(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00040000;
        rank_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string rank = 19;</code>
       */
      public Builder clearRank() {
        bitField0_ = (bitField0_ & ~0x00040000);
        rank_ = getDefaultInstance().getRank();
        onChanged();
        return this;
      }
      /**
       * <code>optional string rank = 19;</code>
       */
      public Builder setRankBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00040000;
        rank_ = value;
        onChanged();
        return this;
      }

      // optional string telephonenumber = 20;
      private Object telephonenumber_ = "";
      /**
       * <code>optional string telephonenumber = 20;</code>
       */
      public boolean hasTelephonenumber() {
        return ((bitField0_ & 0x00080000) == 0x00080000);
      }
      /**
       * <code>optional string telephonenumber = 20;</code>
       */
      public String getTelephonenumber() {
        Object ref = telephonenumber_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          telephonenumber_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string telephonenumber = 20;</code>
       */
      public ByteString
          getTelephonenumberBytes() {
        Object ref = telephonenumber_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          telephonenumber_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string telephonenumber = 20;</code>
       */
      public Builder setTelephonenumber(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00080000;
        telephonenumber_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string telephonenumber = 20;</code>
       */
      public Builder clearTelephonenumber() {
        bitField0_ = (bitField0_ & ~0x00080000);
        telephonenumber_ = getDefaultInstance().getTelephonenumber();
        onChanged();
        return this;
      }
      /**
       * <code>optional string telephonenumber = 20;</code>
       */
      public Builder setTelephonenumberBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00080000;
        telephonenumber_ = value;
        onChanged();
        return this;
      }

      // optional string photo = 21;
      private Object photo_ = "";
      /**
       * <code>optional string photo = 21;</code>
       */
      public boolean hasPhoto() {
        return ((bitField0_ & 0x00100000) == 0x00100000);
      }
      /**
       * <code>optional string photo = 21;</code>
       */
      public String getPhoto() {
        Object ref = photo_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          photo_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string photo = 21;</code>
       */
      public ByteString
          getPhotoBytes() {
        Object ref = photo_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          photo_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string photo = 21;</code>
       */
      public Builder setPhoto(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Field 21 uses mask 0x00100000, which is 1 << 20.
  bitField0_ |= 0x00100000;
        photo_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string photo = 21;</code>
       */
      public Builder clearPhoto() {
        bitField0_ = (bitField0_ & ~0x00100000);
        photo_ = getDefaultInstance().getPhoto();
        onChanged();
        return this;
      }
      /**
       * <code>optional string photo = 21;</code>
       */
      public Builder setPhotoBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00100000;
        photo_ = value;
        onChanged();
        return this;
      }

      // optional string contactExtras = 22;
      private Object contactExtras_ = "";
      /**
       * <code>optional string contactExtras = 22;</code>
       */
      public boolean hasContactExtras() {
        return ((bitField0_ & 0x00200000) == 0x00200000);
      }
      /**
       * <code>optional string contactExtras = 22;</code>
       */
      public String getContactExtras() {
        Object ref = contactExtras_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          contactExtras_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string contactExtras = 22;</code>
       */
      public ByteString
          getContactExtrasBytes() {
        Object ref = contactExtras_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          contactExtras_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string contactExtras = 22;</code>
       */
      public Builder setContactExtras(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00200000;
        contactExtras_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string contactExtras = 22;</code>
       */
      public Builder clearContactExtras() {
        bitField0_ = (bitField0_ & ~0x00200000);
        contactExtras_ = getDefaultInstance().getContactExtras();
        onChanged();
        return this;
      }
      /**
       * <code>optional string contactExtras = 22;</code>
       */
      public Builder setContactExtrasBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00200000;
        contactExtras_ = value;
        onChanged();
        return this;
      }

      // optional string extras = 23;
      private Object extras_ = "";
      /**
       * <code>optional string extras = 23;</code>
       */
      public boolean hasExtras() {
        return ((bitField0_ & 0x00400000) == 0x00400000);
      }
      /**
       * <code>optional string extras = 23;</code>
       */
      public String getExtras() {
        Object ref = extras_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          extras_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string extras = 23;</code>
       */
      public ByteString
          getExtrasBytes() {
        Object ref = extras_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          extras_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string extras = 23;</code>
       */
      public Builder setExtras(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00400000;
        extras_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string extras = 23;</code>
       */
      public Builder clearExtras() {
        bitField0_ = (bitField0_ & ~0x00400000);
        extras_ = getDefaultInstance().getExtras();
        onChanged();
        return this;
      }
      /**
       * <code>optional string extras = 23;</code>
       */
      public Builder setExtrasBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00400000;
        extras_ = value;
        onChanged();
        return this;
      }

      // optional string toAppKey = 24;
      private Object toAppKey_ = "";
      /**
       * <code>optional string toAppKey = 24;</code>
       */
      public boolean hasToAppKey() {
        return ((bitField0_ & 0x00800000) == 0x00800000);
      }
      /**
       * <code>optional string toAppKey = 24;</code>
       */
      public String getToAppKey() {
        Object ref = toAppKey_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          toAppKey_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string toAppKey = 24;</code>
       */
      public ByteString
          getToAppKeyBytes() {
        Object ref = toAppKey_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          toAppKey_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string toAppKey = 24;</code>
       */
      public Builder setToAppKey(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00800000;
        toAppKey_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string toAppKey = 24;</code>
       */
      public Builder clearToAppKey() {
        bitField0_ = (bitField0_ & ~0x00800000);
        toAppKey_ = getDefaultInstance().getToAppKey();
        onChanged();
        return this;
      }
      /**
       * <code>optional string toAppKey = 24;</code>
       */
      public Builder setToAppKeyBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00800000;
        toAppKey_ = value;
        onChanged();
        return this;
      }

      // optional string codeDept = 25;
      private Object codeDept_ = "";
      /**
       * <code>optional string codeDept = 25;</code>
       */
      public boolean hasCodeDept() {
        return ((bitField0_ & 0x01000000) == 0x01000000);
      }
      /**
       * <code>optional string codeDept = 25;</code>
       */
      public String getCodeDept() {
        Object ref = codeDept_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          codeDept_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string codeDept = 25;</code>
       */
      public ByteString
          getCodeDeptBytes() {
        Object ref = codeDept_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          codeDept_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string codeDept = 25;</code>
       */
      public Builder setCodeDept(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Field 25 uses mask 0x01000000, which is 1 << 24.
  bitField0_ |= 0x01000000;
        codeDept_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string codeDept = 25;</code>
       */
      public Builder clearCodeDept() {
        bitField0_ = (bitField0_ & ~0x01000000);
        codeDept_ = getDefaultInstance().getCodeDept();
        onChanged();
        return this;
      }
      /**
       * <code>optional string codeDept = 25;</code>
       */
      public Builder setCodeDeptBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x01000000;
        codeDept_ = value;
        onChanged();
        return this;
      }

      // optional string en = 26;
      private Object en_ = "";
      /**
       * <code>optional string en = 26;</code>
       */
      public boolean hasEn() {
        return ((bitField0_ & 0x02000000) == 0x02000000);
      }
      /**
       * <code>optional string en = 26;</code>
       */
      public String getEn() {
        Object ref = en_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          en_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string en = 26;</code>
       */
      public ByteString
          getEnBytes() {
        Object ref = en_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          en_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string en = 26;</code>
       */
      public Builder setEn(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x02000000;
        en_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string en = 26;</code>
       */
      public Builder clearEn() {
        bitField0_ = (bitField0_ & ~0x02000000);
        en_ = getDefaultInstance().getEn();
        onChanged();
        return this;
      }
      /**
       * <code>optional string en = 26;</code>
       */
      public Builder setEnBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x02000000;
        en_ = value;
        onChanged();
        return this;
      }

      // optional string departmentnameEn = 27;
      private Object departmentnameEn_ = "";
      /**
       * <code>optional string departmentnameEn = 27;</code>
       */
      public boolean hasDepartmentnameEn() {
        return ((bitField0_ & 0x04000000) == 0x04000000);
      }
      /**
       * <code>optional string departmentnameEn = 27;</code>
       */
      public String getDepartmentnameEn() {
        Object ref = departmentnameEn_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          departmentnameEn_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string departmentnameEn = 27;</code>
       */
      public ByteString
          getDepartmentnameEnBytes() {
        Object ref = departmentnameEn_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          departmentnameEn_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string departmentnameEn = 27;</code>
       */
      public Builder setDepartmentnameEn(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x04000000;
        departmentnameEn_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string departmentnameEn = 27;</code>
       */
      public Builder clearDepartmentnameEn() {
        bitField0_ = (bitField0_ & ~0x04000000);
        departmentnameEn_ = getDefaultInstance().getDepartmentnameEn();
        onChanged();
        return this;
      }
      /**
       * <code>optional string departmentnameEn = 27;</code>
       */
      public Builder setDepartmentnameEnBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x04000000;
        departmentnameEn_ = value;
        onChanged();
        return this;
      }

      // optional string positionnameEn = 28;
      private Object positionnameEn_ = "";
      /**
       * <code>optional string positionnameEn = 28;</code>
       */
      public boolean hasPositionnameEn() {
        return ((bitField0_ & 0x08000000) == 0x08000000);
      }
      /**
       * <code>optional string positionnameEn = 28;</code>
       */
      public String getPositionnameEn() {
        Object ref = positionnameEn_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          positionnameEn_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string positionnameEn = 28;</code>
       */
      public ByteString
          getPositionnameEnBytes() {
        Object ref = positionnameEn_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          positionnameEn_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string positionnameEn = 28;</code>
       */
      public Builder setPositionnameEn(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Field 28 uses mask 0x08000000, which is 1 << 27.
  bitField0_ |= 0x08000000;
        positionnameEn_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string positionnameEn = 28;</code>
       */
      public Builder clearPositionnameEn() {
        bitField0_ = (bitField0_ & ~0x08000000);
        positionnameEn_ = getDefaultInstance().getPositionnameEn();
        onChanged();
        return this;
      }
      /**
       * <code>optional string positionnameEn = 28;</code>
       */
      public Builder setPositionnameEnBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x08000000;
        positionnameEn_ = value;
        onChanged();
        return this;
      }

      // optional int32 positionIdx = 29;
      private int positionIdx_ ;
      /**
       * <code>optional int32 positionIdx = 29;</code>
       */
      public boolean hasPositionIdx() {
        return ((bitField0_ & 0x10000000) == 0x10000000);
      }
      /**
       * <code>optional int32 positionIdx = 29;</code>
       */
      public int getPositionIdx() {
        return positionIdx_;
      }
      /**
       * <code>optional int32 positionIdx = 29;</code>
       */
      public Builder setPositionIdx(int value) {
        // Marks positionIdx present with the top used bit 0x10000000, so even 0 is written.
        bitField0_ |= 0x10000000;
        positionIdx_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional int32 positionIdx = 29;</code>
       */
      public Builder clearPositionIdx() {
        bitField0_ = (bitField0_ & ~0x10000000);
        // Resets the value to 0 together with clearing the bit above, so buildPartial's
        // unconditional copy produces 0.
        positionIdx_ = 0;
        onChanged();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:User)
    }

    static {
      // Builds the shared empty User once, when the class is initialized, using the constructor
      // that skips field setup.
      defaultInstance = new User(true);
      // Fills the default instance's strings with "" and ints with 0. Its presence bits stay 0, so
      // it reports uid absent and isInitialized false.
      defaultInstance.initFields();
    }

    // @@protoc_insertion_point(class_scope:User)
  }

  /**
   * Read-only view shared by UserList and its Builder, offering the list as a whole, by index, by
   * count, and as UserOrBuilder views.
   */
  public interface UserListOrBuilder
      extends MessageOrBuilder {

    // repeated .User list = 1;
    /**
     * <code>repeated .User list = 1;</code>
     */
    List<User> 
        getListList();
    /**
     * <code>repeated .User list = 1;</code>
     */
    User getList(int index);
    /**
     * <code>repeated .User list = 1;</code>
     */
    int getListCount();
    /**
     * <code>repeated .User list = 1;</code>
     */
    List<? extends UserOrBuilder>
        getListOrBuilderList();
    /**
     * <code>repeated .User list = 1;</code>
     */
    UserOrBuilder getListOrBuilder(
        int index);
  }
  /**
   * Protobuf type {@code UserList}
   */
  public static final class UserList extends
      GeneratedMessage
      implements UserListOrBuilder {
    // Use UserList.newBuilder() to construct.
    private UserList(GeneratedMessage.Builder<?> builder) {
      // The base class keeps builder-related state. The list itself is assigned by buildPartial
      // right after this constructor returns.
      super(builder);
      // Takes over the unknown fields collected by the builder, so they survive build.
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only by the static block to make the default instance, whose list is then set to the
     * shared empty list by initFields.
     */
    private UserList(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Shared empty UserList, with an empty list and no unknown fields, created in the static block
     * of UserList.
     */
    private static final UserList defaultInstance;
    public static UserList getDefaultInstance() {
      return defaultInstance;
    }

    public UserList getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Fields not in the schema are kept here so that writing the list out again reproduces them.
     * It is set once per constructor.
     */
    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Parses repeated field 1 by reading each length-delimited User in turn and appending it in
     * stream order. Unrecognised tags go to the unknown set, as in User.
     */
    private UserList(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Starts list_ as the shared empty list, so a stream with no entries yields an empty list
      // rather than null.
      initFields();
      // Bit 0 records whether list_ has been replaced by a private ArrayList in this constructor.
      // The finally block uses it to decide whether to wrap the list.
      int mutable_bitField0_ = 0;
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 10 is field 1 with wire type 2: (1 << 3) | 2. Each occurrence adds one element,
            // so repeated entries accumulate instead of overwriting.
            case 10: {
              // On the first element only, the shared empty list is swapped for a new ArrayList.
              // Adding to the shared immutable list would fail.
              if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                list_ = new ArrayList<User>();
                mutable_bitField0_ |= 0x00000001;
              }
              // Each element is parsed with User.PARSER as a partial message, so an element
              // without uid is accepted here. It is caught later by isInitialized.
              list_.add(input.readMessage(User.PARSER, extensionRegistry));
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches the partly filled list to the exception, so callers can recover the elements
        // read so far.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Other I/O failures are wrapped, so only InvalidProtocolBufferException leaves the
        // constructor.
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // The list is wrapped as unmodifiable only if it was allocated. Otherwise it is still the
        // already immutable empty list, so the message's list cannot be changed through its
        // getters.
        if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
          list_ = Collections.unmodifiableList(list_);
        }
        // Built in finally, so the partial message attached to a thrown exception also has its
        // unknown fields set.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    /**
     * Reads the outer class's static descriptor for UserList, which the outer static initializer
     * fills.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return PbOrganizationUser.internal_static_UserList_descriptor;
    }

    /**
     * Binds the single reflective name "List" to methods on UserList and its Builder, on first
     * use.
     */
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return PbOrganizationUser.internal_static_UserList_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              UserList.class, Builder.class);
    }

    /**
     * Parser behind every static parse method of UserList. parsePartialFrom runs the parsing
     * constructor without checking the elements' required uid.
     */
    public static Parser<UserList> PARSER =
        new AbstractParser<UserList>() {
      public UserList parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new UserList(input, extensionRegistry);
      }
    };

    @Override
    public Parser<UserList> getParserForType() {
      return PARSER;
    }

    // repeated .User list = 1;
    public static final int LIST_FIELD_NUMBER = 1;
    /**
     * Holds the elements in order. After construction it is either the shared empty list or an
     * unmodifiable wrapper, so callers cannot change it.
     */
    private List<User> list_;
    /**
     * <code>repeated .User list = 1;</code>
     */
    public List<User> getListList() {
      // Returns the stored list itself, not a copy. Any attempt to modify it throws, because it is
      // unmodifiable.
      return list_;
    }
    /**
     * <code>repeated .User list = 1;</code>
     */
    public List<? extends UserOrBuilder>
        getListOrBuilderList() {
      // Returns the same list typed as UserOrBuilder views, for callers written against the
      // read-only interface.
      return list_;
    }
    /**
     * <code>repeated .User list = 1;</code>
     */
    public int getListCount() {
      // Element count. It is 0 for the default instance and for a stream without field 1.
      return list_.size();
    }
    /**
     * <code>repeated .User list = 1;</code>
     */
    public User getList(int index) {
      // Indexes straight into the list, so an index outside 0 to count-1 throws
      // IndexOutOfBoundsException.
      return list_.get(index);
    }
    /**
     * <code>repeated .User list = 1;</code>
     */
    public UserOrBuilder getListOrBuilder(
        int index) {
      return list_.get(index);
    }

    /**
     * The shared empty list stands in until the first element is added, which avoids allocating
     * for empty messages.
     */
    private void initFields() {
      list_ = Collections.emptyList();
    }
    /**
     * Cache for isInitialized: -1 not yet computed, 0 false, 1 true. It stays valid because
     * neither the list nor its elements change.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Checks every element in order and stops at the first one lacking uid. For example, a list of
     * three where the second has no uid returns false after two checks, and an empty list returns
     * true.
     */
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      for (int i = 0; i < getListCount(); i++) {
        if (!getList(i).isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes each element as field 1 in list order, then the unknown fields, so element order
     * survives a round trip.
     */
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Fills the size caches of this list and of each element before writing.
      getSerializedSize();
      for (int i = 0; i < list_.size(); i++) {
        // Each element is written as its tag, its length and its own encoding. The length comes
        // from the element's memoized size, so no element is encoded twice.
        output.writeMessage(1, list_.get(i));
      }
      getUnknownFields().writeTo(output);
    }

    /**
     * Cache of the encoded length, with -1 meaning not computed. It holds for the life of the
     * message.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      // Sums tag, length prefix and payload for each element. For example, one User holding only
      // uid "abc" is 5 bytes, so the list costs 1 + 1 + 5 = 7 bytes.
      size = 0;
      for (int i = 0; i < list_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(1, list_.get(i));
      }
      // Adds the unknown fields' size, so the total matches everything writeTo emits.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Fixed serialization version. Java serialization writes the replacement object from
     * writeReplace.
     */
    private static final long serialVersionUID = 0L;
    /**
     * Hands Java serialization a replacement object from the GeneratedMessage base class.
     */
    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * Parses a whole UserList. The library's parseFrom then checks isInitialized, so any element
     * without uid makes it throw.
     */
    public static UserList parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static UserList parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static UserList parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static UserList parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Reads the stream to its end as one UserList.
     */
    public static UserList parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static UserList parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads one length-prefixed UserList. A stream already at its end yields null.
     */
    public static UserList parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static UserList parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static UserList parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static UserList parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Starts an empty builder whose list is the shared empty list.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies the prototype's elements and unknown fields into a fresh builder.
     */
    public static Builder newBuilder(UserList prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * Starts a builder preloaded with this list. The builder adopts the list by reference until a
     * change forces a copy.
     */
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Creates a builder attached to a parent, so changes are reported upward through onChanged.
     */
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code UserList}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements UserListOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return PbOrganizationUser.internal_static_UserList_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return PbOrganizationUser.internal_static_UserList_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                UserList.class, Builder.class);
      }

      // Construct using PbOrganizationUser.UserList.newBuilder()
      private Builder() {
        // Runs the optional eager setup of the repeated-field builder.
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * When the library flag is on, the repeated-field builder is created at once, so every list
       * operation goes through listBuilder_ from the start.
       */
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessage.alwaysUseFieldBuilders) {
          getListFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Empties the list in whichever form is active: the plain list is replaced by the shared
       * empty one, or the field builder is cleared.
       */
      public Builder clear() {
        super.clear();
        // In plain-list mode, dropping the ownership bit means the next edit copies again instead
        // of mutating the shared empty list.
        if (listBuilder_ == null) {
          list_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000001);
        } else {
          listBuilder_.clear();
        }
        return this;
      }

      /**
       * Clones through buildPartial, so elements lacking uid are cloned without complaint.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return PbOrganizationUser.internal_static_UserList_descriptor;
      }

      public UserList getDefaultInstanceForType() {
        return UserList.getDefaultInstance();
      }

      /**
       * Builds and then rejects the result if any element lacks uid.
       */
      public UserList build() {
        UserList result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Hands the current list to a new message without checking elements. A list this builder
       * owns is frozen first, so the message cannot be changed through the builder.
       */
      public UserList buildPartial() {
        UserList result = new UserList(this);
        int from_bitField0_ = bitField0_;
        if (listBuilder_ == null) {
          // Only a list this builder allocated needs wrapping. A borrowed list, such as the shared
          // empty one or one adopted in mergeFrom, is already immutable.
          if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
            list_ = Collections.unmodifiableList(list_);
            // Clearing the ownership bit makes the next edit copy the list. Without it, add or set
            // would throw on the now unmodifiable list.
            bitField0_ = (bitField0_ & ~0x00000001);
          }
          // The message and the builder now share one unmodifiable list until the builder next
          // edits.
          result.list_ = list_;
        } else {
          // In field-builder mode, the field builder produces the element list from its current
          // entries.
          result.list_ = listBuilder_.build();
        }
        // Lets the base builder record that its state was handed to a message.
        onBuilt();
        return result;
      }

      /**
       * Uses the typed merge for a UserList and falls back to the base class's descriptor-driven
       * merge otherwise.
       */
      public Builder mergeFrom(Message other) {
        if (other instanceof UserList) {
          return mergeFrom((UserList)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Appends the other list's elements after this builder's own, and never replaces existing
       * entries. For example, merging [C] into [A, B] gives [A, B, C].
       */
      public Builder mergeFrom(UserList other) {
        // The shared empty list has nothing to add, so the method returns at once, comparing by
        // identity.
        if (other == UserList.getDefaultInstance()) return this;
        if (listBuilder_ == null) {
          if (!other.list_.isEmpty()) {
            // When this builder is empty, it adopts the other list by reference instead of copying
            // it. The cleared bit makes a later edit copy it first.
            if (list_.isEmpty()) {
              list_ = other.list_;
              bitField0_ = (bitField0_ & ~0x00000001);
            } else {
              // When both lists have entries, this builder's list is first made a private
              // ArrayList so that addAll never touches a list owned by another message.
              ensureListIsMutable();
              list_.addAll(other.list_);
            }
            onChanged();
          }
        } else {
          // Field-builder mode: an empty field builder is thrown away and the other list is
          // adopted as in plain mode. Otherwise the elements are appended as messages.
          if (!other.list_.isEmpty()) {
            if (listBuilder_.isEmpty()) {
              // Disposes the old field builder before dropping it, so it no longer reports to this
              // builder.
              listBuilder_.dispose();
              listBuilder_ = null;
              list_ = other.list_;
              bitField0_ = (bitField0_ & ~0x00000001);
              // Recreates a field builder only when the library flag demands one, and otherwise
              // stays in plain-list mode.
              listBuilder_ = 
                GeneratedMessage.alwaysUseFieldBuilders ?
                   getListFieldBuilder() : null;
            } else {
              listBuilder_.addAllMessages(other.list_);
            }
          }
        }
        // Unknown fields of the other list are merged after the elements.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      /**
       * Same element-by-element uid check as the message, but recomputed on every call because the
       * builder's contents can change.
       */
      public final boolean isInitialized() {
        for (int i = 0; i < getListCount(); i++) {
          if (!getList(i).isInitialized()) {
            
            return false;
          }
        }
        return true;
      }

      /**
       * Parses a UserList from the stream and merges it in, appending its elements to those
       * already here.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        UserList parsedMessage = null;
        try {
          // Parses partially, so elements without uid are merged and only rejected later by build.
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // Recovers the partly parsed list attached to the exception before rethrowing it.
          parsedMessage = (UserList) e.getUnfinishedMessage();
          throw e;
        } finally {
          // Runs in finally, so elements parsed before an error are still appended when the
          // exception propagates.
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Bit 0 means list_ is a private ArrayList this builder may modify. When it is clear, list_
       * may be shared with a message or be the immutable empty list.
       */
      private int bitField0_;

      // repeated .User list = 1;
      private List<User> list_ = Collections.emptyList();
      /**
       * Copy-on-write: the first edit after adopting or freezing a list copies it into a new
       * ArrayList and sets the bit. Later edits then modify that copy directly.
       */
      private void ensureListIsMutable() {
        if (!((bitField0_ & 0x00000001) == 0x00000001)) {
          list_ = new ArrayList<User>(list_);
          bitField0_ |= 0x00000001;
         }
      }

      /**
       * Null while the builder works on list_ directly. Once created by getListFieldBuilder, it
       * owns the elements and list_ is set to null, so every method checks it first.
       */
      private RepeatedFieldBuilder<
          User, User.Builder, UserOrBuilder> listBuilder_;

      /**
       * <code>repeated .User list = 1;</code>
       */
      public List<User> getListList() {
        // Plain-list mode returns an unmodifiable view, so callers cannot change the builder's
        // list without going through its methods.
        if (listBuilder_ == null) {
          return Collections.unmodifiableList(list_);
        } else {
          return listBuilder_.getMessageList();
        }
      }
      /**
       * <code>repeated .User list = 1;</code>
       */
      public int getListCount() {
        // Counts entries in whichever form is active.
        if (listBuilder_ == null) {
          return list_.size();
        } else {
          return listBuilder_.getCount();
        }
      }
      /**
       * <code>repeated .User list = 1;</code>
       */
      public User getList(int index) {
        // Reads one element. An index outside 0 to count-1 throws from the underlying list or
        // field builder.
        if (listBuilder_ == null) {
          return list_.get(index);
        } else {
          return listBuilder_.getMessage(index);
        }
      }
      /**
       * <code>repeated .User list = 1;</code>
       */
      public Builder setList(
          int index, User value) {
        // Replaces the element at index. Null is rejected before any copy is made in plain-list
        // mode, and an index out of range throws after ensureListIsMutable has already copied.
        if (listBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureListIsMutable();
          list_.set(index, value);
          onChanged();
        } else {
          listBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .User list = 1;</code>
       */
      public Builder setList(
          int index, User.Builder builderForValue) {
        // Calls build() on the element builder, so an element without uid throws here, before the
        // list is touched.
        if (listBuilder_ == null) {
          ensureListIsMutable();
          list_.set(index, builderForValue.build());
          onChanged();
        } else {
          listBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .User list = 1;</code>
       */
      public Builder addList(User value) {
        // Appends one element. Plain mode rejects null first, then copies the list if needed and
        // adds it at the end.
        if (listBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureListIsMutable();
          list_.add(value);
          onChanged();
        } else {
          listBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <code>repeated .User list = 1;</code>
       */
      public Builder addList(
          int index, User value) {
        // Inserts at index and shifts later elements right. For example, adding X at 1 in [A, B]
        // gives [A, X, B].
        if (listBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureListIsMutable();
          list_.add(index, value);
          onChanged();
        } else {
          listBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .User list = 1;</code>
       */
      public Builder addList(
          User.Builder builderForValue) {
        // Builds the element first, which throws if it lacks uid, then appends it.
        if (listBuilder_ == null) {
          ensureListIsMutable();
          list_.add(builderForValue.build());
          onChanged();
        } else {
          listBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .User list = 1;</code>
       */
      public Builder addList(
          int index, User.Builder builderForValue) {
        // Builds the element, then inserts it at index, shifting later ones right.
        if (listBuilder_ == null) {
          ensureListIsMutable();
          list_.add(index, builderForValue.build());
          onChanged();
        } else {
          listBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .User list = 1;</code>
       */
      public Builder addAllList(
          Iterable<? extends User> values) {
        // Appends every element of values in iteration order through the base builder's addAll,
        // after making the list private to this builder.
        if (listBuilder_ == null) {
          ensureListIsMutable();
          super.addAll(values, list_);
          onChanged();
        } else {
          listBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <code>repeated .User list = 1;</code>
       */
      public Builder clearList() {
        // Resets to the shared empty list and drops the ownership bit, so a later edit copies from
        // the empty list.
        if (listBuilder_ == null) {
          list_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000001);
          onChanged();
        } else {
          listBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>repeated .User list = 1;</code>
       */
      public Builder removeList(int index) {
        // Removes the element at index and shifts later ones left. An index out of range throws
        // after the list was already copied into a private ArrayList.
        if (listBuilder_ == null) {
          ensureListIsMutable();
          list_.remove(index);
          onChanged();
        } else {
          listBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <code>repeated .User list = 1;</code>
       */
      public User.Builder getListBuilder(
          int index) {
        // Returns a live builder for one element. This switches the whole builder into
        // field-builder mode permanently, and edits made through the returned builder show up in
        // this list.
        return getListFieldBuilder().getBuilder(index);
      }
      /**
       * <code>repeated .User list = 1;</code>
       */
      public UserOrBuilder getListOrBuilder(
          int index) {
        // Returns the stored User in plain mode, or a view that may be a live element builder in
        // field-builder mode.
        if (listBuilder_ == null) {
          return list_.get(index);  } else {
          return listBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <code>repeated .User list = 1;</code>
       */
      public List<? extends UserOrBuilder>
           getListOrBuilderList() {
        // Returns views of every element in whichever form is active. The plain-mode view cannot
        // be modified.
        if (listBuilder_ != null) {
          return listBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(list_);
        }
      }
      /**
       * <code>repeated .User list = 1;</code>
       */
      public User.Builder addListBuilder() {
        // Appends a new empty element and returns its live builder. The caller must set uid on it
        // before build() of this list can succeed.
        return getListFieldBuilder().addBuilder(
            User.getDefaultInstance());
      }
      /**
       * <code>repeated .User list = 1;</code>
       */
      public User.Builder addListBuilder(
          int index) {
        // Inserts a new empty element at index and returns its live builder, shifting later
        // elements right.
        return getListFieldBuilder().addBuilder(
            index, User.getDefaultInstance());
      }
      /**
       * <code>repeated .User list = 1;</code>
       */
      public List<User.Builder>
           getListBuilderList() {
        // Returns live builders for every element, switching into field-builder mode if not
        // already in it.
        return getListFieldBuilder().getBuilderList();
      }
      /**
       * Creates the field builder on first use from the current list, passing whether that list is
       * privately owned so it knows whether it must copy before mutating.
       */
      private RepeatedFieldBuilder<
          User, User.Builder, UserOrBuilder>
          getListFieldBuilder() {
        if (listBuilder_ == null) {
          // isClean reports whether the builder has unreported changes, so the field builder
          // starts with a matching change state.
          listBuilder_ = new RepeatedFieldBuilder<
              User, User.Builder, UserOrBuilder>(
                  list_,
                  ((bitField0_ & 0x00000001) == 0x00000001),
                  getParentForChildren(),
                  isClean());
          // list_ is set to null because the field builder now owns the elements. Every method
          // above branches on listBuilder_ and never reads list_ after this.
          list_ = null;
        }
        return listBuilder_;
      }

      // @@protoc_insertion_point(builder_scope:UserList)
    }

    static {
      // Builds the shared empty UserList once, when the class is initialized.
      defaultInstance = new UserList(true);
      // Gives the default instance the shared empty list, so its getters return an empty list
      // rather than null.
      defaultInstance.initFields();
    }

    // @@protoc_insertion_point(class_scope:UserList)
  }

  /**
   * Descriptor of the first message type in the schema. It stays null until the assigner below
   * runs, which happens during the outer class's static initialization.
   */
  private static Descriptors.Descriptor
    internal_static_User_descriptor;
  /**
   * Maps the User field names to accessor methods for reflection. It is built by the assigner and
   * finished lazily by ensureFieldAccessorsInitialized.
   */
  private static
    GeneratedMessage.FieldAccessorTable
      internal_static_User_fieldAccessorTable;
  /**
   * Descriptor of the second message type, filled by the assigner.
   */
  private static Descriptors.Descriptor
    internal_static_UserList_descriptor;
  /**
   * Reflection table for UserList with its single entry "List".
   */
  private static
    GeneratedMessage.FieldAccessorTable
      internal_static_UserList_fieldAccessorTable;

  /**
   * Returns the file-level descriptor from which both message descriptors are taken.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Set by the assigner while the static block below runs, before any message code can read it.
   */
  private static Descriptors.FileDescriptor
      descriptor;
  static {
    // The encoded schema, split into string chunks that are joined and handed to the library to
    // build the file descriptor. It must stay consistent with the parsing constructors, the field
    // numbers and the accessor names in this file.
    String[] descriptorData = {
      "\n\026OrganizationUser.proto\"\261\004\n\004User\022\013\n\003uid" +
      "\030\001 \002(\t\022\n\n\002cn\030\002 \001(\t\022\023\n\013companyname\030\003 \001(\t" +
      "\022\025\n\rcompanynumber\030\004 \001(\t\022\026\n\016departmentna" +
      "me\030\005 \001(\t\022\030\n\020departmentnumber\030\006 \001(\t\022\021\n\td" +
      "isplayId\030\007 \001(\005\022\026\n\016employeenumber\030\010 \001(\t\022\021" +
      "\n\tempstatus\030\t \001(\t\022\016\n\006gender\030\n \001(\t\022\014\n\004mai" +
      "l\030\013 \001(\t\022\017\n\007manager\030\014 \001(\t\022\016\n\006mobile\030\r \001(" +
      "\t\022\027\n\017modifytimestamp\030\016 \001(\t\022\020\n\010position\030" +
      "\017 \001(\t\022\024\n\014positionname\030\020 \001(\t\022\024\n\014positionty" +
      "pe\030\021 \001(\t\022\n\n\002py\030\022 \001(\t\022\014\n\004rank\030\023 \001(\t\022\027\n\017te" +
      "leph",
      "onenumber\030\024 \001(\t\022\r\n\005photo\030\025 \001(\t\022\025\n\rconta" +
      "ctExtras\030\026 \001(\t\022\016\n\006extras\030\027 \001(\t\022\020\n\010toAppKe" +
      "y\030\030 \001(\t\022\020\n\010codeDept\030\031 \001(\t\022\n\n\002en\030\032 \001(\t\022\030\n" +
      "\020departmentnameEn\030\033 \001(\t\022\026\n\016positionname" +
      "En\030\034 \001(\t\022\023\n\013positionIdx\030\035 \001(\005\"\037\n\010UserLis" +
      "t\022\023\n\004list\030\001 \003(\0132\005.UserB.\n\032com.midea.mp.i" +
      "m.core.protoB\020OrganizationUser"
    };
    // Callback the library runs once the file descriptor is built. It stores the root and fills
    // the per-message descriptors and accessor tables.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public ExtensionRegistry assignDescriptors(
            Descriptors.FileDescriptor root) {
          // Stores the root first, because the lines after it read it back through getDescriptor.
          descriptor = root;
          // Takes the first message type as User. The order of message types in the schema must
          // match these indexes.
          internal_static_User_descriptor =
            getDescriptor().getMessageTypes().get(0);
          // One name per field, in field-number order. Each name must match the suffix of the
          // accessor methods (hasUid, getUid, setUid), or reflective access fails when the table
          // binds its methods.
          internal_static_User_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_User_descriptor,
              new String[] { "Uid", "Cn", "Companyname", "Companynumber", "Departmentname", "Departmentnumber", "DisplayId", "Employeenumber", "Empstatus", "Gender", "Mail", "Manager", "Mobile", "Modifytimestamp", "Position", "Positionname", "Positiontype", "Py", "Rank", "Telephonenumber", "Photo", "ContactExtras", "Extras", "ToAppKey", "CodeDept", "En", "DepartmentnameEn", "PositionnameEn", "PositionIdx", });
          // Takes the second message type as UserList.
          internal_static_UserList_descriptor =
            getDescriptor().getMessageTypes().get(1);
          // The single name "List" binds to getListList, getListCount and the other list methods
          // on UserList and its Builder.
          internal_static_UserList_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_UserList_descriptor,
              new String[] { "List", });
          // Returning null means no extension registry is supplied, as this schema has nothing to
          // register.
          return null;
        }
      };
    // Builds the file descriptor from the joined strings with an empty dependency array, then
    // invokes the assigner. Both message classes depend on this having run for their descriptors
    // and reflection tables.
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        }, assigner);
  }

  // @@protoc_insertion_point(outer_class_scope)
}
