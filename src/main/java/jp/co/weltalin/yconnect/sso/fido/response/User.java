/*
 * Carries three strings, id, name and displayName, decoded and encoded by the nested
 * kotlinx.serialization $serializer. Its descriptor assigns id, name and displayName the indices
 * 0, 1 and 2. deserialize reads them either sequentially or by looping over the indices a format
 * reports, setting bits 1, 2 and 4 in a mask as each is read. It hands that mask to a constructor
 * that throws unless all three were seen. writeSelf emits the same three indices in order, and
 * Companion.serializer() gives out the single $serializer instance.
 */
package jp.co.weltalin.yconnect.sso.fido.response;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

public final class User {
    public static final Companion Companion = new Companion(null);
    private final String displayName;
    private final String id;
    private final String name;

    public final String getDisplayName() {
        return this.displayName;
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * The constructor's parameter order is id, name, displayName. Example: a payload without
     * displayName yields seen 3, and 3 & 7 is 3, not 7, so the missing-field exception reports
     * displayName.
     */
    public User(int seen, String id, String name, String displayName, SerializationConstructorMarker serializationConstructorMarker) {
        // all three fields are required
        if (7 != (seen & 7)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 7, User.Companion.serializer().getDescriptor());
            throw null;
        }
        this.id = id;
        this.name = name;
        this.displayName = displayName;
    }

    /**
     * Indices 0, 1 and 2 must match the addElement order in the descriptor; swapping them would
     * put values under the wrong names.
     */
    public static final void writeSelf(User self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        output.encodeStringElement(serialDesc, 0, self.id);
        output.encodeStringElement(serialDesc, 1, self.name);
        output.encodeStringElement(serialDesc, 2, self.displayName);
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof User) {
                User user = (User) other;
                // All three fields must match; Intrinsics.areEqual treats two nulls as equal.
                if (Intrinsics.areEqual(this.id, user.id) && Intrinsics.areEqual(this.name, user.name) && Intrinsics.areEqual(this.displayName, user.displayName)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Folds id, name and displayName with multiplier 31, using 0 for null; e.g. hashes 1, 2 and 3
     * give ((1*31)+2)*31+3 = 1026.
     */
    public int hashCode() {
        String id = this.id;
        int result = (id != null ? id.hashCode() : 0) * 31;
        String name = this.name;
        int result2 = (result + (name != null ? name.hashCode() : 0)) * 31;
        String displayName = this.displayName;
        return result2 + (displayName != null ? displayName.hashCode() : 0);
    }

    public String toString() {
        return "User(id=" + this.id + ", name=" + this.name + ", displayName=" + this.displayName + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer<User> serializer() {
            return User.$serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<User> {
        public static final $serializer INSTANCE;
        private static final SerialDescriptor descriptor;

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            // The element count 3 sizes the descriptor and must equal the addElement calls; all
            // three elements are non-optional.
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.response.User", serializer, 3);
            generatedDescriptor.addElement("id", false);
            generatedDescriptor.addElement("name", false);
            generatedDescriptor.addElement("displayName", false);
            descriptor = generatedDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // The same string serializer instance serves all three indices.
            return new KSerializer[]{stringSerializer, stringSerializer, stringSerializer};
        }

        @Override
        public User deserialize(Decoder decoder) {
            String id;
            String name;
            String displayName;
            int seen;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = descriptor;
            CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
            // Formats unable to promise every element in index order return false and go through
            // the index loop.
            if (!composite.decodeSequentially()) {
                boolean reading = true;
                int mask = 0;
                id = null;
                name = null;
                // Nulls mark elements not yet read; only the mask, not these nulls, decides
                // whether a field is missing.
                displayName = null;
                while (reading) {
                    int index = composite.decodeElementIndex(serialDescriptor);
                    // -1 ends the object; any index above 2 throws UnknownFieldException instead
                    // of being skipped.
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        id = composite.decodeStringElement(serialDescriptor, 0);
                        mask |= 1;
                    } else if (index == 1) {
                        name = composite.decodeStringElement(serialDescriptor, 1);
                        mask |= 2;
                    } else if (index == 2) {
                        // Bit 4 records displayName, the third element; together 1 | 2 | 4 = 7 is
                        // the full mask the constructor requires.
                        displayName = composite.decodeStringElement(serialDescriptor, 2);
                        mask |= 4;
                    } else {
                        throw new UnknownFieldException(index);
                    }
                }
                seen = mask;
            } else {
                id = composite.decodeStringElement(serialDescriptor, 0);
                name = composite.decodeStringElement(serialDescriptor, 1);
                displayName = composite.decodeStringElement(serialDescriptor, 2);
                // Integer.MAX_VALUE has every bit set, so MAX_VALUE & 7 = 7 and the constructor
                // accepts the sequential result.
                seen = Integer.MAX_VALUE;
            }
            composite.endStructure(serialDescriptor);
            // The mask check inside this constructor runs after endStructure, so the structure is
            // fully consumed before a missing field is reported.
            return new User(seen, id, name, displayName, null);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, User value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDescriptor = descriptor;
            // beginStructure and endStructure bracket writeSelf, so the format emits one object
            // holding all three elements.
            CompositeEncoder composite = encoder.beginStructure(serialDescriptor);
            User.writeSelf(value, composite, serialDescriptor);
            composite.endStructure(serialDescriptor);
        }
    }
}
