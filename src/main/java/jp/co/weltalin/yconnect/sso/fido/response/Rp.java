/*
 * Holds a pair of strings, id and name, built by kotlinx.serialization through the nested
 * $serializer. Decoding reads id at index 0 and name at index 1 and sets bit 0 or bit 1 of a mask
 * for each one seen. That mask goes to a constructor that throws when either element is absent.
 * Encoding goes through writeSelf between beginStructure and endStructure, and
 * Companion.serializer() returns the single $serializer instance, whose descriptor is built once
 * in its static block.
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

public final class Rp {
    public static final Companion Companion = new Companion(null);
    private final String id;
    private final String name;

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Example: a payload with id but no name gives seen 1, and 1 & 3 is 1, not 3, so the
     * missing-field exception reports name as missing and no instance is created.
     */
    public Rp(int seen, String id, String name, SerializationConstructorMarker serializationConstructorMarker) {
        // both fields are required
        if (3 != (seen & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 3, Rp.Companion.serializer().getDescriptor());
            throw null;
        }
        this.id = id;
        this.name = name;
    }

    /**
     * Writes id then name at indices 0 and 1; these must match the descriptor order, or the values
     * land under the wrong keys.
     */
    public static final void writeSelf(Rp self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        output.encodeStringElement(serialDesc, 0, self.id);
        output.encodeStringElement(serialDesc, 1, self.name);
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Rp) {
                Rp rp = (Rp) other;
                if (Intrinsics.areEqual(this.id, rp.id) && Intrinsics.areEqual(this.name, rp.name)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Combines id then name with multiplier 31 and 0 for null; e.g. id hash 3 and name hash 1 give
     * 3*31 + 1 = 94.
     */
    public int hashCode() {
        String id = this.id;
        int result = (id != null ? id.hashCode() : 0) * 31;
        String name = this.name;
        return result + (name != null ? name.hashCode() : 0);
    }

    public String toString() {
        return "Rp(id=" + this.id + ", name=" + this.name + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer<Rp> serializer() {
            return Rp.$serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<Rp> {
        public static final $serializer INSTANCE;
        private static final SerialDescriptor descriptor;

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            // The element count 2 must equal the number of addElement calls; both elements are
            // non-optional, so a payload missing either one fails in the constructor.
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.response.Rp", serializer, 2);
            generatedDescriptor.addElement("id", false);
            generatedDescriptor.addElement("name", false);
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
            // One string serializer serves both elements, at indices 0 and 1.
            return new KSerializer[]{stringSerializer, stringSerializer};
        }

        @Override
        public Rp deserialize(Decoder decoder) {
            String id;
            String name;
            int seen;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = descriptor;
            CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
            // False for formats that may deliver elements in any order or omit them; those formats
            // are read through the index loop.
            if (!composite.decodeSequentially()) {
                boolean reading = true;
                int mask = 0;
                // Both start as null, so an element that never arrives leaves its bit clear and is
                // caught by the mask check rather than by a null later on.
                id = null;
                name = null;
                while (reading) {
                    int index = composite.decodeElementIndex(serialDescriptor);
                    // -1 means there are no more elements; an index beyond 1 aborts with
                    // UnknownFieldException rather than being ignored.
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        id = composite.decodeStringElement(serialDescriptor, 0);
                        mask |= 1;
                    } else if (index == 1) {
                        name = composite.decodeStringElement(serialDescriptor, 1);
                        mask |= 2;
                    } else {
                        throw new UnknownFieldException(index);
                    }
                }
                seen = mask;
            } else {
                id = composite.decodeStringElement(serialDescriptor, 0);
                name = composite.decodeStringElement(serialDescriptor, 1);
                // All bits are set, since the sequential path has read both elements; 3 &
                // MAX_VALUE is 3, so the check passes.
                seen = Integer.MAX_VALUE;
            }
            composite.endStructure(serialDescriptor);
            // The required-field check runs in this constructor, after endStructure has closed the
            // object.
            return new Rp(seen, id, name, null);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, Rp value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDescriptor = descriptor;
            CompositeEncoder composite = encoder.beginStructure(serialDescriptor);
            Rp.writeSelf(value, composite, serialDescriptor);
            composite.endStructure(serialDescriptor);
        }
    }
}
