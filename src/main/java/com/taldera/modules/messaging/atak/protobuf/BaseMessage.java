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

public final class BaseMessage {

    private static Descriptors.Descriptor internal_static_PBBaseMessage_descriptor;
    private static GeneratedMessageV3.FieldAccessorTable internal_static_PBBaseMessage_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    private BaseMessage() {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite)registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    static {
        String[] dataClasses = new String[] {"\n\u0012base_message.proto\u001a\fheader.proto\"C\n\rPBBaseMessage\u0012\u001d\n\u0006header\u0018\u0001 \u0001(\u000b2\r.PBBaseHeader\u0012\u0013\n\u000bmessageData\u0018\u0002 \u0001(\fb\u0006proto3"};
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(dataClasses, new Descriptors.FileDescriptor[]{Header.getDescriptor()}, new Descriptors.FileDescriptor.InternalDescriptorAssigner() {

            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                descriptor = root;
                return null;
            }
        });
        internal_static_PBBaseMessage_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(0);
        internal_static_PBBaseMessage_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_PBBaseMessage_descriptor, new String[] {"Header", "MessageData"});
        Header.getDescriptor();
    }

    public static final class PBBaseMessage extends GeneratedMessageV3 implements BaseMessage.PBBaseMessageOrBuilder {

        private byte memoizedIsInitialized;
        public static final int HEADER_FIELD_NUMBER = 1;
        private Header.PBBaseHeader header_;
        public static final int MESSAGEDATA_FIELD_NUMBER = 2;
        private ByteString messageData_;
        private static final BaseMessage.PBBaseMessage DEFAULT_INSTANCE = new BaseMessage.PBBaseMessage();
        private static final Parser<BaseMessage.PBBaseMessage> PARSER = new AbstractParser<PBBaseMessage>() {

            @Override
            public BaseMessage.PBBaseMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                return new BaseMessage.PBBaseMessage(input, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0L;

        private PBBaseMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            this();
            try {
                Objects.requireNonNull(extensionRegistry);
                UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

                boolean done = false;
                try {
                    while (!done) {
                        int tag = input.readTag();
                        Header.PBBaseHeader.Builder subBuilder;
                        if (tag == 0) {
                            done = true;
                            continue;
                        }

                        if (tag != 10) {
                            if (tag == 18) {
                                this.messageData_ = input.readBytes();
                                continue;
                            }

                            if (this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                continue;
                            }

                            done = true;
                            continue;
                        }

                        subBuilder = null;
                        if (this.header_ != null) {
                            subBuilder = this.header_.toBuilder();
                        }

                        this.header_ = input.readMessage(Header.PBBaseHeader.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(this.header_);
                            this.header_ = subBuilder.buildPartial();
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
                } finally {
                    // Unknown fields are kept even when parsing stops with an error
                    this.unknownFields = unknownFields.build();
                    this.makeExtensionsImmutable();
                }
            } catch (Throwable t) {
                throw sneakyRethrow(t);
            }
        }

        private PBBaseMessage(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private PBBaseMessage() {
            this.memoizedIsInitialized = -1;
            this.messageData_ = ByteString.EMPTY;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return BaseMessage.internal_static_PBBaseMessage_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return BaseMessage.internal_static_PBBaseMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(BaseMessage.PBBaseMessage.class, BaseMessage.PBBaseMessage.Builder.class);
        }

        public boolean hasHeader() {
            return this.header_ != null;
        }

        public Header.PBBaseHeader getHeader() {
            return this.header_ == null ? Header.PBBaseHeader.getDefaultInstance() : this.header_;
        }

        public Header.PBBaseHeaderOrBuilder getHeaderOrBuilder() {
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

                this.memoizedSize = size += this.unknownFields.getSerializedSize();
                return size;
            }
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof BaseMessage.PBBaseMessage)) {
                return super.equals(obj);
            } else {
                BaseMessage.PBBaseMessage other = (BaseMessage.PBBaseMessage)obj;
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
                int hash = 779 + getDescriptor().hashCode();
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

        public static BaseMessage.PBBaseMessage parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static BaseMessage.PBBaseMessage parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static BaseMessage.PBBaseMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static BaseMessage.PBBaseMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static BaseMessage.PBBaseMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static BaseMessage.PBBaseMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static BaseMessage.PBBaseMessage parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static BaseMessage.PBBaseMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static BaseMessage.PBBaseMessage parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static BaseMessage.PBBaseMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static BaseMessage.PBBaseMessage parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static BaseMessage.PBBaseMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public BaseMessage.PBBaseMessage.Builder newBuilderForType() {
            return newBuilder();
        }

        public static BaseMessage.PBBaseMessage.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static BaseMessage.PBBaseMessage.Builder newBuilder(BaseMessage.PBBaseMessage prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public BaseMessage.PBBaseMessage.Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new BaseMessage.PBBaseMessage.Builder() : (new BaseMessage.PBBaseMessage.Builder()).mergeFrom(this);
        }

        protected BaseMessage.PBBaseMessage.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            BaseMessage.PBBaseMessage.Builder builder = new BaseMessage.PBBaseMessage.Builder(parent);
            return builder;
        }

        public static BaseMessage.PBBaseMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<BaseMessage.PBBaseMessage> parser() {
            return PARSER;
        }

        public Parser<BaseMessage.PBBaseMessage> getParserForType() {
            return PARSER;
        }

        public BaseMessage.PBBaseMessage getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        // Rethrows any throwable without declaring checked exceptions
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable t) throws T {
            throw (T) t;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<BaseMessage.PBBaseMessage.Builder> implements BaseMessage.PBBaseMessageOrBuilder {

            private Header.PBBaseHeader header_;
            private SingleFieldBuilderV3<Header.PBBaseHeader, Header.PBBaseHeader.Builder, Header.PBBaseHeaderOrBuilder> headerBuilder_;
            private ByteString messageData_;

            public static final Descriptors.Descriptor getDescriptor() {
                return BaseMessage.internal_static_PBBaseMessage_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return BaseMessage.internal_static_PBBaseMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(BaseMessage.PBBaseMessage.class, Builder.class);
            }

            private Builder() {
                this.messageData_ = ByteString.EMPTY;
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.messageData_ = ByteString.EMPTY;
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (BaseMessage.PBBaseMessage.alwaysUseFieldBuilders) {
                    ;
                }

            }

            public BaseMessage.PBBaseMessage.Builder clear() {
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
                return BaseMessage.internal_static_PBBaseMessage_descriptor;
            }

            public BaseMessage.PBBaseMessage getDefaultInstanceForType() {
                return BaseMessage.PBBaseMessage.getDefaultInstance();
            }

            public BaseMessage.PBBaseMessage build() {
                BaseMessage.PBBaseMessage result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public BaseMessage.PBBaseMessage buildPartial() {
                BaseMessage.PBBaseMessage result = new BaseMessage.PBBaseMessage(this);
                if (this.headerBuilder_ == null) {
                    result.header_ = this.header_;
                } else {
                    result.header_ = this.headerBuilder_.build();
                }

                result.messageData_ = this.messageData_;
                this.onBuilt();
                return result;
            }

            public BaseMessage.PBBaseMessage.Builder clone() {
                return super.clone();
            }

            public BaseMessage.PBBaseMessage.Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public BaseMessage.PBBaseMessage.Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public BaseMessage.PBBaseMessage.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public BaseMessage.PBBaseMessage.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public BaseMessage.PBBaseMessage.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public BaseMessage.PBBaseMessage.Builder mergeFrom(com.google.protobuf.Message other) {
                if (other instanceof BaseMessage.PBBaseMessage) {
                    return this.mergeFrom((BaseMessage.PBBaseMessage)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public BaseMessage.PBBaseMessage.Builder mergeFrom(BaseMessage.PBBaseMessage other) {
                if (other == BaseMessage.PBBaseMessage.getDefaultInstance()) {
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

            public final boolean isInitialized() {
                return true;
            }

            public BaseMessage.PBBaseMessage.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                try {
                    BaseMessage.PBBaseMessage parsedMessage = null;

                    try {
                        parsedMessage = (BaseMessage.PBBaseMessage)BaseMessage.PBBaseMessage.PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        parsedMessage = (BaseMessage.PBBaseMessage)e.getUnfinishedMessage();
                        throw e.unwrapIOException();
                    } finally {
                        if (parsedMessage != null) {
                            this.mergeFrom(parsedMessage);
                        }

                    }

                    return this;
                } catch (Throwable t) {
                    throw sneakyRethrow(t);
                }
            }

            public boolean hasHeader() {
                return this.headerBuilder_ != null || this.header_ != null;
            }

            public Header.PBBaseHeader getHeader() {
                if (this.headerBuilder_ == null) {
                    return this.header_ == null ? Header.PBBaseHeader.getDefaultInstance() : this.header_;
                } else {
                    return this.headerBuilder_.getMessage();
                }
            }

            public BaseMessage.PBBaseMessage.Builder setHeader(Header.PBBaseHeader value) {
                if (this.headerBuilder_ == null) {
                    Objects.requireNonNull(value);
                    this.header_ = value;
                    this.onChanged();
                } else {
                    this.headerBuilder_.setMessage(value);
                }

                return this;
            }

            public BaseMessage.PBBaseMessage.Builder setHeader(Header.PBBaseHeader.Builder builderForValue) {
                if (this.headerBuilder_ == null) {
                    this.header_ = builderForValue.build();
                    this.onChanged();
                } else {
                    this.headerBuilder_.setMessage(builderForValue.build());
                }

                return this;
            }

            public BaseMessage.PBBaseMessage.Builder mergeHeader(Header.PBBaseHeader value) {
                if (this.headerBuilder_ == null) {
                    if (this.header_ != null) {
                        this.header_ = Header.PBBaseHeader.newBuilder(this.header_).mergeFrom(value).buildPartial();
                    } else {
                        this.header_ = value;
                    }

                    this.onChanged();
                } else {
                    this.headerBuilder_.mergeFrom(value);
                }

                return this;
            }

            public BaseMessage.PBBaseMessage.Builder clearHeader() {
                if (this.headerBuilder_ == null) {
                    this.header_ = null;
                    this.onChanged();
                } else {
                    this.header_ = null;
                    this.headerBuilder_ = null;
                }

                return this;
            }

            public Header.PBBaseHeader.Builder getHeaderBuilder() {
                this.onChanged();
                return (Header.PBBaseHeader.Builder)this.getHeaderFieldBuilder().getBuilder();
            }

            public Header.PBBaseHeaderOrBuilder getHeaderOrBuilder() {
                if (this.headerBuilder_ != null) {
                    return this.headerBuilder_.getMessageOrBuilder();
                } else {
                    return this.header_ == null ? Header.PBBaseHeader.getDefaultInstance() : this.header_;
                }
            }

            private SingleFieldBuilderV3<Header.PBBaseHeader, Header.PBBaseHeader.Builder, Header.PBBaseHeaderOrBuilder> getHeaderFieldBuilder() {
                if (this.headerBuilder_ == null) {
                    this.headerBuilder_ = new SingleFieldBuilderV3<>(this.getHeader(), this.getParentForChildren(), this.isClean());
                    this.header_ = null;
                }

                return this.headerBuilder_;
            }

            public ByteString getMessageData() {
                return this.messageData_;
            }

            public BaseMessage.PBBaseMessage.Builder setMessageData(ByteString value) {
                Objects.requireNonNull(value);
                this.messageData_ = value;
                this.onChanged();
                return this;
            }

            public BaseMessage.PBBaseMessage.Builder clearMessageData() {
                this.messageData_ = BaseMessage.PBBaseMessage.getDefaultInstance().getMessageData();
                this.onChanged();
                return this;
            }

            public final BaseMessage.PBBaseMessage.Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final BaseMessage.PBBaseMessage.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            // Rethrows any throwable without declaring checked exceptions
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable t) throws T {
                throw (T) t;
            }
        }
    }

    public interface PBBaseMessageOrBuilder extends MessageOrBuilder {

        boolean hasHeader();

        Header.PBBaseHeader getHeader();

        Header.PBBaseHeaderOrBuilder getHeaderOrBuilder();

        ByteString getMessageData();
    }
}
