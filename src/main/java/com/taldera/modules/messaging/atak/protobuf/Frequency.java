package com.taldera.modules.messaging.atak.protobuf;

import com.google.protobuf.AbstractMessageLite;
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
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class Frequency {
    private static final Descriptors.Descriptor internal_static_PBChannel_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_PBChannel_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_PBFrequency_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_PBFrequency_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    static {
        final String[] descriptorData = {"\n" + "\u000Ffrequency.proto\u001A\u000Fdata_type.proto\".\n" + "\tPBChannel\u0012\r\n" + "\u0005hertz\u0018\u0001 \u0001(\r\u0012\u0012\n" + "\nis_control\u0018\u0002 \u0001(\b\"\u00AD\u0001\n" + "\u000BPBFrequency\u0012\n" + "\n" + "\u0002id\u0018\u0001 \u0001(\t\u0012\r\n" + "\u0005title\u0018\u0002 \u0001(\t\u0012\u0011\n" + "\tcall_sign\u0018\u0003 \u0001(\t\u0012\u001B\n" + "\u0005power\u0018\u0004 \u0001(\u000E2\f" + ".PBPowerType\u0012#\n" + "\tbandwidth\u0018\u0005 \u0001(\u000E2\u0010.PBBandwidthType\u0012\u0010\n" + "\buse_only\u0018\u0006 \u0001(\b\u0012\u001C\n" + "\bchannels\u0018\u0007 \u0003(\u000B2\n" + ".PBChannelb\u0006proto3"};
        final Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(
                    final Descriptors.FileDescriptor root) {
                descriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{DataType.getDescriptor(),}, assigner);
        internal_static_PBChannel_descriptor = getDescriptor().getMessageTypes().get(0);
        final String[] internal_static_PBChannel_fieldAccessorTable_fieldNames = {"Hertz", "IsControl",};
        internal_static_PBChannel_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_PBChannel_descriptor, internal_static_PBChannel_fieldAccessorTable_fieldNames);
        internal_static_PBFrequency_descriptor = getDescriptor().getMessageTypes().get(1);
        final String[] internal_static_PBFrequency_fieldAccessorTable_fieldNames = {"Id", "Title", "CallSign", "Power", "Bandwidth", "UseOnly", "Channels",};
        internal_static_PBFrequency_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_PBFrequency_descriptor, internal_static_PBFrequency_fieldAccessorTable_fieldNames);
        DataType.getDescriptor();
    }

    private Frequency() {
    }

    public static void registerAllExtensions(final ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(final ExtensionRegistryLite registry) {
    }

    /**
     * Protobuf type {@code PBChannel}
     */
    public static final class PBChannel
            extends GeneratedMessageV3 implements PBChannelOrBuilder {
        public static final int HERTZ_FIELD_NUMBER = 1;
        public static final int IS_CONTROL_FIELD_NUMBER = 2;
        private static final long serialVersionUID = 0L;
        private static final PBChannel DEFAULT_INSTANCE;
        private static final Parser<PBChannel> PARSER;

        static {
            DEFAULT_INSTANCE = new PBChannel();
            PARSER = new AbstractParser<PBChannel>() {
                public PBChannel parsePartialFrom(
                        final CodedInputStream input,
                        final ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    return new PBChannel(input, extensionRegistry);
                }
            };
        }

        private int hertz_;

        private boolean isControl_;

        private byte memoizedIsInitialized = -1;

        private PBChannel(final GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private PBChannel() {
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        private PBChannel(
                final CodedInputStream input,
                final ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            final UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    final int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            hertz_ = input.readUInt32();
                            break;
                        case 16:
                            isControl_ = input.readBool();
                            break;
                        default:
                            if (!parseUnknownField(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (final InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (final IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Frequency.internal_static_PBChannel_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return Frequency.internal_static_PBChannel_fieldAccessorTable.ensureFieldAccessorsInitialized(Frequency.PBChannel.class, Frequency.PBChannel.Builder.class);
        }

        /**
         * <code>uint32 hertz = 1;</code>
         */
        public int getHertz() {
            return hertz_;
        }

        /**
         * <code>bool is_control = 2;</code>
         */
        public boolean getIsControl() {
            return isControl_;
        }

        public final boolean isInitialized() {
            final byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(final CodedOutputStream output)
                throws IOException {
            if (hertz_ != 0) {
                output.writeUInt32(1, hertz_);
            }
            if (isControl_) {
                output.writeBool(2, isControl_);
            }
            unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (hertz_ != 0) {
                size += CodedOutputStream.computeUInt32Size(1, hertz_);
            }
            if (isControl_) {
                size += CodedOutputStream.computeBoolSize(2, isControl_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Frequency.PBChannel)) {
                return super.equals(obj);
            }
            final Frequency.PBChannel other = (Frequency.PBChannel) obj;

            if (getHertz() != other.getHertz()) {
                return false;
            }
            if (getIsControl() != other.getIsControl()) {
                return false;
            }
            if (!unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 779 + getDescriptor().hashCode();
            hash = hash * 37 + 1;
            hash = hash * 53 + getHertz();
            hash = hash * 37 + 2;
            hash = hash * 53 + Internal.hashBoolean(getIsControl());
            hash = hash * 29 + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public static Frequency.PBChannel parseFrom(
                final ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Frequency.PBChannel parseFrom(
                final ByteBuffer data,
                final ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Frequency.PBChannel parseFrom(
                final ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Frequency.PBChannel parseFrom(
                final ByteString data,
                final ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Frequency.PBChannel parseFrom(final byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Frequency.PBChannel parseFrom(
                final byte[] data,
                final ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Frequency.PBChannel parseFrom(final InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static Frequency.PBChannel parseFrom(
                final InputStream input,
                final ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Frequency.PBChannel parseDelimitedFrom(
                final InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static Frequency.PBChannel parseDelimitedFrom(
                final InputStream input,
                final ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static Frequency.PBChannel parseFrom(
                final CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static Frequency.PBChannel parseFrom(
                final CodedInputStream input,
                final ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Frequency.PBChannel.Builder newBuilderForType() {
            return newBuilder();
        }

        public static Frequency.PBChannel.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Frequency.PBChannel.Builder newBuilder(final Frequency.PBChannel prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Frequency.PBChannel.Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Frequency.PBChannel.Builder() : new Frequency.PBChannel.Builder().mergeFrom(this);
        }

        protected Frequency.PBChannel.Builder newBuilderForType(
                final BuilderParent parent) {
            final Frequency.PBChannel.Builder builder = new Frequency.PBChannel.Builder(parent);
            return builder;
        }

        public static Frequency.PBChannel getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<PBChannel> parser() {
            return PARSER;
        }

        public Parser<PBChannel> getParserForType() {
            return PARSER;
        }

        public Frequency.PBChannel getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Protobuf type {@code PBChannel}
         */
        public static final class Builder
                extends GeneratedMessageV3.Builder<Frequency.PBChannel.Builder> implements PBChannelOrBuilder {
            private int hertz_;

            private boolean isControl_;

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    final BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return Frequency.internal_static_PBChannel_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return Frequency.internal_static_PBChannel_fieldAccessorTable.ensureFieldAccessorsInitialized(Frequency.PBChannel.class, Frequency.PBChannel.Builder.class);
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            public Frequency.PBChannel.Builder clear() {
                super.clear();
                hertz_ = 0;

                isControl_ = false;

                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Frequency.internal_static_PBChannel_descriptor;
            }

            public Frequency.PBChannel getDefaultInstanceForType() {
                return Frequency.PBChannel.getDefaultInstance();
            }

            public Frequency.PBChannel build() {
                final Frequency.PBChannel result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public Frequency.PBChannel buildPartial() {
                final Frequency.PBChannel result = new Frequency.PBChannel(this);
                result.hertz_ = hertz_;
                result.isControl_ = isControl_;
                onBuilt();
                return result;
            }

            public Frequency.PBChannel.Builder clone() {
                return super.clone();
            }

            public Frequency.PBChannel.Builder setField(
                    final Descriptors.FieldDescriptor field,
                    final Object value) {
                return super.setField(field, value);
            }

            public Frequency.PBChannel.Builder clearField(
                    final Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Frequency.PBChannel.Builder clearOneof(
                    final Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public Frequency.PBChannel.Builder setRepeatedField(
                    final Descriptors.FieldDescriptor field,
                    final int index, final Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public Frequency.PBChannel.Builder addRepeatedField(
                    final Descriptors.FieldDescriptor field,
                    final Object value) {
                return super.addRepeatedField(field, value);
            }

            public Frequency.PBChannel.Builder mergeFrom(final com.google.protobuf.Message other) {
                if (other instanceof Frequency.PBChannel) {
                    return mergeFrom((Frequency.PBChannel) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Frequency.PBChannel.Builder mergeFrom(final Frequency.PBChannel other) {
                if (other == Frequency.PBChannel.getDefaultInstance()) {
                    return this;
                }
                if (other.getHertz() != 0) {
                    setHertz(other.getHertz());
                }
                if (other.getIsControl()) {
                    setIsControl(other.getIsControl());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Frequency.PBChannel.Builder mergeFrom(
                    final CodedInputStream input,
                    final ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                Frequency.PBChannel parsedMessage = null;
                try {
                    parsedMessage = Frequency.PBChannel.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (final InvalidProtocolBufferException e) {
                    parsedMessage = (Frequency.PBChannel) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * <code>uint32 hertz = 1;</code>
             */
            public int getHertz() {
                return hertz_;
            }

            /**
             * <code>uint32 hertz = 1;</code>
             */
            public Frequency.PBChannel.Builder setHertz(final int value) {

                hertz_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>uint32 hertz = 1;</code>
             */
            public Frequency.PBChannel.Builder clearHertz() {

                hertz_ = 0;
                onChanged();
                return this;
            }

            /**
             * <code>bool is_control = 2;</code>
             */
            public boolean getIsControl() {
                return isControl_;
            }

            /**
             * <code>bool is_control = 2;</code>
             */
            public Frequency.PBChannel.Builder setIsControl(
                    final boolean value) {

                isControl_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>bool is_control = 2;</code>
             */
            public Frequency.PBChannel.Builder clearIsControl() {

                isControl_ = false;
                onChanged();
                return this;
            }

            public final Frequency.PBChannel.Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final Frequency.PBChannel.Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }

    /**
     * Protobuf type {@code PBFrequency}
     */
    public static final class PBFrequency
            extends GeneratedMessageV3 implements PBFrequencyOrBuilder {
        public static final int ID_FIELD_NUMBER = 1;
        public static final int TITLE_FIELD_NUMBER = 2;
        public static final int CALL_SIGN_FIELD_NUMBER = 3;
        public static final int POWER_FIELD_NUMBER = 4;
        public static final int BANDWIDTH_FIELD_NUMBER = 5;
        public static final int USE_ONLY_FIELD_NUMBER = 6;
        public static final int CHANNELS_FIELD_NUMBER = 7;
        private static final long serialVersionUID = 0L;
        private static final PBFrequency DEFAULT_INSTANCE;
        private static final Parser<PBFrequency> PARSER;

        static {
            DEFAULT_INSTANCE = new PBFrequency();
            PARSER = new AbstractParser<PBFrequency>() {
                public PBFrequency parsePartialFrom(
                        final CodedInputStream input,
                        final ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    return new PBFrequency(input, extensionRegistry);
                }
            };
        }

        private int bitField0_;

        private volatile Object id_;

        private volatile Object title_;

        private volatile Object callSign_;

        private int power_;

        private int bandwidth_;

        private boolean useOnly_;

        private List<Frequency.PBChannel> channels_;

        private byte memoizedIsInitialized = -1;

        private PBFrequency(final GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private PBFrequency() {
            id_ = "";
            title_ = "";
            callSign_ = "";
            power_ = 0;
            bandwidth_ = 0;
            channels_ = Collections.emptyList();
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        private PBFrequency(
                final CodedInputStream input,
                final ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            int mutable_bitField0_ = 0;
            final UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    final int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10: {
                            id_ = input.readStringRequireUtf8();
                            break;
                        }
                        case 18: {
                            title_ = input.readStringRequireUtf8();
                            break;
                        }
                        case 26: {
                            callSign_ = input.readStringRequireUtf8();
                            break;
                        }
                        case 32: {
                            power_ = input.readEnum();
                            break;
                        }
                        case 40: {
                            bandwidth_ = input.readEnum();
                            break;
                        }
                        case 48: {
                            useOnly_ = input.readBool();
                            break;
                        }
                        case 58: {
                            if ((mutable_bitField0_ & 64) == 0) {
                                channels_ = new ArrayList<>();
                                mutable_bitField0_ |= 64;
                            }
                            channels_.add(input.readMessage(Frequency.PBChannel.parser(), extensionRegistry));
                            break;
                        }
                        default:
                            if (!parseUnknownField(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (final InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (final IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                if ((mutable_bitField0_ & 64) != 0) {
                    channels_ = Collections.unmodifiableList(channels_);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Frequency.internal_static_PBFrequency_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return Frequency.internal_static_PBFrequency_fieldAccessorTable.ensureFieldAccessorsInitialized(Frequency.PBFrequency.class, Frequency.PBFrequency.Builder.class);
        }

        /**
         * <code>string id = 1;</code>
         */
        public String getId() {
            final Object ref = id_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                final ByteString bs = (ByteString) ref;
                final String s = bs.toStringUtf8();
                id_ = s;
                return s;
            }
        }

        /**
         * <code>string id = 1;</code>
         */
        public ByteString getIdBytes() {
            final Object ref = id_;
            if (ref instanceof String) {
                final ByteString b = ByteString.copyFromUtf8((String) ref);
                id_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <code>string title = 2;</code>
         */
        public String getTitle() {
            final Object ref = title_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                final ByteString bs = (ByteString) ref;
                final String s = bs.toStringUtf8();
                title_ = s;
                return s;
            }
        }

        /**
         * <code>string title = 2;</code>
         */
        public ByteString getTitleBytes() {
            final Object ref = title_;
            if (ref instanceof String) {
                final ByteString b = ByteString.copyFromUtf8((String) ref);
                title_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <code>string call_sign = 3;</code>
         */
        public String getCallSign() {
            final Object ref = callSign_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                final ByteString bs = (ByteString) ref;
                final String s = bs.toStringUtf8();
                callSign_ = s;
                return s;
            }
        }

        /**
         * <code>string call_sign = 3;</code>
         */
        public ByteString getCallSignBytes() {
            final Object ref = callSign_;
            if (ref instanceof String) {
                final ByteString b = ByteString.copyFromUtf8((String) ref);
                callSign_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <code>.PBPowerType power = 4;</code>
         */
        public int getPowerValue() {
            return power_;
        }

        /**
         * <code>.PBPowerType power = 4;</code>
         */
        public DataType.PBPowerType getPower() {
            final DataType.PBPowerType result = DataType.PBPowerType.valueOf(power_);
            return result == null ? DataType.PBPowerType.UNRECOGNIZED : result;
        }

        /**
         * <code>.PBBandwidthType bandwidth = 5;</code>
         */
        public int getBandwidthValue() {
            return bandwidth_;
        }

        /**
         * <code>.PBBandwidthType bandwidth = 5;</code>
         */
        public DataType.PBBandwidthType getBandwidth() {
            final DataType.PBBandwidthType result = DataType.PBBandwidthType.valueOf(bandwidth_);
            return result == null ? DataType.PBBandwidthType.UNRECOGNIZED : result;
        }

        /**
         * <code>bool use_only = 6;</code>
         */
        public boolean getUseOnly() {
            return useOnly_;
        }

        /**
         * <code>repeated .PBChannel channels = 7;</code>
         */
        public List<Frequency.PBChannel> getChannelsList() {
            return channels_;
        }

        /**
         * <code>repeated .PBChannel channels = 7;</code>
         */
        public List<? extends Frequency.PBChannelOrBuilder>
        getChannelsOrBuilderList() {
            return channels_;
        }

        /**
         * <code>repeated .PBChannel channels = 7;</code>
         */
        public int getChannelsCount() {
            return channels_.size();
        }

        /**
         * <code>repeated .PBChannel channels = 7;</code>
         */
        public Frequency.PBChannel getChannels(final int index) {
            return channels_.get(index);
        }

        /**
         * <code>repeated .PBChannel channels = 7;</code>
         */
        public Frequency.PBChannelOrBuilder getChannelsOrBuilder(
                final int index) {
            return channels_.get(index);
        }

        public final boolean isInitialized() {
            final byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(final CodedOutputStream output)
                throws IOException {
            if (!getIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 1, id_);
            }
            if (!getTitleBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, title_);
            }
            if (!getCallSignBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 3, callSign_);
            }
            if (power_ != DataType.PBPowerType.HALF_WATT.getNumber()) {
                output.writeEnum(4, power_);
            }
            if (bandwidth_ != DataType.PBBandwidthType.BW_4_84KHZ.getNumber()) {
                output.writeEnum(5, bandwidth_);
            }
            if (useOnly_) {
                output.writeBool(6, useOnly_);
            }
            for (int i = 0; i < channels_.size(); i++) {
                output.writeMessage(7, channels_.get(i));
            }
            unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (!getIdBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(1, id_);
            }
            if (!getTitleBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(2, title_);
            }
            if (!getCallSignBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(3, callSign_);
            }
            if (power_ != DataType.PBPowerType.HALF_WATT.getNumber()) {
                size += CodedOutputStream.computeEnumSize(4, power_);
            }
            if (bandwidth_ != DataType.PBBandwidthType.BW_4_84KHZ.getNumber()) {
                size += CodedOutputStream.computeEnumSize(5, bandwidth_);
            }
            if (useOnly_) {
                size += CodedOutputStream.computeBoolSize(6, useOnly_);
            }
            for (int i = 0; i < channels_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(7, channels_.get(i));
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Frequency.PBFrequency)) {
                return super.equals(obj);
            }
            final Frequency.PBFrequency other = (Frequency.PBFrequency) obj;

            if (!getId().equals(other.getId())) {
                return false;
            }
            if (!getTitle().equals(other.getTitle())) {
                return false;
            }
            if (!getCallSign().equals(other.getCallSign())) {
                return false;
            }
            if (power_ != other.power_) {
                return false;
            }
            if (bandwidth_ != other.bandwidth_) {
                return false;
            }
            if (getUseOnly() != other.getUseOnly()) {
                return false;
            }
            if (!getChannelsList()
                    .equals(other.getChannelsList())) {
                return false;
            }
            if (!unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 779 + getDescriptor().hashCode();
            hash = hash * 37 + 1;
            hash = hash * 53 + getId().hashCode();
            hash = hash * 37 + 2;
            hash = hash * 53 + getTitle().hashCode();
            hash = hash * 37 + 3;
            hash = hash * 53 + getCallSign().hashCode();
            hash = hash * 37 + 4;
            hash = hash * 53 + power_;
            hash = hash * 37 + 5;
            hash = hash * 53 + bandwidth_;
            hash = hash * 37 + 6;
            hash = hash * 53 + Internal.hashBoolean(getUseOnly());
            if (getChannelsCount() > 0) {
                hash = hash * 37 + 7;
                hash = hash * 53 + getChannelsList().hashCode();
            }
            hash = hash * 29 + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public static Frequency.PBFrequency parseFrom(
                final ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Frequency.PBFrequency parseFrom(
                final ByteBuffer data,
                final ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Frequency.PBFrequency parseFrom(
                final ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Frequency.PBFrequency parseFrom(
                final ByteString data,
                final ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Frequency.PBFrequency parseFrom(final byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Frequency.PBFrequency parseFrom(
                final byte[] data,
                final ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Frequency.PBFrequency parseFrom(final InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static Frequency.PBFrequency parseFrom(
                final InputStream input,
                final ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Frequency.PBFrequency parseDelimitedFrom(
                final InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static Frequency.PBFrequency parseDelimitedFrom(
                final InputStream input,
                final ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static Frequency.PBFrequency parseFrom(
                final CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static Frequency.PBFrequency parseFrom(
                final CodedInputStream input,
                final ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Frequency.PBFrequency.Builder newBuilderForType() {
            return newBuilder();
        }

        public static Frequency.PBFrequency.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Frequency.PBFrequency.Builder newBuilder(final Frequency.PBFrequency prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Frequency.PBFrequency.Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Frequency.PBFrequency.Builder() : new Frequency.PBFrequency.Builder().mergeFrom(this);
        }

        protected Frequency.PBFrequency.Builder newBuilderForType(
                final BuilderParent parent) {
            final Frequency.PBFrequency.Builder builder = new Frequency.PBFrequency.Builder(parent);
            return builder;
        }

        public static Frequency.PBFrequency getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<PBFrequency> parser() {
            return PARSER;
        }

        public Parser<PBFrequency> getParserForType() {
            return PARSER;
        }

        public Frequency.PBFrequency getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Protobuf type {@code PBFrequency}
         */
        public static final class Builder
                extends GeneratedMessageV3.Builder<Frequency.PBFrequency.Builder> implements PBFrequencyOrBuilder {
            private Object id_ = "";

            private Object title_ = "";

            private Object callSign_ = "";

            private int power_ = 0;

            private int bandwidth_ = 0;

            private boolean useOnly_;

            private List<Frequency.PBChannel> channels_ =
                    Collections.emptyList();

            private int bitField0_;

            private RepeatedFieldBuilderV3<
                    Frequency.PBChannel, Frequency.PBChannel.Builder, Frequency.PBChannelOrBuilder> channelsBuilder_;

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    final BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return Frequency.internal_static_PBFrequency_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return Frequency.internal_static_PBFrequency_fieldAccessorTable.ensureFieldAccessorsInitialized(Frequency.PBFrequency.class, Frequency.PBFrequency.Builder.class);
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                    getChannelsFieldBuilder();
                }
            }

            public Frequency.PBFrequency.Builder clear() {
                super.clear();
                id_ = "";

                title_ = "";

                callSign_ = "";

                power_ = 0;

                bandwidth_ = 0;

                useOnly_ = false;

                if (channelsBuilder_ == null) {
                    channels_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~64);
                } else {
                    channelsBuilder_.clear();
                }
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Frequency.internal_static_PBFrequency_descriptor;
            }

            public Frequency.PBFrequency getDefaultInstanceForType() {
                return Frequency.PBFrequency.getDefaultInstance();
            }

            public Frequency.PBFrequency build() {
                final Frequency.PBFrequency result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public Frequency.PBFrequency buildPartial() {
                final Frequency.PBFrequency result = new Frequency.PBFrequency(this);
                result.id_ = id_;
                result.title_ = title_;
                result.callSign_ = callSign_;
                result.power_ = power_;
                result.bandwidth_ = bandwidth_;
                result.useOnly_ = useOnly_;
                if (channelsBuilder_ == null) {
                    if ((bitField0_ & 64) != 0) {
                        channels_ = Collections.unmodifiableList(channels_);
                        bitField0_ = (bitField0_ & ~64);
                    }
                    result.channels_ = channels_;
                } else {
                    result.channels_ = channelsBuilder_.build();
                }
                result.bitField0_ = 0;
                onBuilt();
                return result;
            }

            public Frequency.PBFrequency.Builder clone() {
                return super.clone();
            }

            public Frequency.PBFrequency.Builder setField(
                    final Descriptors.FieldDescriptor field,
                    final Object value) {
                return super.setField(field, value);
            }

            public Frequency.PBFrequency.Builder clearField(
                    final Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Frequency.PBFrequency.Builder clearOneof(
                    final Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public Frequency.PBFrequency.Builder setRepeatedField(
                    final Descriptors.FieldDescriptor field,
                    final int index, final Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public Frequency.PBFrequency.Builder addRepeatedField(
                    final Descriptors.FieldDescriptor field,
                    final Object value) {
                return super.addRepeatedField(field, value);
            }

            public Frequency.PBFrequency.Builder mergeFrom(final com.google.protobuf.Message other) {
                if (other instanceof Frequency.PBFrequency) {
                    return mergeFrom((Frequency.PBFrequency) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * <code>string id = 1;</code>
             */
            public String getId() {
                final Object ref = id_;
                if (!(ref instanceof String)) {
                    final ByteString bs = (ByteString) ref;
                    final String s = bs.toStringUtf8();
                    id_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public Frequency.PBFrequency.Builder mergeFrom(final Frequency.PBFrequency other) {
                if (other == Frequency.PBFrequency.getDefaultInstance()) {
                    return this;
                }
                if (!other.getId().isEmpty()) {
                    id_ = other.id_;
                    onChanged();
                }
                if (!other.getTitle().isEmpty()) {
                    title_ = other.title_;
                    onChanged();
                }
                if (!other.getCallSign().isEmpty()) {
                    callSign_ = other.callSign_;
                    onChanged();
                }
                if (other.power_ != 0) {
                    setPowerValue(other.getPowerValue());
                }
                if (other.bandwidth_ != 0) {
                    setBandwidthValue(other.getBandwidthValue());
                }
                if (other.getUseOnly()) {
                    setUseOnly(other.getUseOnly());
                }
                if (channelsBuilder_ == null) {
                    if (!other.channels_.isEmpty()) {
                        if (channels_.isEmpty()) {
                            channels_ = other.channels_;
                            bitField0_ = (bitField0_ & ~64);
                        } else {
                            ensureChannelsIsMutable();
                            channels_.addAll(other.channels_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.channels_.isEmpty()) {
                        if (channelsBuilder_.isEmpty()) {
                            channelsBuilder_.dispose();
                            channelsBuilder_ = null;
                            channels_ = other.channels_;
                            bitField0_ = (bitField0_ & ~64);
                            channelsBuilder_ =
                                    GeneratedMessageV3.alwaysUseFieldBuilders ? getChannelsFieldBuilder() : null;
                        } else {
                            channelsBuilder_.addAllMessages(other.channels_);
                        }
                    }
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Frequency.PBFrequency.Builder mergeFrom(
                    final CodedInputStream input,
                    final ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                Frequency.PBFrequency parsedMessage = null;
                try {
                    parsedMessage = Frequency.PBFrequency.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (final InvalidProtocolBufferException e) {
                    parsedMessage = (Frequency.PBFrequency) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * <code>string id = 1;</code>
             */
            public ByteString getIdBytes() {
                final Object ref = id_;
                if (ref instanceof String) {
                    final ByteString b = ByteString.copyFromUtf8((String) ref);
                    id_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>string id = 1;</code>
             */
            public Frequency.PBFrequency.Builder setId(
                    final String value) {
                Objects.requireNonNull(value);

                id_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>string id = 1;</code>
             */
            public Frequency.PBFrequency.Builder clearId() {

                id_ = Frequency.PBFrequency.getDefaultInstance().getId();
                onChanged();
                return this;
            }

            /**
             * <code>string id = 1;</code>
             */
            public Frequency.PBFrequency.Builder setIdBytes(
                    final ByteString value) {
                Objects.requireNonNull(value);
                checkByteStringIsUtf8(value);

                id_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>string title = 2;</code>
             */
            public String getTitle() {
                final Object ref = title_;
                if (!(ref instanceof String)) {
                    final ByteString bs = (ByteString) ref;
                    final String s = bs.toStringUtf8();
                    title_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>string title = 2;</code>
             */
            public ByteString getTitleBytes() {
                final Object ref = title_;
                if (ref instanceof String) {
                    final ByteString b = ByteString.copyFromUtf8((String) ref);
                    title_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>string title = 2;</code>
             */
            public Frequency.PBFrequency.Builder setTitle(
                    final String value) {
                Objects.requireNonNull(value);

                title_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>string title = 2;</code>
             */
            public Frequency.PBFrequency.Builder clearTitle() {

                title_ = Frequency.PBFrequency.getDefaultInstance().getTitle();
                onChanged();
                return this;
            }

            /**
             * <code>string title = 2;</code>
             */
            public Frequency.PBFrequency.Builder setTitleBytes(
                    final ByteString value) {
                Objects.requireNonNull(value);
                checkByteStringIsUtf8(value);

                title_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>string call_sign = 3;</code>
             */
            public String getCallSign() {
                final Object ref = callSign_;
                if (!(ref instanceof String)) {
                    final ByteString bs = (ByteString) ref;
                    final String s = bs.toStringUtf8();
                    callSign_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>string call_sign = 3;</code>
             */
            public ByteString getCallSignBytes() {
                final Object ref = callSign_;
                if (ref instanceof String) {
                    final ByteString b = ByteString.copyFromUtf8((String) ref);
                    callSign_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>string call_sign = 3;</code>
             */
            public Frequency.PBFrequency.Builder setCallSign(
                    final String value) {
                Objects.requireNonNull(value);

                callSign_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>string call_sign = 3;</code>
             */
            public Frequency.PBFrequency.Builder clearCallSign() {

                callSign_ = Frequency.PBFrequency.getDefaultInstance().getCallSign();
                onChanged();
                return this;
            }

            /**
             * <code>string call_sign = 3;</code>
             */
            public Frequency.PBFrequency.Builder setCallSignBytes(
                    final ByteString value) {
                Objects.requireNonNull(value);
                checkByteStringIsUtf8(value);

                callSign_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>.PBPowerType power = 4;</code>
             */
            public int getPowerValue() {
                return power_;
            }

            /**
             * <code>.PBPowerType power = 4;</code>
             */
            public Frequency.PBFrequency.Builder setPowerValue(final int value) {
                power_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>.PBPowerType power = 4;</code>
             */
            public DataType.PBPowerType getPower() {
                final DataType.PBPowerType result = DataType.PBPowerType.valueOf(power_);
                return result == null ? DataType.PBPowerType.UNRECOGNIZED : result;
            }

            /**
             * <code>.PBPowerType power = 4;</code>
             */
            public Frequency.PBFrequency.Builder setPower(
                    final DataType.PBPowerType value) {
                Objects.requireNonNull(value);

                power_ = value.getNumber();
                onChanged();
                return this;
            }

            /**
             * <code>.PBPowerType power = 4;</code>
             */
            public Frequency.PBFrequency.Builder clearPower() {

                power_ = 0;
                onChanged();
                return this;
            }

            /**
             * <code>.PBBandwidthType bandwidth = 5;</code>
             */
            public int getBandwidthValue() {
                return bandwidth_;
            }

            /**
             * <code>.PBBandwidthType bandwidth = 5;</code>
             */
            public Frequency.PBFrequency.Builder setBandwidthValue(final int value) {
                bandwidth_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>.PBBandwidthType bandwidth = 5;</code>
             */
            public DataType.PBBandwidthType getBandwidth() {
                final DataType.PBBandwidthType result = DataType.PBBandwidthType.valueOf(bandwidth_);
                return result == null ? DataType.PBBandwidthType.UNRECOGNIZED : result;
            }

            /**
             * <code>.PBBandwidthType bandwidth = 5;</code>
             */
            public Frequency.PBFrequency.Builder setBandwidth(
                    final DataType.PBBandwidthType value) {
                Objects.requireNonNull(value);

                bandwidth_ = value.getNumber();
                onChanged();
                return this;
            }

            /**
             * <code>.PBBandwidthType bandwidth = 5;</code>
             */
            public Frequency.PBFrequency.Builder clearBandwidth() {

                bandwidth_ = 0;
                onChanged();
                return this;
            }

            /**
             * <code>bool use_only = 6;</code>
             */
            public boolean getUseOnly() {
                return useOnly_;
            }

            /**
             * <code>bool use_only = 6;</code>
             */
            public Frequency.PBFrequency.Builder setUseOnly(final boolean value) {

                useOnly_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>bool use_only = 6;</code>
             */
            public Frequency.PBFrequency.Builder clearUseOnly() {

                useOnly_ = false;
                onChanged();
                return this;
            }

            private void ensureChannelsIsMutable() {
                if ((bitField0_ & 64) == 0) {
                    channels_ = new ArrayList<>(channels_);
                    bitField0_ |= 64;
                }
            }

            /**
             * <code>repeated .PBChannel channels = 7;</code>
             */
            public List<Frequency.PBChannel> getChannelsList() {
                if (channelsBuilder_ == null) {
                    return Collections.unmodifiableList(channels_);
                } else {
                    return channelsBuilder_.getMessageList();
                }
            }

            /**
             * <code>repeated .PBChannel channels = 7;</code>
             */
            public int getChannelsCount() {
                if (channelsBuilder_ == null) {
                    return channels_.size();
                } else {
                    return channelsBuilder_.getCount();
                }
            }

            /**
             * <code>repeated .PBChannel channels = 7;</code>
             */
            public Frequency.PBChannel getChannels(final int index) {
                if (channelsBuilder_ == null) {
                    return channels_.get(index);
                } else {
                    return channelsBuilder_.getMessage(index);
                }
            }

            /**
             * <code>repeated .PBChannel channels = 7;</code>
             */
            public Frequency.PBFrequency.Builder setChannels(
                    final int index, final Frequency.PBChannel value) {
                if (channelsBuilder_ == null) {
                    Objects.requireNonNull(value);
                    ensureChannelsIsMutable();
                    channels_.set(index, value);
                    onChanged();
                } else {
                    channelsBuilder_.setMessage(index, value);
                }
                return this;
            }

            /**
             * <code>repeated .PBChannel channels = 7;</code>
             */
            public Frequency.PBFrequency.Builder setChannels(
                    final int index, final Frequency.PBChannel.Builder builderForValue) {
                if (channelsBuilder_ == null) {
                    ensureChannelsIsMutable();
                    channels_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    channelsBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .PBChannel channels = 7;</code>
             */
            public Frequency.PBFrequency.Builder addChannels(final Frequency.PBChannel value) {
                if (channelsBuilder_ == null) {
                    Objects.requireNonNull(value);
                    ensureChannelsIsMutable();
                    channels_.add(value);
                    onChanged();
                } else {
                    channelsBuilder_.addMessage(value);
                }
                return this;
            }

            /**
             * <code>repeated .PBChannel channels = 7;</code>
             */
            public Frequency.PBFrequency.Builder addChannels(
                    final int index, final Frequency.PBChannel value) {
                if (channelsBuilder_ == null) {
                    Objects.requireNonNull(value);
                    ensureChannelsIsMutable();
                    channels_.add(index, value);
                    onChanged();
                } else {
                    channelsBuilder_.addMessage(index, value);
                }
                return this;
            }

            /**
             * <code>repeated .PBChannel channels = 7;</code>
             */
            public Frequency.PBFrequency.Builder addChannels(
                    final Frequency.PBChannel.Builder builderForValue) {
                if (channelsBuilder_ == null) {
                    ensureChannelsIsMutable();
                    channels_.add(builderForValue.build());
                    onChanged();
                } else {
                    channelsBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .PBChannel channels = 7;</code>
             */
            public Frequency.PBFrequency.Builder addChannels(
                    final int index, final Frequency.PBChannel.Builder builderForValue) {
                if (channelsBuilder_ == null) {
                    ensureChannelsIsMutable();
                    channels_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    channelsBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .PBChannel channels = 7;</code>
             */
            public Frequency.PBFrequency.Builder addAllChannels(
                    final Iterable<? extends Frequency.PBChannel> values) {
                if (channelsBuilder_ == null) {
                    ensureChannelsIsMutable();
                    AbstractMessageLite.Builder.addAll(
                            values, channels_);
                    onChanged();
                } else {
                    channelsBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * <code>repeated .PBChannel channels = 7;</code>
             */
            public Frequency.PBFrequency.Builder clearChannels() {
                if (channelsBuilder_ == null) {
                    channels_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~64);
                    onChanged();
                } else {
                    channelsBuilder_.clear();
                }
                return this;
            }

            /**
             * <code>repeated .PBChannel channels = 7;</code>
             */
            public Frequency.PBFrequency.Builder removeChannels(final int index) {
                if (channelsBuilder_ == null) {
                    ensureChannelsIsMutable();
                    channels_.remove(index);
                    onChanged();
                } else {
                    channelsBuilder_.remove(index);
                }
                return this;
            }

            /**
             * <code>repeated .PBChannel channels = 7;</code>
             */
            public Frequency.PBChannel.Builder getChannelsBuilder(
                    final int index) {
                return getChannelsFieldBuilder().getBuilder(index);
            }

            /**
             * <code>repeated .PBChannel channels = 7;</code>
             */
            public Frequency.PBChannelOrBuilder getChannelsOrBuilder(
                    final int index) {
                if (channelsBuilder_ == null) {
                    return channels_.get(index);
                } else {
                    return channelsBuilder_.getMessageOrBuilder(index);
                }
            }

            /**
             * <code>repeated .PBChannel channels = 7;</code>
             */
            public List<? extends Frequency.PBChannelOrBuilder>
            getChannelsOrBuilderList() {
                if (channelsBuilder_ != null) {
                    return channelsBuilder_.getMessageOrBuilderList();
                } else {
                    return Collections.unmodifiableList(channels_);
                }
            }

            /**
             * <code>repeated .PBChannel channels = 7;</code>
             */
            public Frequency.PBChannel.Builder addChannelsBuilder() {
                return getChannelsFieldBuilder().addBuilder(
                        Frequency.PBChannel.getDefaultInstance());
            }

            /**
             * <code>repeated .PBChannel channels = 7;</code>
             */
            public Frequency.PBChannel.Builder addChannelsBuilder(
                    final int index) {
                return getChannelsFieldBuilder().addBuilder(
                        index, Frequency.PBChannel.getDefaultInstance());
            }

            /**
             * <code>repeated .PBChannel channels = 7;</code>
             */
            public List<Frequency.PBChannel.Builder>
            getChannelsBuilderList() {
                return getChannelsFieldBuilder().getBuilderList();
            }

            private RepeatedFieldBuilderV3<
                    Frequency.PBChannel, Frequency.PBChannel.Builder, Frequency.PBChannelOrBuilder>
            getChannelsFieldBuilder() {
                if (channelsBuilder_ == null) {
                    channelsBuilder_ = new RepeatedFieldBuilderV3<>(channels_, ((bitField0_ & 64) != 0), getParentForChildren(), isClean());
                    channels_ = null;
                }
                return channelsBuilder_;
            }

            public final Frequency.PBFrequency.Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final Frequency.PBFrequency.Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }

    public interface PBChannelOrBuilder extends

            MessageOrBuilder {

        /**
         * <code>uint32 hertz = 1;</code>
         */
        int getHertz();

        /**
         * <code>bool is_control = 2;</code>
         */
        boolean getIsControl();
    }

    public interface PBFrequencyOrBuilder extends

            MessageOrBuilder {

        /**
         * <code>string id = 1;</code>
         */
        String getId();

        /**
         * <code>string id = 1;</code>
         */
        ByteString getIdBytes();

        /**
         * <code>string title = 2;</code>
         */
        String getTitle();

        /**
         * <code>string title = 2;</code>
         */
        ByteString getTitleBytes();

        /**
         * <code>string call_sign = 3;</code>
         */
        String getCallSign();

        /**
         * <code>string call_sign = 3;</code>
         */
        ByteString getCallSignBytes();

        /**
         * <code>.PBPowerType power = 4;</code>
         */
        int getPowerValue();

        /**
         * <code>.PBPowerType power = 4;</code>
         */
        DataType.PBPowerType getPower();

        /**
         * <code>.PBBandwidthType bandwidth = 5;</code>
         */
        int getBandwidthValue();

        /**
         * <code>.PBBandwidthType bandwidth = 5;</code>
         */
        DataType.PBBandwidthType getBandwidth();

        /**
         * <code>bool use_only = 6;</code>
         */
        boolean getUseOnly();

        /**
         * <code>repeated .PBChannel channels = 7;</code>
         */
        List<Frequency.PBChannel>
        getChannelsList();

        /**
         * <code>repeated .PBChannel channels = 7;</code>
         */
        Frequency.PBChannel getChannels(int index);

        /**
         * <code>repeated .PBChannel channels = 7;</code>
         */
        int getChannelsCount();

        /**
         * <code>repeated .PBChannel channels = 7;</code>
         */
        List<? extends Frequency.PBChannelOrBuilder>
        getChannelsOrBuilderList();

        /**
         * <code>repeated .PBChannel channels = 7;</code>
         */
        Frequency.PBChannelOrBuilder getChannelsOrBuilder(
                int index);
    }
}
