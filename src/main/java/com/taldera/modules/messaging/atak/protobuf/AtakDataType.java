package com.taldera.modules.messaging.atak.protobuf;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Java outer class for atak_data_type.proto
 */
public final class AtakDataType {
    private static final com.google.protobuf.Descriptors.Descriptor internal_static_PBAUid_descriptor;
    private static com.google.protobuf.Descriptors.FileDescriptor descriptor;

    // Builds the file descriptor from its serialized proto definition
    static {
        String[] descriptorData = {"\n\u0014atak_data_type.proto\"<\n\u0006PBAUid\u0012\u0010\n\buid_info\u0018\u0001 \u0001(\u0005\u0012\u0013\n\u000bpartial_uid\u0018\u0002 \u0001(\u0003\u0012\u000b\n\u0003uid\u0018\u0003 \u0001(\t*\u00ea\u0001\n\u000ePBAMessageType\u0012\u0013\n\u000fINDIVIDUAL_CHAT\u0010\u0000\u0012\f\n\bALL_CHAT\u0010\u0001\u0012\u0012\n\u000eLOCATION_POINT\u0010\u0002\u0012\t\n\u0005POINT\u0010\u0003\u0012\u0011\n\rDRAWING_SHAPE\u0010\u0004\u0012\t\n\u0005ROUTE\u0010\u0005\u0012\t\n\u0005RINGS\u0010\u0006\u0012\u000b\n\u0007CASEVAC\u0010\u0007\u0012\r\n\tNINE_LINE\u0010\b\u0012\u0012\n\u000eFREQUENCY_DATA\u0010\t\u0012\u0015\n\u0011BROADCAST_QR_DATA\u0010\n\u0012\u0014\n\u0010GROUP_INVITATION\u0010\u000b\u0012\u0010\n\fGROUP_UPDATE\u0010\f*+\n\nPBATrigger\u0012\t\n\u0005ENTRY\u0010\u0000\u0012\b\n\u0004EXIT\u0010\u0001\u0012\b\n\u0004BOTH\u0010\u0002*R\n\u0011PBAMonitoredTypes\u0012\r\n\tTAK_USERS\u0010\u0000\u0012\f\n\bFRIENDLY\u0010\u0001\u0012\u000b\n\u0007HOSTILE\u0010\u0002\u0012\n\n\u0006CUSTOM\u0010\u0003\u0012\u0007\n\u0003ALL\u0010\u0004b\u0006proto3"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor fileDescriptor) {
                AtakDataType.descriptor = fileDescriptor;
                return null;
            }
        };

        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{}, assigner);
        internal_static_PBAUid_descriptor = getDescriptor().getMessageTypes().get(0);
        String[] fieldNames = new String[]{"UidInfo", "PartialUid", "Uid",};
        internal_static_PBAUid_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_PBAUid_descriptor, fieldNames);
    }

    private static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internal_static_PBAUid_fieldAccessorTable;

    private AtakDataType() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Protobuf enum {@code PBAMessageType}
     */
    public static enum PBAMessageType implements ProtocolMessageEnum {
        INDIVIDUAL_CHAT(0),
        ALL_CHAT(1),
        LOCATION_POINT(2),
        POINT(3),
        DRAWING_SHAPE(4), ROUTE(5), RINGS(6),
        CASEVAC(7), NINE_LINE(8), FREQUENCY_DATA(9), BROADCAST_QR_DATA(10), GROUP_INVITATION(11), GROUP_UPDATE(12), UNRECOGNIZED(-1);

        public static final int INDIVIDUAL_CHAT_VALUE = 0;
        public static final int ALL_CHAT_VALUE = 1;
        public static final int LOCATION_POINT_VALUE = 2;
        public static final int POINT_VALUE = 3;
        public static final int DRAWING_SHAPE_VALUE = 4;
        public static final int ROUTE_VALUE = 5;
        public static final int RINGS_VALUE = 6;
        public static final int CASEVAC_VALUE = 7;
        public static final int NINE_LINE_VALUE = 8;
        public static final int FREQUENCY_DATA_VALUE = 9;
        public static final int BROADCAST_QR_DATA_VALUE = 10;
        public static final int GROUP_INVITATION_VALUE = 11;
        public static final int GROUP_UPDATE_VALUE = 12;
        private static final Internal.EnumLiteMap<PBAMessageType> internalValueMap = new Internal.EnumLiteMap<PBAMessageType>() {
            public PBAMessageType findValueByNumber(int number) {
                return PBAMessageType.forNumber(number);
            }
        };
        private static final PBAMessageType[] VALUES = values();
        private final int value;

        PBAMessageType(int value) {
            this.value = value;
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static PBAMessageType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         */
        public static PBAMessageType forNumber(int value) {
            switch (value) {
                case 0:
                    return INDIVIDUAL_CHAT;
                case 1:
                    return ALL_CHAT;
                case 2:
                    return LOCATION_POINT;
                case 3:
                    return POINT;
                case 4:
                    return DRAWING_SHAPE;
                case 5:
                    return ROUTE;
                case 6:
                    return RINGS;
                case 7:
                    return CASEVAC;
                case 8:
                    return NINE_LINE;
                case 9:
                    return FREQUENCY_DATA;
                case 10:
                    return BROADCAST_QR_DATA;
                case 11:
                    return GROUP_INVITATION;
                case 12:
                    return GROUP_UPDATE;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<PBAMessageType> internalGetValueMap() {
            return internalValueMap;
        }

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return (Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return (Descriptors.EnumDescriptor) AtakDataType.getDescriptor().getEnumTypes().get(0);
        }

        public static PBAMessageType valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            } else {
                return desc.getIndex() == -1 ? UNRECOGNIZED : VALUES[desc.getIndex()];
            }
        }

        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            } else {
                return this.value;
            }
        }
    }

    public static enum PBATrigger implements ProtocolMessageEnum {
        ENTRY(0), EXIT(1), BOTH(2), UNRECOGNIZED(-1);

        public static final int ENTRY_VALUE = 0;
        public static final int EXIT_VALUE = 1;
        public static final int BOTH_VALUE = 2;
        private static final Internal.EnumLiteMap<PBATrigger> internalValueMap = new Internal.EnumLiteMap<PBATrigger>() {
            public PBATrigger findValueByNumber(int number) {
                return PBATrigger.forNumber(number);
            }
        };
        private static final PBATrigger[] VALUES = values();
        private final int value;

        PBATrigger(int value) {
            this.value = value;
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static PBATrigger valueOf(int value) {
            return forNumber(value);
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         */
        public static PBATrigger forNumber(int value) {
            switch (value) {
                case 0:
                    return ENTRY;
                case 1:
                    return EXIT;
                case 2:
                    return BOTH;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<PBATrigger> internalGetValueMap() {
            return internalValueMap;
        }

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return (Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return (Descriptors.EnumDescriptor) AtakDataType.getDescriptor().getEnumTypes().get(1);
        }

        public static PBATrigger valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            } else {
                return desc.getIndex() == -1 ? UNRECOGNIZED : VALUES[desc.getIndex()];
            }
        }

        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            } else {
                return this.value;
            }
        }
    }

    public static enum PBAMonitoredTypes implements ProtocolMessageEnum {
        TAK_USERS(0),
        FRIENDLY(1),
        HOSTILE(2),
        CUSTOM(3),
        ALL(4),
        UNRECOGNIZED(-1);

        public static final int TAK_USERS_VALUE = 0;
        public static final int FRIENDLY_VALUE = 1;
        public static final int HOSTILE_VALUE = 2;
        public static final int CUSTOM_VALUE = 3;
        public static final int ALL_VALUE = 4;
        private static final Internal.EnumLiteMap<PBAMonitoredTypes> internalValueMap =
                new Internal.EnumLiteMap<PBAMonitoredTypes>() {
                    public PBAMonitoredTypes findValueByNumber(int number) {
                        return PBAMonitoredTypes.forNumber(number);
                    }
                };
        private static final PBAMonitoredTypes[] VALUES = values();
        private final int value;

        private PBAMonitoredTypes(int value) {
            this.value = value;
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static PBAMonitoredTypes valueOf(int value) {
            return forNumber(value);
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         */
        public static PBAMonitoredTypes forNumber(int value) {
            switch (value) {
                case 0:
                    return TAK_USERS;
                case 1:
                    return FRIENDLY;
                case 2:
                    return HOSTILE;
                case 3:
                    return CUSTOM;
                case 4:
                    return ALL;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<PBAMonitoredTypes> internalGetValueMap() {
            return internalValueMap;
        }

        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new java.lang.IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return (Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return (Descriptors.EnumDescriptor) AtakDataType.getDescriptor().getEnumTypes().get(2);
        }

        public static PBAMonitoredTypes valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            } else {
                return desc.getIndex() == -1 ? UNRECOGNIZED : VALUES[desc.getIndex()];
            }
        }
    }

    public interface PBAUidOrBuilder extends MessageOrBuilder {

        int getUidInfo();

        long getPartialUid();

        String getUid();

        ByteString getUidBytes();
    }

    /**
     * Protobuf type {@code PBAUid}
     */
    public static final class PBAUid extends com.google.protobuf.GeneratedMessageV3
            implements PBAUidOrBuilder {

        public static final int UID_INFO_FIELD_NUMBER = 1;
        public static final int PARTIAL_UID_FIELD_NUMBER = 2;
        public static final int UID_FIELD_NUMBER = 3;
        private static final long serialVersionUID = 0L;
        private static final PBAUid DEFAULT_INSTANCE = new PBAUid();
        private static final Parser<PBAUid> PARSER = new AbstractParser<PBAUid>() {
            public PBAUid parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new PBAUid(input, extensionRegistry);
            }
        };
        private int uidInfo_;
        private long partialUid_;
        private volatile Object uid_;
        private byte memoizedIsInitialized;

        private PBAUid(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private PBAUid() {
            this.memoizedIsInitialized = -1;
            this.uid_ = "";
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private PBAUid(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            } else {
                UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
                boolean done = false;

                try {
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                this.uidInfo_ = input.readInt32();
                                continue;
                            case 16:
                                this.partialUid_ = input.readInt64();
                                continue;
                            case 26:
                                String s = input.readStringRequireUtf8();
                                this.uid_ = s;
                                continue;
                            default:
                                if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
                } finally {
                    this.unknownFields = unknownFields.build();
                    this.makeExtensionsImmutable();
                }
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return internal_static_PBAUid_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return internal_static_PBAUid_fieldAccessorTable.ensureFieldAccessorsInitialized(PBAUid.class, PBAUid.Builder.class);
        }

        /**
         * <code>int32 uid_info = 1;</code>
         */
        public int getUidInfo() {
            return this.uidInfo_;
        }

        /**
         * <code>int64 partial_uid = 2;</code>
         */
        public long getPartialUid() {
            return this.partialUid_;
        }

        /**
         * <code>string uid = 3;</code>
         */
        public String getUid() {
            Object ref = this.uid_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                this.uid_ = s;
                return s;
            }
        }

        /**
         * <code>string uid = 3;</code>
         */
        public ByteString getUidBytes() {
            Object ref = this.uid_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.uid_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.uidInfo_ != 0) {
                output.writeInt32(1, this.uidInfo_);
            }

            if (this.partialUid_ != 0L) {
                output.writeInt64(2, this.partialUid_);
            }

            if (!this.getUidBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 3, this.uid_);
            }

            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if (this.uidInfo_ != 0) {
                    size += CodedOutputStream.computeInt32Size(1, this.uidInfo_);
                }

                if (this.partialUid_ != 0L) {
                    size += CodedOutputStream.computeInt64Size(2, this.partialUid_);
                }

                if (!this.getUidBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(3, this.uid_);
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof PBAUid)) {
                return super.equals(obj);
            } else {
                PBAUid other = (PBAUid) obj;
                if (this.getUidInfo() != other.getUidInfo()) {
                    return false;
                } else if (this.getPartialUid() != other.getPartialUid()) {
                    return false;
                } else if (!this.getUid().equals(other.getUid())) {
                    return false;
                } else {
                    return this.unknownFields.equals(other.unknownFields);
                }
            }
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                int hash = 41;
                hash = 19 * hash + getDescriptor().hashCode();
                hash = 37 * hash + 1;
                hash = 53 * hash + this.getUidInfo();
                hash = 37 * hash + 2;
                hash = 53 * hash + Internal.hashLong(this.getPartialUid());
                hash = 37 * hash + 3;
                hash = 53 * hash + this.getUid().hashCode();
                hash = 29 * hash + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        public static PBAUid parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PBAUid parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PBAUid parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PBAUid parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PBAUid parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PBAUid parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PBAUid parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static PBAUid parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static PBAUid parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static PBAUid parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static PBAUid parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static PBAUid parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public PBAUid.Builder newBuilderForType() {
            return newBuilder();
        }

        public static PBAUid.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static PBAUid.Builder newBuilder(PBAUid prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public PBAUid.Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new PBAUid.Builder() : (new PBAUid.Builder()).mergeFrom(this);
        }

        protected PBAUid.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new PBAUid.Builder(parent);
        }

        public static PBAUid getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<PBAUid> parser() {
            return PARSER;
        }

        public Parser<PBAUid> getParserForType() {
            return PARSER;
        }

        public PBAUid getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Protobuf type {@code PBAUid}
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessageV3.Builder<PBAUid.Builder> implements PBAUidOrBuilder {

            private int uidInfo_;
            private long partialUid_;
            private Object uid_;

            public static final Descriptors.Descriptor getDescriptor() {
                return internal_static_PBAUid_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return internal_static_PBAUid_fieldAccessorTable.ensureFieldAccessorsInitialized(PBAUid.class, PBAUid.Builder.class);
            }

            private Builder() {
                this.uid_ = "";
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.uid_ = "";
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean alwaysUseFieldBuilders = GeneratedMessageV3.alwaysUseFieldBuilders;
            }

            public PBAUid.Builder clear() {
                super.clear();
                this.uidInfo_ = 0;
                this.partialUid_ = 0L;
                this.uid_ = "";
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return internal_static_PBAUid_descriptor;
            }

            public PBAUid getDefaultInstanceForType() {
                return PBAUid.getDefaultInstance();
            }

            public PBAUid build() {
                PBAUid result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public PBAUid buildPartial() {
                PBAUid result = new PBAUid(this);
                result.uidInfo_ = this.uidInfo_;
                result.partialUid_ = this.partialUid_;
                result.uid_ = this.uid_;
                this.onBuilt();
                return result;
            }

            public PBAUid.Builder clone() {
                return super.clone();
            }

            public PBAUid.Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public PBAUid.Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public PBAUid.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public PBAUid.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public PBAUid.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public PBAUid.Builder mergeFrom(com.google.protobuf.Message other) {
                if (other instanceof PBAUid) {
                    return this.mergeFrom((PBAUid) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public PBAUid.Builder mergeFrom(PBAUid other) {
                if (other == PBAUid.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.getUidInfo() != 0) {
                        this.setUidInfo(other.getUidInfo());
                    }

                    if (other.getPartialUid() != 0L) {
                        this.setPartialUid(other.getPartialUid());
                    }

                    if (!other.getUid().isEmpty()) {
                        this.uid_ = other.uid_;
                        this.onChanged();
                    }

                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public PBAUid.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                PBAUid parsedMessage = null;

                try {
                    parsedMessage = PBAUid.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (PBAUid) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            /**
             * <code>int32 uid_info = 1;</code>
             */
            public int getUidInfo() {
                return this.uidInfo_;
            }

            /**
             * <code>int32 uid_info = 1;</code>
             */
            public PBAUid.Builder setUidInfo(int value) {
                this.uidInfo_ = value;
                this.onChanged();
                return this;
            }

            /**
             * <code>int32 uid_info = 1;</code>
             */
            public PBAUid.Builder clearUidInfo() {
                this.uidInfo_ = 0;
                this.onChanged();
                return this;
            }

            /**
             * <code>int64 partial_uid = 2;</code>
             */
            public long getPartialUid() {
                return this.partialUid_;
            }

            /**
             * <code>int64 partial_uid = 2;</code>
             */
            public PBAUid.Builder setPartialUid(long value) {
                this.partialUid_ = value;
                this.onChanged();
                return this;
            }

            /**
             * <code>int64 partial_uid = 2;</code>
             */
            public PBAUid.Builder clearPartialUid() {
                this.partialUid_ = 0L;
                this.onChanged();
                return this;
            }

            /**
             * <code>string uid = 3;</code>
             */
            public String getUid() {
                Object ref = this.uid_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.uid_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>string uid = 3;</code>
             */
            public ByteString getUidBytes() {
                Object ref = this.uid_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.uid_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>string uid = 3;</code>
             */
            public PBAUid.Builder setUid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.uid_ = value;
                    this.onChanged();
                    return this;
                }
            }

            /**
             * <code>string uid = 3;</code>
             */
            public PBAUid.Builder clearUid() {
                this.uid_ = PBAUid.getDefaultInstance().getUid();
                this.onChanged();
                return this;
            }

            /**
             * <code>string uid = 3;</code>
             */
            public PBAUid.Builder setUidBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    checkByteStringIsUtf8(value);
                    this.uid_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public final PBAUid.Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final PBAUid.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }
}
