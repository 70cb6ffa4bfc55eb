/*
 * Hand-written protobuf decoding of the channel list into plain classes. parseChannelList reads
 * the top-level message and decodes each field 3 as a ChannelGroup. Each group's field 5 is
 * decoded as a Channel. message() confines every nested read to its length-delimited bytes. Fields
 * that are missing keep the defaults "" and 0, matching proto3, and unknown field numbers are
 * skipped.
 */
package app.core;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The channel list as the channel-list endpoint sends it: the protobuf messages of src/main/proto/channel.proto,
 * read from the wire with protobuf-java.
 */
public class PlayState {

    /**
     * The fields of one channel, with string fields defaulting to "" so they are never null after
     * parsing.
     */
    public static class Program {
        public String id = "";
        public String name = "";
        public int number;
        public String url = "";
        public int width;
        public int height;
        public String tags = "";
        public String regionCode = "";
        public String programId = "";

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getTags() {
            return tags;
        }

        public String getRegionCode() {
            return regionCode;
        }

        public String getProgramId() {
            return programId;
        }
    }

    public static class Channel extends Program {

        /**
         * Reads fields until readTag returns 0, which happens at the end of the input or at the
         * limit set by message(). Each known field overwrites the value read before it.
         */
        static Channel parse(CodedInputStream in) throws IOException {
            Channel c = new Channel();
            for (int tag; (tag = in.readTag()) != 0; ) {
                // The top three bits are dropped to get the field number. Tag 0x0A (10) gives
                // field 1 with wire type 2, so it is read as the id string. The wire type itself
                // is not checked.
                switch (tag >>> 3) {
                    case 1: c.id = in.readString(); break;
                    case 2: c.name = in.readString(); break;
                    case 3: c.number = in.readInt32(); break;
                    case 4: c.url = in.readString(); break;
                    case 5: c.width = in.readInt32(); break;
                    case 6: c.height = in.readInt32(); break;
                    case 7: c.tags = in.readString(); break;
                    case 8: c.regionCode = in.readString(); break;
                    case 9: c.programId = in.readString(); break;
                    // Unknown fields are skipped using the wire type in the tag, so newer messages
                    // with extra fields still parse.
                    default: in.skipField(tag);
                }
            }
            return c;
        }
    }

    public static class ChannelGroup {
        public String id = "";
        public String name = "";
        public String type = "";
        public int channelCount;
        public List<Channel> channels = new ArrayList<>();

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public Channel getChannel(int index) {
            return channels.get(index);
        }

        public static ChannelGroupBuilder newBuilder() {
            return new ChannelGroupBuilder();
        }

        static ChannelGroup parse(CodedInputStream in) throws IOException {
            ChannelGroupBuilder b = newBuilder();
            for (int tag; (tag = in.readTag()) != 0; ) {
                switch (tag >>> 3) {
                    case 1: b.id = in.readString(); break;
                    case 2: b.name = in.readString(); break;
                    case 3: b.type = in.readString(); break;
                    case 4: b.channelCount = in.readInt32(); break;
                    // Inserting at the current size appends, so channels keep the order they had
                    // on the wire.
                    case 5: b.addChannel(b.channels.size(), message(in, Channel::parse)); break;
                    default: in.skipField(tag);
                }
            }
            return b.build();
        }

        public static class ChannelGroupBuilder {
            public String id = "";
            public String type = "";
            public String name = "";
            public int channelCount;
            final List<Channel> channels = new ArrayList<>();

            /**
             * Inserts at the given index and shifts later channels along; an index outside 0 to
             * size throws IndexOutOfBoundsException.
             */
            public void addChannel(int index, Channel channel) {
                channels.add(index, channel);
            }

            public void onChanged() {
            }

            public ChannelGroup build() {
                ChannelGroup group = new ChannelGroup();
                group.id = id;
                group.type = type;
                group.name = name;
                group.channelCount = channelCount;
                // The list is copied, so channels added to the builder after build() do not show
                // up in the group.
                group.channels = new ArrayList<>(channels);
                return group;
            }
        }
    }

    interface Reader<T> {
        T read(CodedInputStream in) throws IOException;
    }

    static <T> T message(CodedInputStream in, Reader<T> reader) throws IOException {
        // The length varint is read, and a limit is set that many bytes ahead. pushLimit returns
        // the old limit, so reads inside the nested message stop at its end.
        int limit = in.pushLimit(in.readRawVarint32());
        T value = reader.read(in);
        // Restoring the outer limit is what lets the enclosing loop go on reading its own fields
        // after the nested message.
        in.popLimit(limit);
        return value;
    }

    /** The groups (field data) of a ChannelList message. */
    public static List<ChannelGroup> parseChannelList(byte[] bytes) throws IOException {
        List<ChannelGroup> groups = new ArrayList<>();
        // A fresh list is built on each call; an empty byte array yields an empty list.
        CodedInputStream in = CodedInputStream.newInstance(bytes);
        for (int tag; (tag = in.readTag()) != 0; ) {
            // Only field 3 holds groups; every other top-level field is skipped.
            if (tag >>> 3 == 3) {
                groups.add(message(in, ChannelGroup::parse));
            } else {
                in.skipField(tag);
            }
        }
        return groups;
    }
}
