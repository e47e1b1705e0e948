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
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class AtakLocation {
    private static Descriptors.FileDescriptor descriptor;
    private static final Descriptors.Descriptor internal_static_PBAGeoFenceMessageData_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_PBAGeoFenceMessageData_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_PBARoutePoint_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_PBARoutePoint_fieldAccessorTable;

    private AtakLocation() {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    static {
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\u0013atak_location.proto\u001a\u0014atak_data_type.proto\"\u00bf\u0001\n\u0016PBAGeoFenceMessageData\u0012\u001c\n\u0007trigger\u0018\u0001 \u0001(\u000e2\u000b.PBATrigger\u0012*\n\u000emonitored_type\u0018\u0002 \u0001(\u000e2\u0012.PBAMonitoredTypes\u0012\u001b\n\u0013elevation_monitored\u0018\u0003 \u0001(\b\u0012\u0010\n\brange_km\u0018\u0004 \u0001(\u0005\u0012\u0015\n\rmin_elevation\u0018\u0005 \u0001(\u0005\u0012\u0015\n\rmax_elevation\u0018\u0006 \u0001(\u0005\"G\n\rPBARoutePoint\u0012\u0010\n\blatitude\u0018\u0001 \u0001(\u0001\u0012\u0011\n\tlongitude\u0018\u0002 \u0001(\u0001\u0012\u0011\n\tcall_sign\u0018\u0003 \u0001(\tb\u0006proto3"}, new Descriptors.FileDescriptor[]{AtakDataType.getDescriptor()}, new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                AtakLocation.descriptor = root;
                return null;
            }
        });
        internal_static_PBAGeoFenceMessageData_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_PBAGeoFenceMessageData_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_PBAGeoFenceMessageData_descriptor, new String[]{"Trigger", "MonitoredType", "ElevationMonitored", "RangeKm", "MinElevation", "MaxElevation"});
        internal_static_PBARoutePoint_descriptor = getDescriptor().getMessageTypes().get(1);
        internal_static_PBARoutePoint_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_PBARoutePoint_descriptor, new String[]{"Latitude", "Longitude", "CallSign"});
        AtakDataType.getDescriptor();
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static final class PBAGeoFenceMessageData extends GeneratedMessageV3 implements PBAGeoFenceMessageDataOrBuilder {
        public static final int ELEVATION_MONITORED_FIELD_NUMBER = 3;
        public static final int MAX_ELEVATION_FIELD_NUMBER = 6;
        public static final int MIN_ELEVATION_FIELD_NUMBER = 5;
        public static final int MONITORED_TYPE_FIELD_NUMBER = 2;
        public static final int RANGE_KM_FIELD_NUMBER = 4;
        public static final int TRIGGER_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0;
        private static final PBAGeoFenceMessageData DEFAULT_INSTANCE = new PBAGeoFenceMessageData();
        private static final Parser<PBAGeoFenceMessageData> PARSER = new AbstractParser<PBAGeoFenceMessageData>() {
            public PBAGeoFenceMessageData parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new PBAGeoFenceMessageData(input, extensionRegistry);
            }
        };
        private byte memoizedIsInitialized;
        private boolean elevationMonitored_;
        private int maxElevation_;
        private int minElevation_;
        private int monitoredType_;
        private int rangeKm_;
        private int trigger_;

        private PBAGeoFenceMessageData(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private PBAGeoFenceMessageData() {
            this.memoizedIsInitialized = -1;
            this.trigger_ = 0;
            this.monitoredType_ = 0;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private PBAGeoFenceMessageData(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry != null) {
                UnknownFieldSet.Builder unknownFields2 = UnknownFieldSet.newBuilder();
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                if (tag == 8) {
                                    this.trigger_ = input.readEnum();
                                } else if (tag == 16) {
                                    this.monitoredType_ = input.readEnum();
                                } else if (tag == 24) {
                                    this.elevationMonitored_ = input.readBool();
                                } else if (tag == 32) {
                                    this.rangeKm_ = input.readInt32();
                                } else if (tag == 40) {
                                    this.minElevation_ = input.readInt32();
                                } else if (tag == 48) {
                                    this.maxElevation_ = input.readInt32();
                                } else if (!parseUnknownField(input, unknownFields2, extensionRegistry, tag)) {
                                    done = true;
                                }
                            } else {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw e.setUnfinishedMessage(this);
                        } catch (IOException e2) {
                            throw new InvalidProtocolBufferException(e2).setUnfinishedMessage(this);
                        }
                    } catch (Throwable th) {
                        this.unknownFields = unknownFields2.build();
                        makeExtensionsImmutable();
                        throw th;
                    }
                }
                this.unknownFields = unknownFields2.build();
                makeExtensionsImmutable();
            } else {
                throw null;
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return AtakLocation.internal_static_PBAGeoFenceMessageData_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return AtakLocation.internal_static_PBAGeoFenceMessageData_fieldAccessorTable.ensureFieldAccessorsInitialized(PBAGeoFenceMessageData.class, Builder.class);
        }

        public int getTriggerValue() {
            return this.trigger_;
        }

        public AtakDataType.PBATrigger getTrigger() {
            AtakDataType.PBATrigger result = AtakDataType.PBATrigger.valueOf(this.trigger_);
            return result == null ? AtakDataType.PBATrigger.UNRECOGNIZED : result;
        }

        public int getMonitoredTypeValue() {
            return this.monitoredType_;
        }

        public AtakDataType.PBAMonitoredTypes getMonitoredType() {
            AtakDataType.PBAMonitoredTypes result = AtakDataType.PBAMonitoredTypes.valueOf(this.monitoredType_);
            return result == null ? AtakDataType.PBAMonitoredTypes.UNRECOGNIZED : result;
        }

        public boolean getElevationMonitored() {
            return this.elevationMonitored_;
        }

        public int getRangeKm() {
            return this.rangeKm_;
        }

        public int getMinElevation() {
            return this.minElevation_;
        }

        public int getMaxElevation() {
            return this.maxElevation_;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.trigger_ != AtakDataType.PBATrigger.ENTRY.getNumber()) {
                output.writeEnum(1, this.trigger_);
            }
            if (this.monitoredType_ != AtakDataType.PBAMonitoredTypes.TAK_USERS.getNumber()) {
                output.writeEnum(2, this.monitoredType_);
            }
            boolean z = this.elevationMonitored_;
            if (z) {
                output.writeBool(3, z);
            }
            int i = this.rangeKm_;
            if (i != 0) {
                output.writeInt32(4, i);
            }
            int i2 = this.minElevation_;
            if (i2 != 0) {
                output.writeInt32(5, i2);
            }
            int i3 = this.maxElevation_;
            if (i3 != 0) {
                output.writeInt32(6, i3);
            }
            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if (this.trigger_ != AtakDataType.PBATrigger.ENTRY.getNumber()) {
                size2 = 0 + CodedOutputStream.computeEnumSize(1, this.trigger_);
            }
            if (this.monitoredType_ != AtakDataType.PBAMonitoredTypes.TAK_USERS.getNumber()) {
                size2 += CodedOutputStream.computeEnumSize(2, this.monitoredType_);
            }
            boolean z = this.elevationMonitored_;
            if (z) {
                size2 += CodedOutputStream.computeBoolSize(3, z);
            }
            int i = this.rangeKm_;
            if (i != 0) {
                size2 += CodedOutputStream.computeInt32Size(4, i);
            }
            int i2 = this.minElevation_;
            if (i2 != 0) {
                size2 += CodedOutputStream.computeInt32Size(5, i2);
            }
            int i3 = this.maxElevation_;
            if (i3 != 0) {
                size2 += CodedOutputStream.computeInt32Size(6, i3);
            }
            int size3 = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSize = size3;
            return size3;
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof PBAGeoFenceMessageData)) {
                return super.equals(obj);
            }
            PBAGeoFenceMessageData other = (PBAGeoFenceMessageData) obj;
            if (this.trigger_ != other.trigger_ || this.monitoredType_ != other.monitoredType_ || getElevationMonitored() != other.getElevationMonitored() || getRangeKm() != other.getRangeKm() || getMinElevation() != other.getMinElevation() || getMaxElevation() != other.getMaxElevation() || !this.unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int i2 = (((((((((((((19 * 41) + getDescriptor().hashCode()) * 37) + 1) * 53) + this.trigger_) * 37) + 2) * 53) + this.monitoredType_) * 37) + 3) * 53) + Internal.hashBoolean(getElevationMonitored());
            int hashCode = (((((((((((((i2 * 37) + 4) * 53) + getRangeKm()) * 37) + 5) * 53) + getMinElevation()) * 37) + 6) * 53) + getMaxElevation()) * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hashCode;
            return hashCode;
        }

        public static PBAGeoFenceMessageData parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PBAGeoFenceMessageData parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PBAGeoFenceMessageData parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PBAGeoFenceMessageData parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PBAGeoFenceMessageData parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PBAGeoFenceMessageData parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PBAGeoFenceMessageData parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static PBAGeoFenceMessageData parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static PBAGeoFenceMessageData parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static PBAGeoFenceMessageData parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static PBAGeoFenceMessageData parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static PBAGeoFenceMessageData parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(PBAGeoFenceMessageData prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            if (this == DEFAULT_INSTANCE) {
                return new Builder();
            }
            return new Builder().mergeFrom(this);
        }

        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static PBAGeoFenceMessageData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<PBAGeoFenceMessageData> parser() {
            return PARSER;
        }

        public Parser<PBAGeoFenceMessageData> getParserForType() {
            return PARSER;
        }

        public PBAGeoFenceMessageData getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements PBAGeoFenceMessageDataOrBuilder {
            private boolean elevationMonitored_;
            private int maxElevation_;
            private int minElevation_;
            private int monitoredType_;
            private int rangeKm_;
            private int trigger_;

            public static final Descriptors.Descriptor getDescriptor() {
                return AtakLocation.internal_static_PBAGeoFenceMessageData_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return AtakLocation.internal_static_PBAGeoFenceMessageData_fieldAccessorTable.ensureFieldAccessorsInitialized(PBAGeoFenceMessageData.class, Builder.class);
            }

            private Builder() {
                this.trigger_ = 0;
                this.monitoredType_ = 0;
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.trigger_ = 0;
                this.monitoredType_ = 0;
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean unused = PBAGeoFenceMessageData.alwaysUseFieldBuilders;
            }

            public Builder clear() {
                super.clear();
                this.trigger_ = 0;
                this.monitoredType_ = 0;
                this.elevationMonitored_ = false;
                this.rangeKm_ = 0;
                this.minElevation_ = 0;
                this.maxElevation_ = 0;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return AtakLocation.internal_static_PBAGeoFenceMessageData_descriptor;
            }

            public PBAGeoFenceMessageData getDefaultInstanceForType() {
                return PBAGeoFenceMessageData.getDefaultInstance();
            }

            public PBAGeoFenceMessageData build() {
                PBAGeoFenceMessageData result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            public PBAGeoFenceMessageData buildPartial() {
                PBAGeoFenceMessageData result = new PBAGeoFenceMessageData(this);
                result.trigger_ = this.trigger_;
                result.monitoredType_ = this.monitoredType_;
                result.elevationMonitored_ = this.elevationMonitored_;
                result.rangeKm_ = this.rangeKm_;
                result.minElevation_ = this.minElevation_;
                result.maxElevation_ = this.maxElevation_;
                onBuilt();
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

            public Builder mergeFrom(Message other) {
                if (other instanceof PBAGeoFenceMessageData) {
                    return mergeFrom((PBAGeoFenceMessageData) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(PBAGeoFenceMessageData other) {
                if (other == PBAGeoFenceMessageData.getDefaultInstance()) {
                    return this;
                }
                if (other.trigger_ != 0) {
                    setTriggerValue(other.getTriggerValue());
                }
                if (other.monitoredType_ != 0) {
                    setMonitoredTypeValue(other.getMonitoredTypeValue());
                }
                if (other.getElevationMonitored()) {
                    setElevationMonitored(other.getElevationMonitored());
                }
                if (other.getRangeKm() != 0) {
                    setRangeKm(other.getRangeKm());
                }
                if (other.getMinElevation() != 0) {
                    setMinElevation(other.getMinElevation());
                }
                if (other.getMaxElevation() != 0) {
                    setMaxElevation(other.getMaxElevation());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                PBAGeoFenceMessageData parsedMessage = null;
                try {
                    parsedMessage = (PBAGeoFenceMessageData) PBAGeoFenceMessageData.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // keep whatever was parsed before the failure
                    parsedMessage = (PBAGeoFenceMessageData) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public int getTriggerValue() {
                return this.trigger_;
            }

            public Builder setTriggerValue(int value) {
                this.trigger_ = value;
                onChanged();
                return this;
            }

            public AtakDataType.PBATrigger getTrigger() {
                AtakDataType.PBATrigger result = AtakDataType.PBATrigger.valueOf(this.trigger_);
                return result == null ? AtakDataType.PBATrigger.UNRECOGNIZED : result;
            }

            public Builder setTrigger(AtakDataType.PBATrigger value) {
                if (value != null) {
                    this.trigger_ = value.getNumber();
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearTrigger() {
                this.trigger_ = 0;
                onChanged();
                return this;
            }

            public int getMonitoredTypeValue() {
                return this.monitoredType_;
            }

            public Builder setMonitoredTypeValue(int value) {
                this.monitoredType_ = value;
                onChanged();
                return this;
            }

            public AtakDataType.PBAMonitoredTypes getMonitoredType() {
                AtakDataType.PBAMonitoredTypes result = AtakDataType.PBAMonitoredTypes.valueOf(this.monitoredType_);
                return result == null ? AtakDataType.PBAMonitoredTypes.UNRECOGNIZED : result;
            }

            public Builder setMonitoredType(AtakDataType.PBAMonitoredTypes value) {
                if (value != null) {
                    this.monitoredType_ = value.getNumber();
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearMonitoredType() {
                this.monitoredType_ = 0;
                onChanged();
                return this;
            }

            public boolean getElevationMonitored() {
                return this.elevationMonitored_;
            }

            public Builder setElevationMonitored(boolean value) {
                this.elevationMonitored_ = value;
                onChanged();
                return this;
            }

            public Builder clearElevationMonitored() {
                this.elevationMonitored_ = false;
                onChanged();
                return this;
            }

            public int getRangeKm() {
                return this.rangeKm_;
            }

            public Builder setRangeKm(int value) {
                this.rangeKm_ = value;
                onChanged();
                return this;
            }

            public Builder clearRangeKm() {
                this.rangeKm_ = 0;
                onChanged();
                return this;
            }

            public int getMinElevation() {
                return this.minElevation_;
            }

            public Builder setMinElevation(int value) {
                this.minElevation_ = value;
                onChanged();
                return this;
            }

            public Builder clearMinElevation() {
                this.minElevation_ = 0;
                onChanged();
                return this;
            }

            public int getMaxElevation() {
                return this.maxElevation_;
            }

            public Builder setMaxElevation(int value) {
                this.maxElevation_ = value;
                onChanged();
                return this;
            }

            public Builder clearMaxElevation() {
                this.maxElevation_ = 0;
                onChanged();
                return this;
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }

    public interface PBAGeoFenceMessageDataOrBuilder extends MessageOrBuilder {
        boolean getElevationMonitored();

        int getMaxElevation();

        int getMinElevation();

        AtakDataType.PBAMonitoredTypes getMonitoredType();

        int getMonitoredTypeValue();

        int getRangeKm();

        AtakDataType.PBATrigger getTrigger();

        int getTriggerValue();
    }

    public static final class PBARoutePoint extends GeneratedMessageV3 implements PBARoutePointOrBuilder {
        public static final int CALL_SIGN_FIELD_NUMBER = 3;
        public static final int LATITUDE_FIELD_NUMBER = 1;
        public static final int LONGITUDE_FIELD_NUMBER = 2;
        private static final long serialVersionUID = 0;
        private static final PBARoutePoint DEFAULT_INSTANCE = new PBARoutePoint();
        private static final Parser<PBARoutePoint> PARSER = new AbstractParser<PBARoutePoint>() {
            public PBARoutePoint parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new PBARoutePoint(input, extensionRegistry);
            }
        };
        private volatile Object callSign_;
        private byte memoizedIsInitialized;
        private double latitude_;
        private double longitude_;

        private PBARoutePoint(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private PBARoutePoint() {
            this.memoizedIsInitialized = -1;
            this.callSign_ = "";
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private PBARoutePoint(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry != null) {
                UnknownFieldSet.Builder unknownFields2 = UnknownFieldSet.newBuilder();
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                if (tag == 9) {
                                    this.latitude_ = input.readDouble();
                                } else if (tag == 17) {
                                    this.longitude_ = input.readDouble();
                                } else if (tag == 26) {
                                    this.callSign_ = input.readStringRequireUtf8();
                                } else if (!parseUnknownField(input, unknownFields2, extensionRegistry, tag)) {
                                    done = true;
                                }
                            } else {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw e.setUnfinishedMessage(this);
                        } catch (IOException e2) {
                            throw new InvalidProtocolBufferException(e2).setUnfinishedMessage(this);
                        }
                    } catch (Throwable th) {
                        this.unknownFields = unknownFields2.build();
                        makeExtensionsImmutable();
                        throw th;
                    }
                }
                this.unknownFields = unknownFields2.build();
                makeExtensionsImmutable();
                return;
            }
            throw null;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return AtakLocation.internal_static_PBARoutePoint_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return AtakLocation.internal_static_PBARoutePoint_fieldAccessorTable.ensureFieldAccessorsInitialized(PBARoutePoint.class, Builder.class);
        }

        public double getLatitude() {
            return this.latitude_;
        }

        public double getLongitude() {
            return this.longitude_;
        }

        public String getCallSign() {
            Object ref = this.callSign_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.callSign_ = s;
            return s;
        }

        public ByteString getCallSignBytes() {
            Object ref = this.callSign_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.callSign_ = b;
            return b;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            double d = this.latitude_;
            if (d != 0.0) {
                output.writeDouble(1, d);
            }
            double d2 = this.longitude_;
            if (d2 != 0.0) {
                output.writeDouble(2, d2);
            }
            if (!getCallSignBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 3, this.callSign_);
            }
            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            double d = this.latitude_;
            if (d != 0.0) {
                size2 = 0 + CodedOutputStream.computeDoubleSize(1, d);
            }
            double d2 = this.longitude_;
            if (d2 != 0.0) {
                size2 += CodedOutputStream.computeDoubleSize(2, d2);
            }
            if (!getCallSignBytes().isEmpty()) {
                size2 += GeneratedMessageV3.computeStringSize(3, this.callSign_);
            }
            int size3 = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSize = size3;
            return size3;
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof PBARoutePoint)) {
                return super.equals(obj);
            }
            PBARoutePoint other = (PBARoutePoint) obj;
            if (Double.doubleToLongBits(getLatitude()) != Double.doubleToLongBits(other.getLatitude()) || Double.doubleToLongBits(getLongitude()) != Double.doubleToLongBits(other.getLongitude()) || !getCallSign().equals(other.getCallSign()) || !this.unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hash = (((((((((((((((19 * 41) + getDescriptor().hashCode()) * 37) + 1) * 53) + Internal.hashLong(Double.doubleToLongBits(getLatitude()))) * 37) + 2) * 53) + Internal.hashLong(Double.doubleToLongBits(getLongitude()))) * 37) + 3) * 53) + getCallSign().hashCode()) * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        public static PBARoutePoint parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PBARoutePoint parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PBARoutePoint parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PBARoutePoint parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PBARoutePoint parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PBARoutePoint parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PBARoutePoint parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static PBARoutePoint parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static PBARoutePoint parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static PBARoutePoint parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static PBARoutePoint parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static PBARoutePoint parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(PBARoutePoint prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            if (this == DEFAULT_INSTANCE) {
                return new Builder();
            }
            return new Builder().mergeFrom(this);
        }

        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static PBARoutePoint getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<PBARoutePoint> parser() {
            return PARSER;
        }

        public Parser<PBARoutePoint> getParserForType() {
            return PARSER;
        }

        public PBARoutePoint getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements PBARoutePointOrBuilder {
            private Object callSign_;
            private double latitude_;
            private double longitude_;

            public static final Descriptors.Descriptor getDescriptor() {
                return AtakLocation.internal_static_PBARoutePoint_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return AtakLocation.internal_static_PBARoutePoint_fieldAccessorTable.ensureFieldAccessorsInitialized(PBARoutePoint.class, Builder.class);
            }

            private Builder() {
                this.callSign_ = "";
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.callSign_ = "";
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean unused = PBARoutePoint.alwaysUseFieldBuilders;
            }

            public Builder clear() {
                super.clear();
                this.latitude_ = 0.0;
                this.longitude_ = 0.0;
                this.callSign_ = "";
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return AtakLocation.internal_static_PBARoutePoint_descriptor;
            }

            public PBARoutePoint getDefaultInstanceForType() {
                return PBARoutePoint.getDefaultInstance();
            }

            public PBARoutePoint build() {
                PBARoutePoint result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            public PBARoutePoint buildPartial() {
                PBARoutePoint result = new PBARoutePoint(this);
                result.latitude_ = this.latitude_;
                result.longitude_ = this.longitude_;
                result.callSign_ = this.callSign_;
                onBuilt();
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

            public Builder mergeFrom(Message other) {
                if (other instanceof PBARoutePoint) {
                    return mergeFrom((PBARoutePoint) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(PBARoutePoint other) {
                if (other == PBARoutePoint.getDefaultInstance()) {
                    return this;
                }
                if (other.getLatitude() != 0.0) {
                    setLatitude(other.getLatitude());
                }
                if (other.getLongitude() != 0.0) {
                    setLongitude(other.getLongitude());
                }
                if (!other.getCallSign().isEmpty()) {
                    this.callSign_ = other.callSign_;
                    onChanged();
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                PBARoutePoint parsedMessage = null;
                try {
                    parsedMessage = (PBARoutePoint) PBARoutePoint.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // keep whatever was parsed before the failure
                    parsedMessage = (PBARoutePoint) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public double getLatitude() {
                return this.latitude_;
            }

            public Builder setLatitude(double value) {
                this.latitude_ = value;
                onChanged();
                return this;
            }

            public Builder clearLatitude() {
                this.latitude_ = 0.0;
                onChanged();
                return this;
            }

            public double getLongitude() {
                return this.longitude_;
            }

            public Builder setLongitude(double value) {
                this.longitude_ = value;
                onChanged();
                return this;
            }

            public Builder clearLongitude() {
                this.longitude_ = 0.0;
                onChanged();
                return this;
            }

            public String getCallSign() {
                Object ref = this.callSign_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.callSign_ = s;
                return s;
            }

            public ByteString getCallSignBytes() {
                Object ref = this.callSign_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.callSign_ = b;
                return b;
            }

            public Builder setCallSign(String value) {
                if (value != null) {
                    this.callSign_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearCallSign() {
                this.callSign_ = PBARoutePoint.getDefaultInstance().getCallSign();
                onChanged();
                return this;
            }

            public Builder setCallSignBytes(ByteString value) {
                if (value != null) {
                    PBARoutePoint.checkByteStringIsUtf8(value);
                    this.callSign_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }

    public interface PBARoutePointOrBuilder extends MessageOrBuilder {
        String getCallSign();

        ByteString getCallSignBytes();

        double getLatitude();

        double getLongitude();
    }

}
