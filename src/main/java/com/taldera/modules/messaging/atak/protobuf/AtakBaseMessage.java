package com.taldera.modules.messaging.atak.protobuf;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class AtakBaseMessage {
    private static Descriptors.FileDescriptor descriptor;
    private static final Descriptors.Descriptor internal_static_PBABaseMessage_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_PBABaseMessage_fieldAccessorTable;

    static {
        // Serialized atak_base_message.proto file descriptor
        String[] descriptorData = {"\n\u0017atak_base_message.proto\u001a\u0011atak_header.proto\"F\n\u000ePBABaseMessage\u0012\u001f\n\u0006header\u0018\u0001 \u0001(\u000b2\u000f.ATAKHeaderData\u0012\u0013\n\u000bmessageData\u0018\u0002 \u0001(\fb\u0006proto3"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                AtakBaseMessage.descriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                new Descriptors.FileDescriptor[]{AtakHeader.getDescriptor()}, assigner);
        internal_static_PBABaseMessage_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_PBABaseMessage_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_PBABaseMessage_descriptor,
                new String[]{"Header", "MessageData"});
        AtakHeader.getDescriptor();
    }

    private AtakBaseMessage() {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public interface PBABaseMessageOrBuilder extends MessageOrBuilder {

        boolean hasHeader();

        AtakHeader.ATAKHeaderData getHeader();

        AtakHeader.ATAKHeaderDataOrBuilder getHeaderOrBuilder();

        ByteString getMessageData();
    }

    public static final class PBABaseMessage extends GeneratedMessageV3 implements PBABaseMessageOrBuilder {
        public static final int HEADER_FIELD_NUMBER = 1;
        public static final int MESSAGEDATA_FIELD_NUMBER = 2;
        private static final PBABaseMessage DEFAULT_INSTANCE = new PBABaseMessage();
        private static final Parser<PBABaseMessage> PARSER = new AbstractParser<PBABaseMessage>() {
            public AtakBaseMessage.PBABaseMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new AtakBaseMessage.PBABaseMessage(input, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0L;
        private byte memoizedIsInitialized = -1;
        private AtakHeader.ATAKHeaderData header_;
        private ByteString messageData_ = ByteString.EMPTY;

        private PBABaseMessage(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private PBABaseMessage() {
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private PBABaseMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            com.google.protobuf.UnknownFieldSet.Builder unknownFields = com.google.protobuf.UnknownFieldSet.newBuilder();
            boolean done = false;

            try {
                while (!done) {
                    int tag = input.readTag();
                    if (tag != 0) {
                        if (tag == 10) {
                            AtakHeader.ATAKHeaderData.Builder subBuilder = null;
                            if (this.header_ != null) {
                                subBuilder = this.header_.toBuilder();
                            }

                            this.header_ = input.readMessage(AtakHeader.ATAKHeaderData.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.header_);
                                this.header_ = subBuilder.buildPartial();
                            }
                        } else if (tag == 18) {
                            this.messageData_ = input.readBytes();
                        } else if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                    } else {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }
        }

        public static PBABaseMessage parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PBABaseMessage parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PBABaseMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PBABaseMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PBABaseMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PBABaseMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PBABaseMessage parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static PBABaseMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static PBABaseMessage parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static PBABaseMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static PBABaseMessage parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static PBABaseMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static PBABaseMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return getDefaultInstance().toBuilder();
        }

        public static Builder newBuilder(AtakBaseMessage.PBABaseMessage prototype) {
            return getDefaultInstance().toBuilder().mergeFrom(prototype);
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return AtakBaseMessage.internal_static_PBABaseMessage_descriptor;
        }

        public static Parser<PBABaseMessage> parser() {
            return PARSER;
        }

        public Parser<PBABaseMessage> getParserForType() {
            return PARSER;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return AtakBaseMessage.internal_static_PBABaseMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(AtakBaseMessage.PBABaseMessage.class, AtakBaseMessage.PBABaseMessage.Builder.class);
        }

        public boolean hasHeader() {
            return this.header_ != null;
        }

        public AtakHeader.ATAKHeaderData getHeader() {
            return this.header_ == null ? AtakHeader.ATAKHeaderData.getDefaultInstance() : this.header_;
        }

        public AtakHeader.ATAKHeaderDataOrBuilder getHeaderOrBuilder() {
            return this.getHeader();
        }

        public ByteString getMessageData() {
            return this.messageData_;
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
            if (this.header_ != null) {
                output.writeMessage(1, this.getHeader());
            }

            if (!this.messageData_.isEmpty()) {
                output.writeBytes(2, this.messageData_);
            }

            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if (this.header_ != null) {
                    size += CodedOutputStream.computeMessageSize(1, this.getHeader());
                }

                if (!this.messageData_.isEmpty()) {
                    size += CodedOutputStream.computeBytesSize(2, this.messageData_);
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof AtakBaseMessage.PBABaseMessage)) {
                return super.equals(obj);
            } else {
                AtakBaseMessage.PBABaseMessage other = (AtakBaseMessage.PBABaseMessage) obj;
                if (this.hasHeader() != other.hasHeader()) {
                    return false;
                } else if (this.hasHeader() && !this.getHeader().equals(other.getHeader())) {
                    return false;
                } else if (!this.getMessageData().equals(other.getMessageData())) {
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
                int hash = 779;
                hash += getDescriptor().hashCode();
                if (this.hasHeader()) {
                    hash = 37 * hash + 1;
                    hash = 53 * hash + this.getHeader().hashCode();
                }

                hash = 37 * hash + 2;
                hash = 53 * hash + this.getMessageData().hashCode();
                hash = 29 * hash + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : (new Builder()).mergeFrom(this);
        }

        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public AtakBaseMessage.PBABaseMessage getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements PBABaseMessageOrBuilder {
            private SingleFieldBuilderV3<AtakHeader.ATAKHeaderData, AtakHeader.ATAKHeaderData.Builder, AtakHeader.ATAKHeaderDataOrBuilder> headerBuilder_;
            private AtakHeader.ATAKHeaderData header_;
            private ByteString messageData_;

            private Builder() {
                this.messageData_ = ByteString.EMPTY;
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.messageData_ = ByteString.EMPTY;
                this.maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return AtakBaseMessage.internal_static_PBABaseMessage_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return AtakBaseMessage.internal_static_PBABaseMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(AtakBaseMessage.PBABaseMessage.class, AtakBaseMessage.PBABaseMessage.Builder.class);
            }

            private void maybeForceBuilderInitialization() {
                boolean alwaysUseFieldBuilders = AtakBaseMessage.PBABaseMessage.alwaysUseFieldBuilders;
            }

            public Builder clear() {
                super.clear();
                if (this.headerBuilder_ == null) {
                    this.header_ = null;
                } else {
                    this.header_ = null;
                    this.headerBuilder_ = null;
                }

                this.messageData_ = ByteString.EMPTY;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return AtakBaseMessage.internal_static_PBABaseMessage_descriptor;
            }

            public AtakBaseMessage.PBABaseMessage getDefaultInstanceForType() {
                return AtakBaseMessage.PBABaseMessage.getDefaultInstance();
            }

            public AtakBaseMessage.PBABaseMessage build() {
                AtakBaseMessage.PBABaseMessage result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public AtakBaseMessage.PBABaseMessage buildPartial() {
                AtakBaseMessage.PBABaseMessage result = new AtakBaseMessage.PBABaseMessage(this);
                if (this.headerBuilder_ == null) {
                    result.header_ = this.header_;
                } else {
                    result.header_ = this.headerBuilder_.build();
                }

                result.messageData_ = this.messageData_;
                this.onBuilt();
                return result;
            }

            public Builder clone() {
                return super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(com.google.protobuf.Message other) {
                return other instanceof AtakBaseMessage.PBABaseMessage ? this.mergeFrom((AtakBaseMessage.PBABaseMessage) other) : super.mergeFrom(other);
            }

            public Builder mergeFrom(AtakBaseMessage.PBABaseMessage other) {
                if (other == AtakBaseMessage.PBABaseMessage.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasHeader()) {
                        this.mergeHeader(other.getHeader());
                    }

                    if (other.getMessageData() != ByteString.EMPTY) {
                        this.setMessageData(other.getMessageData());
                    }

                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                AtakBaseMessage.PBABaseMessage parsedMessage = null;

                try {
                    parsedMessage = (AtakBaseMessage.PBABaseMessage) AtakBaseMessage.PBABaseMessage.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (AtakBaseMessage.PBABaseMessage) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasHeader() {
                return this.headerBuilder_ != null || this.header_ != null;
            }

            public AtakHeader.ATAKHeaderData getHeader() {
                if (this.headerBuilder_ == null) {
                    return this.header_ == null ? AtakHeader.ATAKHeaderData.getDefaultInstance() : this.header_;
                } else {
                    return this.headerBuilder_.getMessage();
                }
            }

            public AtakBaseMessage.PBABaseMessage.Builder setHeader(AtakHeader.ATAKHeaderData value) {
                if (this.headerBuilder_ == null) {
                    Objects.requireNonNull(value);
                    this.header_ = value;
                    this.onChanged();
                } else {
                    this.headerBuilder_.setMessage(value);
                }

                return this;
            }

            public AtakBaseMessage.PBABaseMessage.Builder setHeader(AtakHeader.ATAKHeaderData.Builder builderForValue) {
                if (this.headerBuilder_ == null) {
                    this.header_ = builderForValue.build();
                    this.onChanged();
                } else {
                    this.headerBuilder_.setMessage(builderForValue.build());
                }

                return this;
            }

            public AtakBaseMessage.PBABaseMessage.Builder mergeHeader(AtakHeader.ATAKHeaderData value) {
                if (this.headerBuilder_ == null) {
                    if (this.header_ != null) {
                        this.header_ = AtakHeader.ATAKHeaderData.newBuilder(this.header_).mergeFrom(value).buildPartial();
                    } else {
                        this.header_ = value;
                    }

                    this.onChanged();
                } else {
                    this.headerBuilder_.mergeFrom(value);
                }

                return this;
            }

            public AtakBaseMessage.PBABaseMessage.Builder clearHeader() {
                if (this.headerBuilder_ == null) {
                    this.header_ = null;
                    this.onChanged();
                } else {
                    this.header_ = null;
                    this.headerBuilder_ = null;
                }

                return this;
            }

            public AtakHeader.ATAKHeaderData.Builder getHeaderBuilder() {
                this.onChanged();
                return (AtakHeader.ATAKHeaderData.Builder) this.getHeaderFieldBuilder().getBuilder();
            }

            public AtakHeader.ATAKHeaderDataOrBuilder getHeaderOrBuilder() {
                if (this.headerBuilder_ != null) {
                    return (AtakHeader.ATAKHeaderDataOrBuilder) this.headerBuilder_.getMessageOrBuilder();
                } else {
                    return this.header_ == null ? AtakHeader.ATAKHeaderData.getDefaultInstance() : this.header_;
                }
            }

            private SingleFieldBuilderV3<AtakHeader.ATAKHeaderData, AtakHeader.ATAKHeaderData.Builder, AtakHeader.ATAKHeaderDataOrBuilder> getHeaderFieldBuilder() {
                if (this.headerBuilder_ == null) {
                    this.headerBuilder_ = new SingleFieldBuilderV3<>(this.getHeader(), this.getParentForChildren(), this.isClean());
                    this.header_ = null;
                }

                return this.headerBuilder_;
            }

            public ByteString getMessageData() {
                return this.messageData_;
            }

            public AtakBaseMessage.PBABaseMessage.Builder setMessageData(ByteString value) {
                Objects.requireNonNull(value);
                this.messageData_ = value;
                this.onChanged();
                return this;
            }

            public AtakBaseMessage.PBABaseMessage.Builder clearMessageData() {
                this.messageData_ = AtakBaseMessage.PBABaseMessage.getDefaultInstance().getMessageData();
                this.onChanged();
                return this;
            }

            public final AtakBaseMessage.PBABaseMessage.Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final AtakBaseMessage.PBABaseMessage.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            public final boolean isInitialized() {
                return true;
            }
        }
    }
}
