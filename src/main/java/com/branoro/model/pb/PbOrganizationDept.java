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

public final class PbOrganizationDept {
    private PbOrganizationDept() {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    private static GeneratedMessage.FieldAccessorTable internal_static_Dept_fieldAccessorTable;
    private static GeneratedMessage.FieldAccessorTable internal_static_DeptList_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static_Dept_descriptor;

    private static Descriptors.Descriptor internal_static_DeptList_descriptor;
    private static Descriptors.FileDescriptor descriptor;


    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }


    static {
        String[] descriptorData = {
                "\n\u0016OrganizationDept.proto\"\u00c7\u0002\n\u0004Dept\u0012\u0018\n\u0010departmentNumber\u0018\u0001 \u0002(\t\u0012\u0016\n\u000edepartmentName\u0018\u0002 \u0001(\t\u0012\u0013\n\u000bdisplayName\u0018\u0003 \u0001(\t\u0012\f\n\u0004mail\u0018\u0004 \u0001(\t\u0012\u0010\n\bparentId\u0018\u0005 \u0001(\t\u0012\u0012\n\nparentName\u0018\u0006 \u0001(\t\u0012\u0016\n\u000epersonIncharge\u0018\u0007 \u0001(\t\u0012\u000e\n\u0006ostyle\u0018\b \u0001(\t\u0012\u000e\n\u0006isRoot\u0018\t \u0001(\t\u0012\u0011\n\tdisplayId\u0018\n \u0001(\t\u0012\u0017\n\u000fmodifytimestamp\u0018\u000b \u0001(\t\u0012\f\n\u0004code\u0018\f \u0001(\t\u0012\u0018\n\u0010departmentNameEn\u0018\r \u0001(\t\u0012\u0015\n\rdisplayNameEn\u0018\u000e \u0001(\t\u0012\u0010\n\bempCount\u0018\u000f \u0001(\u0005\u0012\u000f\n\u0007hasSubs\u0018\u0010 \u0001(\u0005\"\u001f\n\bDeptList\u0012\u0013\n\u0004list\u0018\u0001 \u0003(\u000b2\u0005.DeptB(\n\u0012com.midea",
                ".model.pbB\u0012PbOrganizationDept"
        };
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                        descriptor = root;
                        internal_static_Dept_descriptor =
                                getDescriptor().getMessageTypes().get(0);
                        internal_static_Dept_fieldAccessorTable = new
                                GeneratedMessage.FieldAccessorTable(internal_static_Dept_descriptor, new String[]{"DepartmentNumber", "DepartmentName", "DisplayName", "Mail", "ParentId", "ParentName", "PersonIncharge", "Ostyle", "IsRoot", "DisplayId", "Modifytimestamp", "Code", "DepartmentNameEn", "DisplayNameEn", "EmpCount", "HasSubs",});
                        internal_static_DeptList_descriptor = getDescriptor().getMessageTypes().get(1);
                        internal_static_DeptList_fieldAccessorTable = new
                                GeneratedMessage.FieldAccessorTable(internal_static_DeptList_descriptor, new String[]{"List",});
                        return null;
                    }
                };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{}, assigner);
    }

    public interface DeptListOrBuilder
            extends MessageOrBuilder {
        List<Dept> getListList();

        Dept getList(int i);

        int getListCount();

        List<? extends DeptOrBuilder> getListOrBuilderList();

        DeptOrBuilder getListOrBuilder(int i);
    }

    public interface DeptOrBuilder
            extends MessageOrBuilder {
        boolean hasDepartmentNumber();

        String getDepartmentNumber();

        ByteString getDepartmentNumberBytes();

        boolean hasDepartmentName();

        String getDepartmentName();

        ByteString getDepartmentNameBytes();

        boolean hasDisplayName();

        String getDisplayName();

        ByteString getDisplayNameBytes();

        boolean hasMail();

        String getMail();

        ByteString getMailBytes();

        boolean hasParentId();

        String getParentId();

        ByteString getParentIdBytes();

        boolean hasParentName();

        String getParentName();

        ByteString getParentNameBytes();

        boolean hasPersonIncharge();

        String getPersonIncharge();

        ByteString getPersonInchargeBytes();

        boolean hasOstyle();

        String getOstyle();

        ByteString getOstyleBytes();

        boolean hasIsRoot();

        String getIsRoot();

        ByteString getIsRootBytes();

        boolean hasDisplayId();

        String getDisplayId();

        ByteString getDisplayIdBytes();

        boolean hasModifytimestamp();

        String getModifytimestamp();

        ByteString getModifytimestampBytes();

        boolean hasCode();

        String getCode();

        ByteString getCodeBytes();

        boolean hasDepartmentNameEn();

        String getDepartmentNameEn();

        ByteString getDepartmentNameEnBytes();

        boolean hasDisplayNameEn();

        String getDisplayNameEn();

        ByteString getDisplayNameEnBytes();

        boolean hasEmpCount();

        int getEmpCount();

        boolean hasHasSubs();

        int getHasSubs();
    }

    public static final class DeptList
            extends GeneratedMessage
            implements DeptListOrBuilder {
        private static final DeptList defaultInstance;
        public static final int LIST_FIELD_NUMBER = 1;
        public static Parser<DeptList> PARSER = new AbstractParser<DeptList>() {
            public PbOrganizationDept.DeptList parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new PbOrganizationDept.DeptList(input, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0L;
        private final UnknownFieldSet unknownFields;
        private List<PbOrganizationDept.Dept> list_;
        private byte memoizedIsInitialized = -1;

        private int memoizedSerializedSize = -1;

        private DeptList(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            initFields();
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            continue;
                        case 10:
                            if ((mutable_bitField0_ & 0x1) != 1) {
                                this.list_ = new ArrayList<>();
                                mutable_bitField0_ |= 0x1;
                            }
                            this.list_.add(input.readMessage(PbOrganizationDept.Dept.PARSER, extensionRegistry));
                            continue;
                    }
                    if (!parseUnknownField(input, unknownFields, extensionRegistry, tag))
                        done = true;
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                if ((mutable_bitField0_ & 0x1) == 1)
                    this.list_ = Collections.unmodifiableList(this.list_);
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        private DeptList(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private DeptList(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }


        public static DeptList getDefaultInstance() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return PbOrganizationDept.internal_static_DeptList_descriptor;
        }

        public DeptList getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return PbOrganizationDept.internal_static_DeptList_fieldAccessorTable.ensureFieldAccessorsInitialized(DeptList.class, Builder.class);
        }

        public Parser<DeptList> getParserForType() {
            return PARSER;
        }

        public List<PbOrganizationDept.Dept> getListList() {
            return this.list_;
        }

        public List<? extends PbOrganizationDept.DeptOrBuilder> getListOrBuilderList() {
            return this.list_;
        }

        public int getListCount() {
            return this.list_.size();
        }

        public PbOrganizationDept.Dept getList(int index) {
            return this.list_.get(index);
        }

        public PbOrganizationDept.DeptOrBuilder getListOrBuilder(int index) {
            return this.list_.get(index);
        }

        private void initFields() {
            this.list_ = Collections.emptyList();
        }


        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1)
                return (isInitialized == 1);
            for (int i = 0; i < getListCount(); i++) {
                if (!getList(i).isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            this.memoizedIsInitialized = 1;
            return true;
        }


        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            for (int i = 0; i < this.list_.size(); i++)
                output.writeMessage(1, this.list_.get(i));
            getUnknownFields().writeTo(output);
        }


        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1)
                return size;
            size = 0;
            for (int i = 0; i < this.list_.size(); i++)
                size += CodedOutputStream.computeMessageSize(1, this.list_.get(i));
            size += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static DeptList parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static DeptList parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static DeptList parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static DeptList parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static DeptList parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static DeptList parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static DeptList parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static DeptList parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static DeptList parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static DeptList parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(DeptList prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        static {
            defaultInstance = new DeptList(true);
            defaultInstance.initFields();
        }

        public static final class Builder
                extends GeneratedMessage.Builder<Builder>
                implements PbOrganizationDept.DeptListOrBuilder {
            private RepeatedFieldBuilder<PbOrganizationDept.Dept, PbOrganizationDept.Dept.Builder, PbOrganizationDept.DeptOrBuilder> listBuilder_;
            private List<PbOrganizationDept.Dept> list_ = Collections.emptyList();

            private int bitField0_;

            public static final Descriptors.Descriptor
            getDescriptor() {
                return PbOrganizationDept.internal_static_DeptList_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return PbOrganizationDept.internal_static_DeptList_fieldAccessorTable.ensureFieldAccessorsInitialized(PbOrganizationDept.DeptList.class, PbOrganizationDept.DeptList.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (PbOrganizationDept.DeptList.alwaysUseFieldBuilders) {
                    getListFieldBuilder();
                }
            }


            private static Builder create() {
                return new Builder();
            }


            public Builder clear() {
                super.clear();
                if (this.listBuilder_ == null) {
                    this.list_ = Collections.emptyList();
                    this.bitField0_ &= 0xFFFFFFFE;
                } else {
                    this.listBuilder_.clear();
                }
                return this;
            }


            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }


            public Descriptors.Descriptor
            getDescriptorForType() {
                return PbOrganizationDept.internal_static_DeptList_descriptor;
            }

            public PbOrganizationDept.DeptList getDefaultInstanceForType() {
                return PbOrganizationDept.DeptList.getDefaultInstance();
            }

            public PbOrganizationDept.DeptList build() {
                PbOrganizationDept.DeptList result = buildPartial();
                if (!result.isInitialized())
                    throw newUninitializedMessageException(result);
                return result;
            }

            public PbOrganizationDept.DeptList buildPartial() {
                PbOrganizationDept.DeptList result = new PbOrganizationDept.DeptList(this);
                int from_bitField0_ = this.bitField0_;
                if (this.listBuilder_ == null) {
                    if ((from_bitField0_ & 0x1) == 1) {
                        this.list_ = Collections.unmodifiableList(this.list_);
                        this.bitField0_ &= 0xFFFFFFFE;
                    }
                    result.list_ = this.list_;
                } else {
                    result.list_ = this.listBuilder_.build();
                }
                onBuilt();
                return result;
            }


            public Builder mergeFrom(Message other) {
                if (other instanceof PbOrganizationDept.DeptList)
                    return mergeFrom((PbOrganizationDept.DeptList) other);
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(PbOrganizationDept.DeptList other) {
                if (other == PbOrganizationDept.DeptList.getDefaultInstance())
                    return this;
                if (this.listBuilder_ == null) {
                    if (!other.list_.isEmpty()) {
                        if (this.list_.isEmpty()) {
                            this.list_ = other.list_;
                            this.bitField0_ &= 0xFFFFFFFE;
                        } else {
                            ensureListIsMutable();
                            this.list_.addAll(other.list_);
                        }
                        onChanged();
                    }
                } else if (!other.list_.isEmpty()) {
                    if (this.listBuilder_.isEmpty()) {
                        this.listBuilder_.dispose();
                        this.listBuilder_ = null;
                        this.list_ = other.list_;
                        this.bitField0_ &= 0xFFFFFFFE;
                        this.listBuilder_ = PbOrganizationDept.DeptList.alwaysUseFieldBuilders ? getListFieldBuilder() : null;
                    } else {
                        this.listBuilder_.addAllMessages(other.list_);
                    }
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }


            public final boolean isInitialized() {
                for (int i = 0; i < getListCount(); i++) {
                    if (!getList(i).isInitialized())
                        return false;
                }
                return true;
            }


            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                PbOrganizationDept.DeptList parsedMessage = null;
                try {
                    parsedMessage = (PbOrganizationDept.DeptList) PbOrganizationDept.DeptList.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (PbOrganizationDept.DeptList) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null)
                        mergeFrom(parsedMessage);
                }
                return this;
            }

            private void ensureListIsMutable() {
                if ((this.bitField0_ & 0x1) != 1) {
                    this.list_ = new ArrayList<>(this.list_);
                    this.bitField0_ |= 0x1;
                }
            }

            public List<PbOrganizationDept.Dept> getListList() {
                if (this.listBuilder_ == null)
                    return Collections.unmodifiableList(this.list_);
                return this.listBuilder_.getMessageList();
            }

            public int getListCount() {
                if (this.listBuilder_ == null)
                    return this.list_.size();
                return this.listBuilder_.getCount();
            }

            public PbOrganizationDept.Dept getList(int index) {
                if (this.listBuilder_ == null)
                    return this.list_.get(index);
                return this.listBuilder_.getMessage(index);
            }

            public Builder setList(int index, PbOrganizationDept.Dept value) {
                if (this.listBuilder_ == null) {
                    if (value == null)
                        throw new NullPointerException();
                    ensureListIsMutable();
                    this.list_.set(index, value);
                    onChanged();
                } else {
                    this.listBuilder_.setMessage(index, value);
                }
                return this;
            }

            public Builder setList(int index, PbOrganizationDept.Dept.Builder builderForValue) {
                if (this.listBuilder_ == null) {
                    ensureListIsMutable();
                    this.list_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    this.listBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            public Builder addList(PbOrganizationDept.Dept value) {
                if (this.listBuilder_ == null) {
                    if (value == null)
                        throw new NullPointerException();
                    ensureListIsMutable();
                    this.list_.add(value);
                    onChanged();
                } else {
                    this.listBuilder_.addMessage(value);
                }
                return this;
            }

            public Builder addList(int index, PbOrganizationDept.Dept value) {
                if (this.listBuilder_ == null) {
                    if (value == null)
                        throw new NullPointerException();
                    ensureListIsMutable();
                    this.list_.add(index, value);
                    onChanged();
                } else {
                    this.listBuilder_.addMessage(index, value);
                }
                return this;
            }

            public Builder addList(PbOrganizationDept.Dept.Builder builderForValue) {
                if (this.listBuilder_ == null) {
                    ensureListIsMutable();
                    this.list_.add(builderForValue.build());
                    onChanged();
                } else {
                    this.listBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            public Builder addList(int index, PbOrganizationDept.Dept.Builder builderForValue) {
                if (this.listBuilder_ == null) {
                    ensureListIsMutable();
                    this.list_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    this.listBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            public Builder addAllList(Iterable<? extends PbOrganizationDept.Dept> values) {
                if (this.listBuilder_ == null) {
                    ensureListIsMutable();
                    GeneratedMessage.Builder.addAll(values, this.list_);
                    onChanged();
                } else {
                    this.listBuilder_.addAllMessages(values);
                }
                return this;
            }

            public Builder clearList() {
                if (this.listBuilder_ == null) {
                    this.list_ = Collections.emptyList();
                    this.bitField0_ &= 0xFFFFFFFE;
                    onChanged();
                } else {
                    this.listBuilder_.clear();
                }
                return this;
            }

            public Builder removeList(int index) {
                if (this.listBuilder_ == null) {
                    ensureListIsMutable();
                    this.list_.remove(index);
                    onChanged();
                } else {
                    this.listBuilder_.remove(index);
                }
                return this;
            }

            public PbOrganizationDept.Dept.Builder getListBuilder(int index) {
                return getListFieldBuilder().getBuilder(index);
            }

            public PbOrganizationDept.DeptOrBuilder getListOrBuilder(int index) {
                if (this.listBuilder_ == null)
                    return this.list_.get(index);
                return this.listBuilder_.getMessageOrBuilder(index);
            }

            public List<? extends PbOrganizationDept.DeptOrBuilder> getListOrBuilderList() {
                if (this.listBuilder_ != null)
                    return this.listBuilder_.getMessageOrBuilderList();
                return Collections.unmodifiableList(this.list_);
            }

            public PbOrganizationDept.Dept.Builder addListBuilder() {
                return getListFieldBuilder().addBuilder(PbOrganizationDept.Dept.getDefaultInstance());
            }

            public PbOrganizationDept.Dept.Builder addListBuilder(int index) {
                return getListFieldBuilder().addBuilder(index, PbOrganizationDept.Dept.getDefaultInstance());
            }

            public List<PbOrganizationDept.Dept.Builder> getListBuilderList() {
                return getListFieldBuilder().getBuilderList();
            }

            private RepeatedFieldBuilder<PbOrganizationDept.Dept, PbOrganizationDept.Dept.Builder, PbOrganizationDept.DeptOrBuilder> getListFieldBuilder() {
                if (this.listBuilder_ == null) {
                    this.listBuilder_ = new RepeatedFieldBuilder<>(this.list_, ((this.bitField0_ & 0x1) == 1), getParentForChildren(), isClean());

                    this.list_ = null;
                }
                return this.listBuilder_;
            }
        }
    }

    public static final class Dept
            extends GeneratedMessage
            implements DeptOrBuilder {
        private static final Dept defaultInstance;
        public static final int DEPARTMENTNUMBER_FIELD_NUMBER = 1;
        public static final int DEPARTMENTNAME_FIELD_NUMBER = 2;
        public static final int DISPLAYNAME_FIELD_NUMBER = 3;
        public static final int MAIL_FIELD_NUMBER = 4;
        public static final int PARENTID_FIELD_NUMBER = 5;
        public static final int PARENTNAME_FIELD_NUMBER = 6;
        public static final int PERSONINCHARGE_FIELD_NUMBER = 7;
        public static final int OSTYLE_FIELD_NUMBER = 8;
        public static final int ISROOT_FIELD_NUMBER = 9;
        public static final int DISPLAYID_FIELD_NUMBER = 10;
        public static final int MODIFYTIMESTAMP_FIELD_NUMBER = 11;
        public static final int CODE_FIELD_NUMBER = 12;
        public static final int DEPARTMENTNAMEEN_FIELD_NUMBER = 13;
        public static final int DISPLAYNAMEEN_FIELD_NUMBER = 14;
        public static final int EMPCOUNT_FIELD_NUMBER = 15;
        public static final int HASSUBS_FIELD_NUMBER = 16;
        public static Parser<Dept> PARSER = new AbstractParser<Dept>() {
            public PbOrganizationDept.Dept parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new PbOrganizationDept.Dept(input, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0L;
        private final UnknownFieldSet unknownFields;
        private int bitField0_;
        private Object departmentNumber_;
        private Object departmentName_;
        private Object displayName_;
        private Object mail_;
        private Object parentId_;
        private Object parentName_;
        private Object personIncharge_;
        private Object ostyle_;
        private Object isRoot_;
        private Object displayId_;
        private Object modifytimestamp_;
        private Object code_;
        private Object departmentNameEn_;
        private Object displayNameEn_;
        private int empcount_;
        private int hassubs_;
        private byte memoizedIsInitialized = -1;

        private int memoizedSerializedSize = -1;

        private Dept(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            initFields();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            continue;
                        case 10:
                            this.bitField0_ |= 0x1;
                            this.departmentNumber_ = input.readBytes();
                            continue;
                        case 18:
                            this.bitField0_ |= 0x2;
                            this.departmentName_ = input.readBytes();
                            continue;
                        case 26:
                            this.bitField0_ |= 0x4;
                            this.displayName_ = input.readBytes();
                            continue;
                        case 34:
                            this.bitField0_ |= 0x8;
                            this.mail_ = input.readBytes();
                            continue;
                        case 42:
                            this.bitField0_ |= 0x10;
                            this.parentId_ = input.readBytes();
                            continue;
                        case 50:
                            this.bitField0_ |= 0x20;
                            this.parentName_ = input.readBytes();
                            continue;
                        case 58:
                            this.bitField0_ |= 0x40;
                            this.personIncharge_ = input.readBytes();
                            continue;
                        case 66:
                            this.bitField0_ |= 0x80;
                            this.ostyle_ = input.readBytes();
                            continue;
                        case 74:
                            this.bitField0_ |= 0x100;
                            this.isRoot_ = input.readBytes();
                            continue;
                        case 82:
                            this.bitField0_ |= 0x200;
                            this.displayId_ = input.readBytes();
                            continue;
                        case 90:
                            this.bitField0_ |= 0x400;
                            this.modifytimestamp_ = input.readBytes();
                            continue;
                        case 98:
                            this.bitField0_ |= 0x800;
                            this.code_ = input.readBytes();
                            continue;
                        case 106:
                            this.bitField0_ |= 0x1000;
                            this.departmentNameEn_ = input.readBytes();
                            continue;
                        case 114:
                            this.bitField0_ |= 0x2000;
                            this.displayNameEn_ = input.readBytes();
                            continue;
                        case 120:
                            this.bitField0_ |= 0x4000;
                            this.empcount_ = input.readInt32();
                            continue;
                        case 128:
                            this.bitField0_ |= 0x8000;
                            this.hassubs_ = input.readInt32();
                            continue;
                    }
                    if (!parseUnknownField(input, unknownFields, extensionRegistry, tag))
                        done = true;
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        private Dept(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private Dept(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }


        public static Dept getDefaultInstance() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return PbOrganizationDept.internal_static_Dept_descriptor;
        }

        public Dept getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return PbOrganizationDept.internal_static_Dept_fieldAccessorTable.ensureFieldAccessorsInitialized(Dept.class, Builder.class);
        }

        public Parser<Dept> getParserForType() {
            return PARSER;
        }

        public boolean hasDepartmentNumber() {
            return ((this.bitField0_ & 0x1) == 1);
        }

        public String getDepartmentNumber() {
            Object ref = this.departmentNumber_;
            if (ref instanceof String)
                return (String) ref;
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.departmentNumber_ = s;
            return s;
        }

        public ByteString getDepartmentNumberBytes() {
            Object ref = this.departmentNumber_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.departmentNumber_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public boolean hasDepartmentName() {
            return ((this.bitField0_ & 0x2) == 2);
        }

        public String getDepartmentName() {
            Object ref = this.departmentName_;
            if (ref instanceof String)
                return (String) ref;
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.departmentName_ = s;
            return s;
        }

        public ByteString getDepartmentNameBytes() {
            Object ref = this.departmentName_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.departmentName_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public boolean hasDisplayName() {
            return ((this.bitField0_ & 0x4) == 4);
        }

        public String getDisplayName() {
            Object ref = this.displayName_;
            if (ref instanceof String)
                return (String) ref;
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.displayName_ = s;
            return s;
        }

        public ByteString getDisplayNameBytes() {
            Object ref = this.displayName_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.displayName_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public boolean hasMail() {
            return ((this.bitField0_ & 0x8) == 8);
        }

        public String getMail() {
            Object ref = this.mail_;
            if (ref instanceof String)
                return (String) ref;
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.mail_ = s;
            return s;
        }

        public ByteString getMailBytes() {
            Object ref = this.mail_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.mail_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public boolean hasParentId() {
            return ((this.bitField0_ & 0x10) == 16);
        }

        public String getParentId() {
            Object ref = this.parentId_;
            if (ref instanceof String)
                return (String) ref;
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.parentId_ = s;
            return s;
        }

        public ByteString getParentIdBytes() {
            Object ref = this.parentId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.parentId_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public boolean hasParentName() {
            return ((this.bitField0_ & 0x20) == 32);
        }

        public String getParentName() {
            Object ref = this.parentName_;
            if (ref instanceof String)
                return (String) ref;
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.parentName_ = s;
            return s;
        }

        public ByteString getParentNameBytes() {
            Object ref = this.parentName_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.parentName_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public boolean hasPersonIncharge() {
            return ((this.bitField0_ & 0x40) == 64);
        }

        public String getPersonIncharge() {
            Object ref = this.personIncharge_;
            if (ref instanceof String)
                return (String) ref;
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.personIncharge_ = s;
            return s;
        }

        public ByteString getPersonInchargeBytes() {
            Object ref = this.personIncharge_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.personIncharge_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public boolean hasOstyle() {
            return ((this.bitField0_ & 0x80) == 128);
        }

        public String getOstyle() {
            Object ref = this.ostyle_;
            if (ref instanceof String)
                return (String) ref;
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.ostyle_ = s;
            return s;
        }

        public ByteString getOstyleBytes() {
            Object ref = this.ostyle_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.ostyle_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public boolean hasIsRoot() {
            return ((this.bitField0_ & 0x100) == 256);
        }

        public String getIsRoot() {
            Object ref = this.isRoot_;
            if (ref instanceof String)
                return (String) ref;
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.isRoot_ = s;
            return s;
        }

        public ByteString getIsRootBytes() {
            Object ref = this.isRoot_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.isRoot_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public boolean hasDisplayId() {
            return ((this.bitField0_ & 0x200) == 512);
        }

        public String getDisplayId() {
            Object ref = this.displayId_;
            if (ref instanceof String)
                return (String) ref;
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.displayId_ = s;
            return s;
        }

        public ByteString getDisplayIdBytes() {
            Object ref = this.displayId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.displayId_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public boolean hasModifytimestamp() {
            return ((this.bitField0_ & 0x400) == 1024);
        }

        public String getModifytimestamp() {
            Object ref = this.modifytimestamp_;
            if (ref instanceof String)
                return (String) ref;
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.modifytimestamp_ = s;
            return s;
        }

        public ByteString getModifytimestampBytes() {
            Object ref = this.modifytimestamp_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.modifytimestamp_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public boolean hasCode() {
            return ((this.bitField0_ & 0x800) == 2048);
        }

        public String getCode() {
            Object ref = this.code_;
            if (ref instanceof String)
                return (String) ref;
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.code_ = s;
            return s;
        }

        public ByteString getCodeBytes() {
            Object ref = this.code_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.code_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public boolean hasDepartmentNameEn() {
            return ((this.bitField0_ & 0x1000) == 4096);
        }

        public String getDepartmentNameEn() {
            Object ref = this.departmentNameEn_;
            if (ref instanceof String)
                return (String) ref;
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.departmentNameEn_ = s;
            return s;
        }

        public ByteString getDepartmentNameEnBytes() {
            Object ref = this.departmentNameEn_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.departmentNameEn_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public boolean hasDisplayNameEn() {
            return ((this.bitField0_ & 0x2000) == 8192);
        }

        public String getDisplayNameEn() {
            Object ref = this.displayNameEn_;
            if (ref instanceof String)
                return (String) ref;
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.displayNameEn_ = s;
            return s;
        }

        public ByteString getDisplayNameEnBytes() {
            Object ref = this.displayNameEn_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.displayNameEn_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public boolean hasEmpCount() {
            return ((this.bitField0_ & 0x4000) == 16384);
        }

        public int getEmpCount() {
            return this.empcount_;
        }

        public boolean hasHasSubs() {
            return ((this.bitField0_ & 0x8000) == 32768);
        }

        public int getHasSubs() {
            return this.hassubs_;
        }

        private void initFields() {
            this.departmentNumber_ = "";
            this.departmentName_ = "";
            this.displayName_ = "";
            this.mail_ = "";
            this.parentId_ = "";
            this.parentName_ = "";
            this.personIncharge_ = "";
            this.ostyle_ = "";
            this.isRoot_ = "";
            this.displayId_ = "";
            this.modifytimestamp_ = "";
            this.code_ = "";
            this.departmentNameEn_ = "";
            this.displayNameEn_ = "";
            this.empcount_ = 0;
            this.hassubs_ = 0;
        }


        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1)
                return (isInitialized == 1);
            if (!hasDepartmentNumber()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }


        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 0x1) == 1)
                output.writeBytes(1, getDepartmentNumberBytes());
            if ((this.bitField0_ & 0x2) == 2)
                output.writeBytes(2, getDepartmentNameBytes());
            if ((this.bitField0_ & 0x4) == 4)
                output.writeBytes(3, getDisplayNameBytes());
            if ((this.bitField0_ & 0x8) == 8)
                output.writeBytes(4, getMailBytes());
            if ((this.bitField0_ & 0x10) == 16)
                output.writeBytes(5, getParentIdBytes());
            if ((this.bitField0_ & 0x20) == 32)
                output.writeBytes(6, getParentNameBytes());
            if ((this.bitField0_ & 0x40) == 64)
                output.writeBytes(7, getPersonInchargeBytes());
            if ((this.bitField0_ & 0x80) == 128)
                output.writeBytes(8, getOstyleBytes());
            if ((this.bitField0_ & 0x100) == 256)
                output.writeBytes(9, getIsRootBytes());
            if ((this.bitField0_ & 0x200) == 512)
                output.writeBytes(10, getDisplayIdBytes());
            if ((this.bitField0_ & 0x400) == 1024)
                output.writeBytes(11, getModifytimestampBytes());
            if ((this.bitField0_ & 0x800) == 2048)
                output.writeBytes(12, getCodeBytes());
            if ((this.bitField0_ & 0x1000) == 4096)
                output.writeBytes(13, getDepartmentNameEnBytes());
            if ((this.bitField0_ & 0x2000) == 8192)
                output.writeBytes(14, getDisplayNameEnBytes());
            if ((this.bitField0_ & 0x4000) == 16384)
                output.writeInt32(15, this.empcount_);
            if ((this.bitField0_ & 0x8000) == 32768)
                output.writeInt32(16, this.hassubs_);
            getUnknownFields().writeTo(output);
        }


        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1)
                return size;
            size = 0;
            if ((this.bitField0_ & 0x1) == 1)
                size += CodedOutputStream.computeBytesSize(1, getDepartmentNumberBytes());
            if ((this.bitField0_ & 0x2) == 2)
                size += CodedOutputStream.computeBytesSize(2, getDepartmentNameBytes());
            if ((this.bitField0_ & 0x4) == 4)
                size += CodedOutputStream.computeBytesSize(3, getDisplayNameBytes());
            if ((this.bitField0_ & 0x8) == 8)
                size += CodedOutputStream.computeBytesSize(4, getMailBytes());
            if ((this.bitField0_ & 0x10) == 16)
                size += CodedOutputStream.computeBytesSize(5, getParentIdBytes());
            if ((this.bitField0_ & 0x20) == 32)
                size += CodedOutputStream.computeBytesSize(6, getParentNameBytes());
            if ((this.bitField0_ & 0x40) == 64)
                size += CodedOutputStream.computeBytesSize(7, getPersonInchargeBytes());
            if ((this.bitField0_ & 0x80) == 128)
                size += CodedOutputStream.computeBytesSize(8, getOstyleBytes());
            if ((this.bitField0_ & 0x100) == 256)
                size += CodedOutputStream.computeBytesSize(9, getIsRootBytes());
            if ((this.bitField0_ & 0x200) == 512)
                size += CodedOutputStream.computeBytesSize(10, getDisplayIdBytes());
            if ((this.bitField0_ & 0x400) == 1024)
                size += CodedOutputStream.computeBytesSize(11, getModifytimestampBytes());
            if ((this.bitField0_ & 0x800) == 2048)
                size += CodedOutputStream.computeBytesSize(12, getCodeBytes());
            if ((this.bitField0_ & 0x1000) == 4096)
                size += CodedOutputStream.computeBytesSize(13, getDepartmentNameEnBytes());
            if ((this.bitField0_ & 0x2000) == 8192)
                size += CodedOutputStream.computeBytesSize(14, getDisplayNameEnBytes());
            if ((this.bitField0_ & 0x4000) == 16384)
                size += CodedOutputStream.computeInt32Size(15, this.empcount_);
            if ((this.bitField0_ & 0x8000) == 32768)
                size += CodedOutputStream.computeInt32Size(16, this.hassubs_);
            size += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static Dept parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Dept parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Dept parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Dept parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Dept parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static Dept parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Dept parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static Dept parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static Dept parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static Dept parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(Dept prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        static {
            defaultInstance = new Dept(true);
            defaultInstance.initFields();
        }

        public static final class Builder
                extends GeneratedMessage.Builder<Builder>
                implements PbOrganizationDept.DeptOrBuilder {
            private int bitField0_;
            private Object departmentNumber_ = "";
            private Object departmentName_ = "";

            private Object displayName_ = "";

            private Object mail_ = "";
            private Object parentId_ = "";
            private Object parentName_ = "";
            private Object personIncharge_ = "";
            private Object ostyle_ = "";
            private Object isRoot_ = "";
            private Object displayId_ = "";
            private Object modifytimestamp_ = "";
            private Object code_ = "";
            private Object departmentNameEn_ = "";
            private Object displayNameEn_ = "";
            private int empcount_;
            private int hassubs_;

            public static final Descriptors.Descriptor
            getDescriptor() {
                return PbOrganizationDept.internal_static_Dept_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return PbOrganizationDept.internal_static_Dept_fieldAccessorTable.ensureFieldAccessorsInitialized(PbOrganizationDept.Dept.class, PbOrganizationDept.Dept.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (PbOrganizationDept.Dept.alwaysUseFieldBuilders);
            }


            private static Builder create() {
                return new Builder();
            }


            public Builder clear() {
                super.clear();
                this.departmentNumber_ = "";
                this.bitField0_ &= 0xFFFFFFFE;
                this.departmentName_ = "";
                this.bitField0_ &= 0xFFFFFFFD;
                this.displayName_ = "";
                this.bitField0_ &= 0xFFFFFFFB;
                this.mail_ = "";
                this.bitField0_ &= 0xFFFFFFF7;
                this.parentId_ = "";
                this.bitField0_ &= 0xFFFFFFEF;
                this.parentName_ = "";
                this.bitField0_ &= 0xFFFFFFDF;
                this.personIncharge_ = "";
                this.bitField0_ &= 0xFFFFFFBF;
                this.ostyle_ = "";
                this.bitField0_ &= 0xFFFFFF7F;
                this.isRoot_ = "";
                this.bitField0_ &= 0xFFFFFEFF;
                this.displayId_ = "";
                this.bitField0_ &= 0xFFFFFDFF;
                this.modifytimestamp_ = "";
                this.bitField0_ &= 0xFFFFFBFF;
                this.code_ = "";
                this.bitField0_ &= 0xFFFFF7FF;
                this.departmentNameEn_ = "";
                this.bitField0_ &= 0xFFFFEFFF;
                this.displayNameEn_ = "";
                this.bitField0_ &= 0xFFFFDFFF;
                this.empcount_ = 0;
                this.bitField0_ &= 0xFFFFBFFF;
                this.hassubs_ = 0;
                this.bitField0_ &= 0xFFFF7FFF;
                return this;
            }


            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }


            public Descriptors.Descriptor
            getDescriptorForType() {
                return PbOrganizationDept.internal_static_Dept_descriptor;
            }

            public PbOrganizationDept.Dept getDefaultInstanceForType() {
                return PbOrganizationDept.Dept.getDefaultInstance();
            }

            public PbOrganizationDept.Dept build() {
                PbOrganizationDept.Dept result = buildPartial();
                if (!result.isInitialized())
                    throw newUninitializedMessageException(result);
                return result;
            }

            public PbOrganizationDept.Dept buildPartial() {
                PbOrganizationDept.Dept result = new PbOrganizationDept.Dept(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x1) == 1)
                    to_bitField0_ |= 0x1;
                result.departmentNumber_ = this.departmentNumber_;
                if ((from_bitField0_ & 0x2) == 2)
                    to_bitField0_ |= 0x2;
                result.departmentName_ = this.departmentName_;
                if ((from_bitField0_ & 0x4) == 4)
                    to_bitField0_ |= 0x4;
                result.displayName_ = this.displayName_;
                if ((from_bitField0_ & 0x8) == 8)
                    to_bitField0_ |= 0x8;
                result.mail_ = this.mail_;
                if ((from_bitField0_ & 0x10) == 16)
                    to_bitField0_ |= 0x10;
                result.parentId_ = this.parentId_;
                if ((from_bitField0_ & 0x20) == 32)
                    to_bitField0_ |= 0x20;
                result.parentName_ = this.parentName_;
                if ((from_bitField0_ & 0x40) == 64)
                    to_bitField0_ |= 0x40;
                result.personIncharge_ = this.personIncharge_;
                if ((from_bitField0_ & 0x80) == 128)
                    to_bitField0_ |= 0x80;
                result.ostyle_ = this.ostyle_;
                if ((from_bitField0_ & 0x100) == 256)
                    to_bitField0_ |= 0x100;
                result.isRoot_ = this.isRoot_;
                if ((from_bitField0_ & 0x200) == 512)
                    to_bitField0_ |= 0x200;
                result.displayId_ = this.displayId_;
                if ((from_bitField0_ & 0x400) == 1024)
                    to_bitField0_ |= 0x400;
                result.modifytimestamp_ = this.modifytimestamp_;
                if ((from_bitField0_ & 0x800) == 2048)
                    to_bitField0_ |= 0x800;
                result.code_ = this.code_;
                if ((from_bitField0_ & 0x1000) == 4096)
                    to_bitField0_ |= 0x1000;
                result.departmentNameEn_ = this.departmentNameEn_;
                if ((from_bitField0_ & 0x2000) == 8192)
                    to_bitField0_ |= 0x2000;
                result.displayNameEn_ = this.displayNameEn_;
                if ((from_bitField0_ & 0x4000) == 16384)
                    to_bitField0_ |= 0x4000;
                result.empcount_ = this.empcount_;
                if ((from_bitField0_ & 0x8000) == 32768)
                    to_bitField0_ |= 0x8000;
                result.hassubs_ = this.hassubs_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }


            public Builder mergeFrom(Message other) {
                if (other instanceof PbOrganizationDept.Dept)
                    return mergeFrom((PbOrganizationDept.Dept) other);
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(PbOrganizationDept.Dept other) {
                if (other == PbOrganizationDept.Dept.getDefaultInstance())
                    return this;
                if (other.hasDepartmentNumber()) {
                    this.bitField0_ |= 0x1;
                    this.departmentNumber_ = other.departmentNumber_;
                    onChanged();
                }
                if (other.hasDepartmentName()) {
                    this.bitField0_ |= 0x2;
                    this.departmentName_ = other.departmentName_;
                    onChanged();
                }
                if (other.hasDisplayName()) {
                    this.bitField0_ |= 0x4;
                    this.displayName_ = other.displayName_;
                    onChanged();
                }
                if (other.hasMail()) {
                    this.bitField0_ |= 0x8;
                    this.mail_ = other.mail_;
                    onChanged();
                }
                if (other.hasParentId()) {
                    this.bitField0_ |= 0x10;
                    this.parentId_ = other.parentId_;
                    onChanged();
                }
                if (other.hasParentName()) {
                    this.bitField0_ |= 0x20;
                    this.parentName_ = other.parentName_;
                    onChanged();
                }
                if (other.hasPersonIncharge()) {
                    this.bitField0_ |= 0x40;
                    this.personIncharge_ = other.personIncharge_;
                    onChanged();
                }
                if (other.hasOstyle()) {
                    this.bitField0_ |= 0x80;
                    this.ostyle_ = other.ostyle_;
                    onChanged();
                }
                if (other.hasIsRoot()) {
                    this.bitField0_ |= 0x100;
                    this.isRoot_ = other.isRoot_;
                    onChanged();
                }
                if (other.hasDisplayId()) {
                    this.bitField0_ |= 0x200;
                    this.displayId_ = other.displayId_;
                    onChanged();
                }
                if (other.hasModifytimestamp()) {
                    this.bitField0_ |= 0x400;
                    this.modifytimestamp_ = other.modifytimestamp_;
                    onChanged();
                }
                if (other.hasCode()) {
                    this.bitField0_ |= 0x800;
                    this.code_ = other.code_;
                    onChanged();
                }
                if (other.hasDepartmentNameEn()) {
                    this.bitField0_ |= 0x1000;
                    this.departmentNameEn_ = other.departmentNameEn_;
                    onChanged();
                }
                if (other.hasDisplayNameEn()) {
                    this.bitField0_ |= 0x2000;
                    this.displayNameEn_ = other.displayNameEn_;
                    onChanged();
                }
                if (other.hasEmpCount())
                    setEmpCount(other.getEmpCount());
                if (other.hasHasSubs())
                    setHasSubs(other.getHasSubs());
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }


            public final boolean isInitialized() {
                if (!hasDepartmentNumber())
                    return false;
                return true;
            }


            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                PbOrganizationDept.Dept parsedMessage = null;
                try {
                    parsedMessage = (PbOrganizationDept.Dept) PbOrganizationDept.Dept.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (PbOrganizationDept.Dept) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null)
                        mergeFrom(parsedMessage);
                }
                return this;
            }

            public boolean hasDepartmentNumber() {
                return ((this.bitField0_ & 0x1) == 1);
            }

            public String getDepartmentNumber() {
                Object ref = this.departmentNumber_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    this.departmentNumber_ = s;
                    return s;
                }
                return (String) ref;
            }

            public ByteString getDepartmentNumberBytes() {
                Object ref = this.departmentNumber_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.departmentNumber_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setDepartmentNumber(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x1;
                this.departmentNumber_ = value;
                onChanged();
                return this;
            }

            public Builder clearDepartmentNumber() {
                this.bitField0_ &= 0xFFFFFFFE;
                this.departmentNumber_ = PbOrganizationDept.Dept.getDefaultInstance().getDepartmentNumber();
                onChanged();
                return this;
            }

            public Builder setDepartmentNumberBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x1;
                this.departmentNumber_ = value;
                onChanged();
                return this;
            }

            public boolean hasDepartmentName() {
                return ((this.bitField0_ & 0x2) == 2);
            }

            public String getDepartmentName() {
                Object ref = this.departmentName_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    this.departmentName_ = s;
                    return s;
                }
                return (String) ref;
            }

            public ByteString getDepartmentNameBytes() {
                Object ref = this.departmentName_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.departmentName_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setDepartmentName(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x2;
                this.departmentName_ = value;
                onChanged();
                return this;
            }

            public Builder clearDepartmentName() {
                this.bitField0_ &= 0xFFFFFFFD;
                this.departmentName_ = PbOrganizationDept.Dept.getDefaultInstance().getDepartmentName();
                onChanged();
                return this;
            }

            public Builder setDepartmentNameBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x2;
                this.departmentName_ = value;
                onChanged();
                return this;
            }

            public boolean hasDisplayName() {
                return ((this.bitField0_ & 0x4) == 4);
            }

            public String getDisplayName() {
                Object ref = this.displayName_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    this.displayName_ = s;
                    return s;
                }
                return (String) ref;
            }

            public ByteString getDisplayNameBytes() {
                Object ref = this.displayName_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.displayName_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setDisplayName(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x4;
                this.displayName_ = value;
                onChanged();
                return this;
            }

            public Builder clearDisplayName() {
                this.bitField0_ &= 0xFFFFFFFB;
                this.displayName_ = PbOrganizationDept.Dept.getDefaultInstance().getDisplayName();
                onChanged();
                return this;
            }

            public Builder setDisplayNameBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x4;
                this.displayName_ = value;
                onChanged();
                return this;
            }

            public boolean hasMail() {
                return ((this.bitField0_ & 0x8) == 8);
            }

            public String getMail() {
                Object ref = this.mail_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    this.mail_ = s;
                    return s;
                }
                return (String) ref;
            }

            public ByteString getMailBytes() {
                Object ref = this.mail_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.mail_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setMail(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x8;
                this.mail_ = value;
                onChanged();
                return this;
            }

            public Builder clearMail() {
                this.bitField0_ &= 0xFFFFFFF7;
                this.mail_ = PbOrganizationDept.Dept.getDefaultInstance().getMail();
                onChanged();
                return this;
            }

            public Builder setMailBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x8;
                this.mail_ = value;
                onChanged();
                return this;
            }

            public boolean hasParentId() {
                return ((this.bitField0_ & 0x10) == 16);
            }

            public String getParentId() {
                Object ref = this.parentId_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    this.parentId_ = s;
                    return s;
                }
                return (String) ref;
            }

            public ByteString getParentIdBytes() {
                Object ref = this.parentId_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.parentId_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setParentId(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x10;
                this.parentId_ = value;
                onChanged();
                return this;
            }

            public Builder clearParentId() {
                this.bitField0_ &= 0xFFFFFFEF;
                this.parentId_ = PbOrganizationDept.Dept.getDefaultInstance().getParentId();
                onChanged();
                return this;
            }

            public Builder setParentIdBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x10;
                this.parentId_ = value;
                onChanged();
                return this;
            }

            public boolean hasParentName() {
                return ((this.bitField0_ & 0x20) == 32);
            }

            public String getParentName() {
                Object ref = this.parentName_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    this.parentName_ = s;
                    return s;
                }
                return (String) ref;
            }

            public ByteString getParentNameBytes() {
                Object ref = this.parentName_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.parentName_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setParentName(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x20;
                this.parentName_ = value;
                onChanged();
                return this;
            }

            public Builder clearParentName() {
                this.bitField0_ &= 0xFFFFFFDF;
                this.parentName_ = PbOrganizationDept.Dept.getDefaultInstance().getParentName();
                onChanged();
                return this;
            }

            public Builder setParentNameBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x20;
                this.parentName_ = value;
                onChanged();
                return this;
            }

            public boolean hasPersonIncharge() {
                return ((this.bitField0_ & 0x40) == 64);
            }

            public String getPersonIncharge() {
                Object ref = this.personIncharge_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    this.personIncharge_ = s;
                    return s;
                }
                return (String) ref;
            }

            public ByteString getPersonInchargeBytes() {
                Object ref = this.personIncharge_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.personIncharge_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setPersonIncharge(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x40;
                this.personIncharge_ = value;
                onChanged();
                return this;
            }

            public Builder clearPersonIncharge() {
                this.bitField0_ &= 0xFFFFFFBF;
                this.personIncharge_ = PbOrganizationDept.Dept.getDefaultInstance().getPersonIncharge();
                onChanged();
                return this;
            }

            public Builder setPersonInchargeBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x40;
                this.personIncharge_ = value;
                onChanged();
                return this;
            }

            public boolean hasOstyle() {
                return ((this.bitField0_ & 0x80) == 128);
            }

            public String getOstyle() {
                Object ref = this.ostyle_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    this.ostyle_ = s;
                    return s;
                }
                return (String) ref;
            }

            public ByteString getOstyleBytes() {
                Object ref = this.ostyle_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.ostyle_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setOstyle(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x80;
                this.ostyle_ = value;
                onChanged();
                return this;
            }

            public Builder clearOstyle() {
                this.bitField0_ &= 0xFFFFFF7F;
                this.ostyle_ = PbOrganizationDept.Dept.getDefaultInstance().getOstyle();
                onChanged();
                return this;
            }

            public Builder setOstyleBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x80;
                this.ostyle_ = value;
                onChanged();
                return this;
            }

            public boolean hasIsRoot() {
                return ((this.bitField0_ & 0x100) == 256);
            }

            public String getIsRoot() {
                Object ref = this.isRoot_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    this.isRoot_ = s;
                    return s;
                }
                return (String) ref;
            }

            public ByteString getIsRootBytes() {
                Object ref = this.isRoot_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.isRoot_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setIsRoot(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x100;
                this.isRoot_ = value;
                onChanged();
                return this;
            }

            public Builder clearIsRoot() {
                this.bitField0_ &= 0xFFFFFEFF;
                this.isRoot_ = PbOrganizationDept.Dept.getDefaultInstance().getIsRoot();
                onChanged();
                return this;
            }

            public Builder setIsRootBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x100;
                this.isRoot_ = value;
                onChanged();
                return this;
            }

            public boolean hasDisplayId() {
                return ((this.bitField0_ & 0x200) == 512);
            }

            public String getDisplayId() {
                Object ref = this.displayId_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    this.displayId_ = s;
                    return s;
                }
                return (String) ref;
            }

            public ByteString getDisplayIdBytes() {
                Object ref = this.displayId_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.displayId_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setDisplayId(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x200;
                this.displayId_ = value;
                onChanged();
                return this;
            }

            public Builder clearDisplayId() {
                this.bitField0_ &= 0xFFFFFDFF;
                this.displayId_ = PbOrganizationDept.Dept.getDefaultInstance().getDisplayId();
                onChanged();
                return this;
            }

            public Builder setDisplayIdBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x200;
                this.displayId_ = value;
                onChanged();
                return this;
            }

            public boolean hasModifytimestamp() {
                return ((this.bitField0_ & 0x400) == 1024);
            }

            public String getModifytimestamp() {
                Object ref = this.modifytimestamp_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    this.modifytimestamp_ = s;
                    return s;
                }
                return (String) ref;
            }

            public ByteString getModifytimestampBytes() {
                Object ref = this.modifytimestamp_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.modifytimestamp_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setModifytimestamp(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x400;
                this.modifytimestamp_ = value;
                onChanged();
                return this;
            }

            public Builder clearModifytimestamp() {
                this.bitField0_ &= 0xFFFFFBFF;
                this.modifytimestamp_ = PbOrganizationDept.Dept.getDefaultInstance().getModifytimestamp();
                onChanged();
                return this;
            }

            public Builder setModifytimestampBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x400;
                this.modifytimestamp_ = value;
                onChanged();
                return this;
            }

            public boolean hasCode() {
                return ((this.bitField0_ & 0x800) == 2048);
            }

            public String getCode() {
                Object ref = this.code_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    this.code_ = s;
                    return s;
                }
                return (String) ref;
            }

            public ByteString getCodeBytes() {
                Object ref = this.code_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.code_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setCode(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x800;
                this.code_ = value;
                onChanged();
                return this;
            }

            public Builder clearCode() {
                this.bitField0_ &= 0xFFFFF7FF;
                this.code_ = PbOrganizationDept.Dept.getDefaultInstance().getCode();
                onChanged();
                return this;
            }

            public Builder setCodeBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x800;
                this.code_ = value;
                onChanged();
                return this;
            }

            public boolean hasDepartmentNameEn() {
                return ((this.bitField0_ & 0x1000) == 4096);
            }

            public String getDepartmentNameEn() {
                Object ref = this.departmentNameEn_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    this.departmentNameEn_ = s;
                    return s;
                }
                return (String) ref;
            }

            public ByteString getDepartmentNameEnBytes() {
                Object ref = this.departmentNameEn_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.departmentNameEn_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setDepartmentNameEn(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x1000;
                this.departmentNameEn_ = value;
                onChanged();
                return this;
            }

            public Builder clearDepartmentNameEn() {
                this.bitField0_ &= 0xFFFFEFFF;
                this.departmentNameEn_ = PbOrganizationDept.Dept.getDefaultInstance().getDepartmentNameEn();
                onChanged();
                return this;
            }

            public Builder setDepartmentNameEnBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x1000;
                this.departmentNameEn_ = value;
                onChanged();
                return this;
            }

            public boolean hasDisplayNameEn() {
                return ((this.bitField0_ & 0x2000) == 8192);
            }

            public String getDisplayNameEn() {
                Object ref = this.displayNameEn_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    this.displayNameEn_ = s;
                    return s;
                }
                return (String) ref;
            }

            public ByteString getDisplayNameEnBytes() {
                Object ref = this.displayNameEn_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.displayNameEn_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setDisplayNameEn(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x2000;
                this.displayNameEn_ = value;
                onChanged();
                return this;
            }

            public Builder clearDisplayNameEn() {
                this.bitField0_ &= 0xFFFFDFFF;
                this.displayNameEn_ = PbOrganizationDept.Dept.getDefaultInstance().getDisplayNameEn();
                onChanged();
                return this;
            }

            public Builder setDisplayNameEnBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x2000;
                this.displayNameEn_ = value;
                onChanged();
                return this;
            }

            public boolean hasEmpCount() {
                return ((this.bitField0_ & 0x4000) == 16384);
            }

            public int getEmpCount() {
                return this.empcount_;
            }

            public Builder setEmpCount(int value) {
                this.bitField0_ |= 0x4000;
                this.empcount_ = value;
                onChanged();
                return this;
            }

            public Builder clearEmpCount() {
                this.bitField0_ &= 0xFFFFBFFF;
                this.empcount_ = 0;
                onChanged();
                return this;
            }

            public boolean hasHasSubs() {
                return ((this.bitField0_ & 0x8000) == 32768);
            }

            public int getHasSubs() {
                return this.hassubs_;
            }

            public Builder setHasSubs(int value) {
                this.bitField0_ |= 0x8000;
                this.hassubs_ = value;
                onChanged();
                return this;
            }

            public Builder clearHasSubs() {
                this.bitField0_ &= 0xFFFF7FFF;
                this.hassubs_ = 0;
                onChanged();
                return this;
            }
        }
    }
}
