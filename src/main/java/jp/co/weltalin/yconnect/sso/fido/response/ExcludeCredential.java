/*
 * Holds one entry of a credential list decoded by kotlinx.serialization: a string type, a string
 * id and a list of Transport values. The nested $serializer owns a three-element descriptor with
 * type, id and transports at indices 0, 1 and 2. It decodes either element by element or
 * sequentially, recording in a bit mask which elements it saw, and the mask constructor then
 * rejects any instance that lacks one. Transports go through TransportListSerializer in both
 * directions. Companion.serializer() is the entry point that hands out the single $serializer
 * instance.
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

public final class ExcludeCredential {
    public static final Companion Companion = new Companion(null);
    private final String id;
    private final String type;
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
     * Bit 0 is type, bit 1 is id and bit 2 is transports, matching the descriptor indices.
     * Example: a payload with only type and id gives seen 3, and 3 & 7 is 3, not 7, so the
     * missing-field exception reports transports.
     */
    public ExcludeCredential(int seen, String type, String id, List<? extends Transport> transports, SerializationConstructorMarker serializationConstructorMarker) {
        // all three fields are required
        if (7 != (seen & 7)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 7, ExcludeCredential.Companion.serializer().getDescriptor());
            throw null;
        }
        this.type = type;
        this.id = id;
        this.transports = (List<Transport>) transports;
    }

    /**
     * Writes the three elements in descriptor order; the indices passed here must stay equal to
     * those added in the static block, or a format will attach values to the wrong names.
     */
    public static final void writeSelf(ExcludeCredential self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        output.encodeStringElement(serialDesc, 0, self.type);
        output.encodeStringElement(serialDesc, 1, self.id);
        output.encodeSerializableElement(serialDesc, 2, TransportListSerializer.INSTANCE, self.transports);
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ExcludeCredential) {
                ExcludeCredential excludeCredential = (ExcludeCredential) other;
                // Compares all three fields; through Intrinsics.areEqual a null field equals only
                // a null field.
                if (Intrinsics.areEqual(this.type, excludeCredential.type) && Intrinsics.areEqual(this.id, excludeCredential.id) && Intrinsics.areEqual(this.transports, excludeCredential.transports)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Standard 31-based combine in the order type, id, transports, with 0 for a null field; e.g.
     * type hash 5 and id hash 2 with null transports give (5*31+2)*31 = 4867.
     */
    public int hashCode() {
        String type = this.type;
        int result = (type != null ? type.hashCode() : 0) * 31;
        String id = this.id;
        int result2 = (result + (id != null ? id.hashCode() : 0)) * 31;
        List<Transport> list = this.transports;
        return result2 + (list != null ? list.hashCode() : 0);
    }

    public String toString() {
        return "ExcludeCredential(type=" + this.type + ", id=" + this.id + ", transports=" + this.transports + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer<ExcludeCredential> serializer() {
            return ExcludeCredential.$serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<ExcludeCredential> {
        public static final $serializer INSTANCE;
        private static final SerialDescriptor descriptor;

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            // The element count 3 must match the addElement calls below; each element is added as
            // non-optional (false), so a format will not treat any of them as skippable.
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.response.ExcludeCredential", serializer, 3);
            generatedDescriptor.addElement("type", false);
            generatedDescriptor.addElement("id", false);
            generatedDescriptor.addElement("transports", false);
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
            // Order follows the descriptor indices: two string elements, then the transport list.
            return new KSerializer[]{stringSerializer, stringSerializer, TransportListSerializer.INSTANCE};
        }

        @Override
        public ExcludeCredential deserialize(Decoder decoder) {
            int seen;
            String type;
            String id;
            List list;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = descriptor;
            CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
            // decodeSequentially is true only for formats that promise every element in index
            // order; all other formats go through the index loop below.
            if (!composite.decodeSequentially()) {
                list = null;
                type = null;
                id = null;
                boolean reading = true;
                int mask = 0;
                while (reading) {
                    // -1 marks the end of the structure; any index past 2 is a field the
                    // descriptor does not know, and it aborts with UnknownFieldException.
                    int index = composite.decodeElementIndex(serialDescriptor);
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        type = composite.decodeStringElement(serialDescriptor, 0);
                        mask |= 1;
                    } else if (index == 1) {
                        id = composite.decodeStringElement(serialDescriptor, 1);
                        mask |= 2;
                    } else if (index == 2) {
                        // The current list is passed as the previous value, so a repeated
                        // transports element reaches the serializer together with what was read
                        // before.
                        list = (List) composite.decodeSerializableElement(serialDescriptor, 2, TransportListSerializer.INSTANCE, list);
                        mask |= 4;
                    } else {
                        throw new UnknownFieldException(index);
                    }
                }
                seen = mask;
            } else {
                type = composite.decodeStringElement(serialDescriptor, 0);
                id = composite.decodeStringElement(serialDescriptor, 1);
                list = (List) composite.decodeSerializableElement(serialDescriptor, 2, TransportListSerializer.INSTANCE, null);
                // Every bit is set, so the constructor's check against 7 passes without tracking
                // each element.
                seen = Integer.MAX_VALUE;
            }
            composite.endStructure(serialDescriptor);
            // The mask check happens inside this constructor, after endStructure, so missing
            // elements are reported only once the whole object has been consumed.
            return new ExcludeCredential(seen, type, id, list, null);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, ExcludeCredential value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDescriptor = descriptor;
            CompositeEncoder composite = encoder.beginStructure(serialDescriptor);
            ExcludeCredential.writeSelf(value, composite, serialDescriptor);
            composite.endStructure(serialDescriptor);
        }
    }
}
