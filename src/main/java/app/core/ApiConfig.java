package app.core;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.Map;

public final class ApiConfig {

    public static final Descriptors.Descriptor configDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable configFieldAccessorTable;
    public static Descriptors.FileDescriptor descriptor;
    public static final Descriptors.Descriptor dataEntryDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable apiProtoFieldAccessorTable;
    public static final Descriptors.Descriptor apiProtoDescriptor;

    // Builds the file descriptor from its serialized form and looks up the message types.
    static {
        String[] descriptorData = {
                "\n\u000fApiConfig.proto\u0012\u001acom.ralredor.fasttv.ent" +
                        "ity\"\u00b7\u0001\n\bApiProto\u0012\u000f\n\u0007errCode\u0018\u0001 \u0001(" +
                        "\u0005\u0012\u000b\n\u0003msg\u0018\u0002 \u0001(\t\u0012<\n\u0004data\u0018\u0003 \u0003(\u000b" +
                        "2..com.ralredor.fasttv.entity.ApiProto.DataEntry\u001aO\n\tD" +
                        "ataEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u00121\n\u0005value\u0018\u0002 \u0001(\u000b2" +
                        "\".com.ralredor.fasttv.entity.Config:\u00028\u0001\"3\n\u0006" +
                        "Config\u0012\u000e\n\u0006status\u0018\u0001 \u0001(\u0005\u0012\f\n\u0004type\u0018\u0002 \u0001" +
                        "(\u0005\u0012\u000b\n\u0003url\u0018\u0003 \u0001(\tb\u0006proto3"
        };
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = fileDescriptor -> {
            descriptor = fileDescriptor;
            return null;
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                new Descriptors.FileDescriptor[]{
                }, assigner);
        apiProtoDescriptor = descriptor.getMessageTypes().get(0);
        apiProtoFieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(apiProtoDescriptor,
                        new String[]{"ErrCode", "Msg", "Data",});
        dataEntryDescriptor = apiProtoDescriptor.getNestedTypes().get(0);
        GeneratedMessageV3.FieldAccessorTable dataEntryFieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(dataEntryDescriptor,
                        new String[]{"Key", "Value",});
        configDescriptor = descriptor.getMessageTypes().get(1);
        configFieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(configDescriptor,
                        new String[]{"Status", "Type", "Url",});
    }

    public interface ConfigOrBuilder extends MessageOrBuilder {
    }

    public interface ApiProtoOrBuilder extends MessageOrBuilder {
    }

    public static final class Config extends GeneratedMessageV3 implements ConfigOrBuilder {
        public Config(GeneratedMessageV3.Builder builder) {
            super(builder);
        }

        // Reads the fields from the wire format, skipping unknown tags.
        public Config(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            boolean done = false;
            status = 0;
            type = 0;
            url = "";

            try {
                while (!done) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        done = true;
                    } else if (tag == 8) {
                        status = input.readInt32();
                    } else if (tag == 16) {
                        type = input.readInt32();
                    } else if (tag == 26) {
                        url = input.readStringRequireUtf8();
                    } else if (!input.skipField(tag)) {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        public Config() {
            status = 0;
            type = 0;
            url = "";
        }

        public static final Parser<Config> parser = new AbstractParser<Config>() {
            public Config parsePartialFrom(CodedInputStream input,
                                           ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new Config(input, extensionRegistry);
            }

        };

        public int status;
        public int type;
        // Holds either a String or a ByteString, converted lazily in each direction.
        public volatile Object url;
        public byte memoizedIsInitialized = -1;

        public String getUrl() {
            Object ref = url;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                url = s;
                return s;
            }
        }

        public FieldAccessorTable internalGetFieldAccessorTable() {
            return ApiConfig.configFieldAccessorTable.ensureFieldAccessorsInitialized(ApiConfig.Config.class, ApiConfig.Config.Builder.class);
        }

        public Parser<ApiConfig.Config> getParserForType() {
            return parser;
        }

        public final UnknownFieldSet getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (status != 0) {
                output.writeInt32(1, status);
            }
            if (type != 0) {
                output.writeInt32(2, type);
            }
            Object ref = url;
            ByteString bytes;
            if (ref instanceof String) {
                bytes = ByteString.copyFromUtf8((String) ref);
                url = bytes;
            } else {
                bytes = (ByteString) ref;
            }
            if (!bytes.isEmpty()) {
                GeneratedMessageV3.writeString(output, 3, url);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (status != 0) {
                size += CodedOutputStream.computeInt32Size(1, status);
            }
            if (type != 0) {
                size += CodedOutputStream.computeInt32Size(2, type);
            }
            Object ref = url;
            ByteString bytes;
            if (ref instanceof String) {
                bytes = ByteString.copyFromUtf8((String) ref);
                url = bytes;
            } else {
                bytes = (ByteString) ref;
            }
            if (!bytes.isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(3, url);
            }

            memoizedSize = size;
            return size;
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ApiConfig.Config)) {
                return super.equals(obj);
            }
            ApiConfig.Config other = (ApiConfig.Config) obj;

            boolean result = true;
            result = result && (status
                    == other.status);
            result = result && (type
                    == other.type);
            result = result && getUrl()
                    .equals(other.getUrl());
            return result;
        }

        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptorForType().hashCode();
            hash = (37 * hash) + 1;
            hash = (53 * hash) + status;
            hash = (37 * hash) + 2;
            hash = (53 * hash) + type;
            hash = (37 * hash) + 3;
            hash = (53 * hash) + getUrl().hashCode();
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public ApiConfig.Config.Builder newBuilderForType() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public ApiConfig.Config.Builder toBuilder() {
            ApiConfig.Config.Builder builder;
            if (this == DEFAULT_INSTANCE) {
                builder = new ApiConfig.Config.Builder();
            } else {
                builder = new ApiConfig.Config.Builder();
                builder.mergeFrom(this);
            }
            return builder;
        }

        public ApiConfig.Config.Builder newBuilderForType(final GeneratedMessageV3.BuilderParent parent) {
            ApiConfig.Config.Builder builder = new ApiConfig.Config.Builder(parent);
            return builder;
        }
        public static final ApiConfig.Config DEFAULT_INSTANCE;

        public Config getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<ApiConfig.Config.Builder> implements ConfigOrBuilder {
            public int status;
            public int type;
            public Object url = "";

            public FieldAccessorTable internalGetFieldAccessorTable() {
                return ApiConfig.configFieldAccessorTable.ensureFieldAccessorsInitialized(ApiConfig.Config.class, ApiConfig.Config.Builder.class);
            }

            public Builder() {
                maybeForceBuilderInitialization();
            }

            public Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            public ApiConfig.Config.Builder clear() {
                super.clear();
                status = 0;
                type = 0;
                url = "";
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return ApiConfig.configDescriptor;
            }

            public ApiConfig.Config getDefaultInstanceForType() {
                return ApiConfig.Config.DEFAULT_INSTANCE;
            }

            public ApiConfig.Config build() {
                ApiConfig.Config result = buildPartial();
                if (!result.isInitialized()) {
                    throw AbstractMessage.Builder.newUninitializedMessageException(result);
                }
                return result;
            }

            public ApiConfig.Config buildPartial() {
                ApiConfig.Config result = new ApiConfig.Config(this);
                result.status = status;
                result.type = type;
                result.url = url;
                onBuilt();
                return result;
            }

            public ApiConfig.Config.Builder clone() {
                return (ApiConfig.Config.Builder) super.clone();
            }

            public ApiConfig.Config.Builder setField(Descriptors.FieldDescriptor field,
                                                     Object value) {
                return (ApiConfig.Config.Builder) super.setField(field, value);
            }

            public ApiConfig.Config.Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return (ApiConfig.Config.Builder) super.clearField(field);
            }

            public ApiConfig.Config.Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return (ApiConfig.Config.Builder) super.clearOneof(oneof);
            }

            public ApiConfig.Config.Builder setRepeatedField(
                    Descriptors.FieldDescriptor field, int index, Object value) {
                return (ApiConfig.Config.Builder) super.setRepeatedField(field, index, value);
            }

            public ApiConfig.Config.Builder addRepeatedField(
                    Descriptors.FieldDescriptor field, Object value) {
                return (ApiConfig.Config.Builder) super.addRepeatedField(field, value);
            }

            public ApiConfig.Config.Builder mergeFrom(Message other) {
                if (other instanceof ApiConfig.Config) {
                    return mergeFrom((ApiConfig.Config) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public ApiConfig.Config.Builder mergeFrom(ApiConfig.Config other) {
                if (other == ApiConfig.Config.DEFAULT_INSTANCE) {
                    return this;
                }
                if (other.status
                        != 0) {
                    status = other.status;
                    onChanged();
                }
                if (other.type
                        != 0) {
                    type = other.type;
                    onChanged();
                }
                if (!other.getUrl()
                        .isEmpty()) {
                    url = other.url;
                    onChanged();
                }
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            // Merges whatever was parsed, even when parsing stopped with an error.
            public ApiConfig.Config.Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                ApiConfig.Config parsedMessage = null;
                try {
                    parsedMessage = ApiConfig.Config.parser.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ApiConfig.Config) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public final ApiConfig.Config.Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return this;
            }

            public final ApiConfig.Config.Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return this;
            }

        }

        static {
            DEFAULT_INSTANCE = new ApiConfig.Config();
        }

    }

    public static final class ApiProto extends GeneratedMessageV3 implements ApiProtoOrBuilder {
        public ApiProto(GeneratedMessageV3.Builder builder) {
            super(builder);
        }

        // Reads the fields from the wire format, skipping unknown tags.
        public ApiProto(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            boolean done = false;
            int mutable_bitField0_ = 0;
            errCode = 0;
            msg = "";

            try {
                while (!done) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        done = true;
                    } else if (tag == 8) {
                        errCode = input.readInt32();
                    } else if (tag == 18) {
                        msg = input.readStringRequireUtf8();
                    } else if (tag == 26) {
                        if ((mutable_bitField0_ & 4) != 4) {
                            data = MapField.newMapField(
                                    ApiProto.DataEntryHolder.dataEntryDefaultInstance);
                            mutable_bitField0_ |= 4;
                        }
                        MapEntry<String, ApiConfig.Config> data = input.readMessage(
                                ApiProto.DataEntryHolder.dataEntryDefaultInstance.getParserForType(), extensionRegistry);
                        this.data.getMutableMap().put(data.getKey(), data.getValue());
                    } else if (!input.skipField(tag)) {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {

                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);

            } finally {
                makeExtensionsImmutable();
            }
        }

        public ApiProto() {
            errCode = 0;
            msg = "";
        }

        public static final Parser<ApiProto> parser = new AbstractParser<ApiProto>() {
            public ApiProto parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new ApiProto(input, extensionRegistry);
            }

        };

        public int errCode;
        // Holds either a String or a ByteString, converted lazily in each direction.
        public volatile Object msg;
        public MapField<String, ApiConfig.Config> data;
        public byte memoizedIsInitialized = -1;

        public Map<String, ApiConfig.Config> getDataMap() {
            return internalGetData().getMap();
        }

        public String getMsg() {
            Object ref = msg;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                msg = s;
                return s;
            }
        }

        public final MapField<String, ApiConfig.Config> internalGetData() {
            if (data == null) {
                return MapField.emptyMapField(
                        ApiProto.DataEntryHolder.dataEntryDefaultInstance);
            }
            return data;
        }

        public FieldAccessorTable internalGetFieldAccessorTable() {
            return ApiConfig.apiProtoFieldAccessorTable.ensureFieldAccessorsInitialized(ApiConfig.ApiProto.class, ApiConfig.ApiProto.Builder.class);
        }

        public Parser<ApiProto> getParserForType() {
            return parser;
        }

        public final UnknownFieldSet getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
        }

        public MapField internalGetMapField(int number) {
            switch (number) {
                case 3:
                    return internalGetData();
                default:
                    throw new RuntimeException(
                            LogUtil2.buildMessage("Invalid map field number: ", number));
            }
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (errCode != 0) {
                output.writeInt32(1, errCode);
            }
            Object ref = msg;
            ByteString bytes;
            if (ref instanceof String) {
                bytes = ByteString.copyFromUtf8((String) ref);
                msg = bytes;
            } else {
                bytes = (ByteString) ref;
            }
            if (!bytes.isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, msg);
            }
            for (Map.Entry<String, ApiConfig.Config> entry
                    : internalGetData().getMap().entrySet()) {
                com.google.protobuf.MapEntry<String, ApiConfig.Config>
                        data = ApiProto.DataEntryHolder.dataEntryDefaultInstance.newBuilderForType()
                        .setKey(entry.getKey())
                        .setValue(entry.getValue())
                        .build();
                output.writeMessage(3, data);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (errCode != 0) {
                size += CodedOutputStream.computeInt32Size(1, errCode);
            }
            Object ref = msg;
            ByteString bytes;
            if (ref instanceof String) {
                bytes = ByteString.copyFromUtf8((String) ref);
                msg = bytes;
            } else {
                bytes = (ByteString) ref;
            }
            if (!bytes.isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(2, msg);
            }
            for (Map.Entry<String, ApiConfig.Config> entry
                    : internalGetData().getMap().entrySet()) {
                com.google.protobuf.MapEntry<String, ApiConfig.Config>
                        data = ApiProto.DataEntryHolder.dataEntryDefaultInstance.newBuilderForType()
                        .setKey(entry.getKey())
                        .setValue(entry.getValue())
                        .build();
                size += CodedOutputStream.computeMessageSize(3, data);
            }
            memoizedSize = size;
            return size;
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ApiConfig.ApiProto)) {
                return super.equals(obj);
            }
            ApiConfig.ApiProto other = (ApiConfig.ApiProto) obj;

            boolean result = true;
            result = result && (errCode
                    == other.errCode);
            result = result && getMsg()
                    .equals(other.getMsg());
            result = result && internalGetData().equals(
                    other.internalGetData());
            return result;
        }

        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptorForType().hashCode();
            hash = (37 * hash) + 1;
            hash = (53 * hash) + errCode;
            hash = (37 * hash) + 2;
            hash = (53 * hash) + getMsg().hashCode();
            if (!internalGetData().getMap().isEmpty()) {
                hash = (37 * hash) + 3;
                hash = (53 * hash) + internalGetData().hashCode();
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public ApiConfig.ApiProto.Builder newBuilderForType() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public ApiConfig.ApiProto.Builder toBuilder() {
            ApiConfig.ApiProto.Builder builder;
            if (this == DEFAULT_INSTANCE) {
                builder = new ApiConfig.ApiProto.Builder();
            } else {
                builder = new ApiConfig.ApiProto.Builder();
                builder.mergeFrom(this);
            }
            return builder;
        }

        public ApiConfig.ApiProto.Builder newBuilderForType(
                GeneratedMessageV3.BuilderParent parent) {
            ApiConfig.ApiProto.Builder builder = new ApiConfig.ApiProto.Builder(parent);
            return builder;
        }

        public static final ApiConfig.ApiProto DEFAULT_INSTANCE;

        public ApiProto getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements ApiProtoOrBuilder {
            public int errCode;
            public Object msg = "";
            public MapField<String, ApiConfig.Config> data;

            public MapField internalGetMapField(int number) {
                switch (number) {
                    case 3:
                        if (data == null) {
                            return MapField.emptyMapField(
                                    ApiProto.DataEntryHolder.dataEntryDefaultInstance);
                        }
                        return data;
                    default:
                        throw new RuntimeException(
                                LogUtil2.buildMessage("Invalid map field number: ", number));
                }
            }

            public MapField internalGetMutableMapField(int number) {
                switch (number) {
                    case 3:
                        return internalGetMutableData();
                    default:
                        throw new RuntimeException(
                                LogUtil2.buildMessage("Invalid map field number: ", number));
                }
            }

            public FieldAccessorTable internalGetFieldAccessorTable() {
                return ApiConfig.apiProtoFieldAccessorTable.ensureFieldAccessorsInitialized(ApiConfig.ApiProto.class, ApiConfig.ApiProto.Builder.class);
            }

            public Builder() {
                maybeForceBuilderInitialization();
            }

            public Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            public ApiConfig.ApiProto.Builder clear() {
                super.clear();
                errCode = 0;
                msg = "";
                internalGetMutableData().clear();
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return ApiConfig.apiProtoDescriptor;
            }

            public ApiConfig.ApiProto getDefaultInstanceForType() {
                return ApiConfig.ApiProto.DEFAULT_INSTANCE;
            }

            public ApiConfig.ApiProto build() {
                ApiConfig.ApiProto result = buildPartial();
                if (!result.isInitialized()) {
                    throw AbstractMessage.Builder.newUninitializedMessageException(result);
                }
                return result;
            }

            public ApiConfig.ApiProto buildPartial() {
                ApiConfig.ApiProto result = new ApiConfig.ApiProto(this);
                result.errCode = errCode;
                result.msg = msg;
                MapField<String, ApiConfig.Config> data = this.data;
                if (data == null) {
                    data = MapField.emptyMapField(
                            ApiProto.DataEntryHolder.dataEntryDefaultInstance);
                }
                result.data = data;
                data.makeImmutable();
                onBuilt();
                return result;
            }

            public ApiConfig.ApiProto.Builder clone() {
                return (ApiConfig.ApiProto.Builder) super.clone();
            }

            public ApiConfig.ApiProto.Builder setField(Descriptors.FieldDescriptor field,
                                                       Object value) {
                return (ApiConfig.ApiProto.Builder) super.setField(field, value);
            }

            public ApiConfig.ApiProto.Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return (ApiConfig.ApiProto.Builder) super.clearField(field);
            }

            public ApiConfig.ApiProto.Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return (ApiConfig.ApiProto.Builder) super.clearOneof(oneof);
            }

            public ApiConfig.ApiProto.Builder setRepeatedField(
                    Descriptors.FieldDescriptor field, int index, Object value) {
                return (ApiConfig.ApiProto.Builder) super.setRepeatedField(field, index, value);
            }

            public ApiConfig.ApiProto.Builder addRepeatedField(
                    Descriptors.FieldDescriptor field, Object value) {
                return (ApiConfig.ApiProto.Builder) super.addRepeatedField(field, value);
            }

            public ApiConfig.ApiProto.Builder mergeFrom(Message other) {
                if (other instanceof ApiConfig.ApiProto) {
                    return mergeFrom((ApiConfig.ApiProto) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public ApiConfig.ApiProto.Builder mergeFrom(ApiConfig.ApiProto other) {
                if (other == ApiConfig.ApiProto.DEFAULT_INSTANCE) {
                    return this;
                }
                if (other.errCode
                        != 0) {
                    errCode = other.errCode;
                    onChanged();
                }
                if (!other.getMsg()
                        .isEmpty()) {
                    msg = other.msg;
                    onChanged();
                }
                internalGetMutableData().mergeFrom(
                        other.internalGetData());
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            // Merges whatever was parsed, even when parsing stopped with an error.
            public ApiConfig.ApiProto.Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                ApiConfig.ApiProto parsedMessage = null;
                try {
                    parsedMessage = ApiConfig.ApiProto.parser.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ApiConfig.ApiProto) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            // Returns the map, creating it or copying an immutable one first.
            public final MapField<String, ApiConfig.Config> internalGetMutableData() {
                onChanged();
                if (data == null) {
                    data = MapField.newMapField(
                            ApiProto.DataEntryHolder.dataEntryDefaultInstance);
                }
                if (!data.isMutable()) {
                    data = data.copy();
                }
                return data;
            }

            public final ApiConfig.ApiProto.Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return this;
            }

            public final ApiConfig.ApiProto.Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return this;
            }

        }

        public static final class DataEntryHolder {
            public static final com.google.protobuf.MapEntry<String, ApiConfig.Config> dataEntryDefaultInstance =
                    com.google.protobuf.MapEntry.<String, ApiConfig.Config>newDefaultInstance(
                            ApiConfig.dataEntryDescriptor,
                            com.google.protobuf.WireFormat.FieldType.STRING,
                            "",
                            com.google.protobuf.WireFormat.FieldType.MESSAGE,
                            ApiConfig.Config.DEFAULT_INSTANCE);
        }

        static {
            DEFAULT_INSTANCE = new ApiConfig.ApiProto();
        }

    }

}
