/*
 * Holds one allowed credential from a FIDO API response: a type string, an id string and a list of
 * Google Play services FIDO Transport values. Serializer.deserialize reads the three elements and
 * builds a bitmask of the ones that arrived. It passes values and bitmask to the marker
 * constructor, which rejects the object unless all three bits are set. Serializer.serialize opens
 * a structure and lets writeSelf write the elements in index order. TransportListSerializer reads
 * and writes the transport list at element index 2.
 */
package jp.co.weltalin.yconnect.sso.fido.response;

import com.google.android.gms.fido.common.Transport;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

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

/**
 * FIDO API のレスポンス構造
 *
 * @param type タイプ
 * @param id ID
 * @param transports 接続手段
 */
public final class AllowCredential {
    private final String type;

    private final String id;

    /**
     * Kept as the exact list the decoder produced; neither the constructor nor the getter copies
     * it.
     */
    private final List<Transport> transports;

    public final String getId() {
        return this.id;
    }

    public final List<Transport> getTransports() {
        return this.transports;
    }

    public final String getType() {
        return this.type;
    }

    /**
     * Constructor used only by deserialization. seen has one bit per element index: 1 for type, 2
     * for id, 4 for transports. The marker parameter only keeps this signature apart from other
     * constructors. Example: input with type and transports but no id gives seen = 1 | 4 = 5.
     * Since 5 & 7 = 5, not 7, a missing-field exception names id.
     */
    public AllowCredential(int seen, String type, String id, List<? extends Transport> transports, SerializationConstructorMarker marker) {
        // every field is required
        if (7 != (seen & 7)) {
            // throwMissingFieldException always throws. The throw null after it only ends the
            // branch, so Java treats the final fields as definitely assigned on every normal path.
            PluginExceptionsKt.throwMissingFieldException(seen, 7, Serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.type = type;
        this.id = id;
        // The cast only changes the generic view of the same list; no element is checked or
        // copied.
        this.transports = (List<Transport>) transports;
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The shared entry point for getting a KSerializer for this type; it always returns the
         * one Serializer instance.
         */
        public final KSerializer<AllowCredential> serializer() {
            return Serializer.INSTANCE;
        }

    }

    public static final class Serializer implements GeneratedSerializer<AllowCredential> {
        private Serializer() {
        }

        /**
         * Declared before the static block, so it already exists when the block passes it to the
         * descriptor.
         */
        public static final Serializer INSTANCE = new Serializer();

        private static final SerialDescriptor serialDesc;

        static {
            // The element names are the keys in the encoded form. Their order fixes indices 0, 1
            // and 2, which the seen bits, childSerializers, deserialize and writeSelf all rely on.
            // Reordering any one of these alone puts values into the wrong fields. false marks
            // every element as required.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.response.AllowCredential", INSTANCE, 3);
            descriptor.addElement("type", false);
            descriptor.addElement("id", false);
            descriptor.addElement("transports", false);
            serialDesc = descriptor;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return serialDesc;
        }


        @Override
        public KSerializer<?>[] childSerializers() {
            return new KSerializer[]{StringSerializer.INSTANCE, StringSerializer.INSTANCE, TransportListSerializer.INSTANCE};
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public AllowCredential deserialize(Decoder decoder) {
            String type;
            String id;
            List<? extends Transport> transports;

            int seen;

            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeDecoder cd = decoder.beginStructure(serialDesc);
            // Here the format promises every element in declared order, so all three are read
            // directly. seen becomes Integer.MAX_VALUE, with every bit set, so the constructor's
            // check passes.
            if (cd.decodeSequentially()) {
                type = cd.decodeStringElement(serialDesc, 0);
                id = cd.decodeStringElement(serialDesc, 1);
                transports = cd.decodeSerializableElement(serialDesc, 2, TransportListSerializer.INSTANCE, null);
                seen = Integer.MAX_VALUE;
            } else {
                boolean done = false;
                type = null;
                id = null;
                transports = null;
                seen = 0;
                while (!done) {
                    // -1 means no elements are left. Any other value names the element that comes
                    // next, so keys may arrive in any order. A repeated key overwrites the earlier
                    // value, and for transports the earlier list is passed in as the previous
                    // value.
                    int b = cd.decodeElementIndex(serialDesc);
                    switch (b) {
                        case -1:
                            done = true;
                            break;
                        case 0:
                            type = cd.decodeStringElement(serialDesc, 0);
                            seen |= 1;
                            break;
                        case 1:
                            id = cd.decodeStringElement(serialDesc, 1);
                            seen |= 2;
                            break;
                        case 2:
                            transports = cd.decodeSerializableElement(serialDesc, 2, TransportListSerializer.INSTANCE, transports);
                            seen |= 4;
                            break;
                        default:
                            throw new UnknownFieldException(b);
                    }
                }
            }
            // Runs before the constructor, so a format can close the structure before any
            // required-field check can throw.
            cd.endStructure(serialDesc);

            // A field still null here has its bit unset, so the constructor throws instead of
            // storing the null.
            return new AllowCredential(seen, type, id, transports, null);
        }

        @Override
        public void serialize(Encoder encoder, AllowCredential value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            AllowCredential.writeSelf(value, output, serialDesc);
            output.endStructure(serialDesc);
        }
    }

    /**
     * Writes all three elements every time, in index order; none is optional, so nothing is
     * skipped.
     */
    public static final void writeSelf(AllowCredential self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        output.encodeStringElement(serialDesc, 0, self.type);
        output.encodeStringElement(serialDesc, 1, self.id);
        output.encodeSerializableElement(serialDesc, 2, TransportListSerializer.INSTANCE, self.transports);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AllowCredential)) {
            return false;
        }
        AllowCredential that = (AllowCredential) other;
        if (!Intrinsics.areEqual(this.type, that.type)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.id, that.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.transports, that.transports)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Starts at 0 and folds each field in as result * 31 + hash, with 0 for null. The result
        // is (hash(type) * 31 + hash(id)) * 31 + hash(transports), built from the same fields that
        // equals compares.
        int result = 0;
        result = result * 31 + (this.type != null ? this.type.hashCode() : 0);
        result = result * 31 + (this.id != null ? this.id.hashCode() : 0);
        result = result * 31 + (this.transports != null ? this.transports.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AllowCredential(");
        sb.append("type=" + this.type);
        sb.append(", ");
        sb.append("id=" + this.id);
        sb.append(", ");
        sb.append("transports=" + this.transports);
        sb.append(")");
        return sb.toString();
    }

}
