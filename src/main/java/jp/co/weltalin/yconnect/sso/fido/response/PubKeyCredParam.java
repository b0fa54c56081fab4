/*
 * Models one key parameter entry with a string type and an int alg, decoded and encoded through
 * the nested kotlinx.serialization $serializer. The descriptor lists type at index 0 and alg at
 * index 1. deserialize fills both either in index order or by looping over the reported indices,
 * setting bit 0 or bit 1 of a mask, and the mask constructor throws if either bit is missing.
 * Companion.serializer() returns the shared $serializer, whose descriptor the constructor also
 * uses to report missing fields.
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
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

public final class PubKeyCredParam {
    public static final Companion Companion = new Companion(null);
    private final int alg;
    private final String type;

    public final int getAlg() {
        return this.alg;
    }

    public final String getType() {
        return this.type;
    }

    /**
     * Bit 0 marks type and bit 1 marks alg. Example: a payload with only alg yields seen 2, and 2
     * & 3 is 2, so the constructor throws and reports type instead of building an object with a
     * null type.
     */
    public PubKeyCredParam(int seen, String type, int alg, SerializationConstructorMarker serializationConstructorMarker) {
        // both fields are required
        if (3 != (seen & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 3, PubKeyCredParam.Companion.serializer().getDescriptor());
            throw null;
        }
        this.type = type;
        this.alg = alg;
    }

    /**
     * Element indices 0 and 1 here must match the order set up in the descriptor's static block.
     */
    public static final void writeSelf(PubKeyCredParam self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        output.encodeStringElement(serialDesc, 0, self.type);
        output.encodeIntElement(serialDesc, 1, self.alg);
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PubKeyCredParam) {
                PubKeyCredParam pubKeyCredParam = (PubKeyCredParam) other;
                if (Intrinsics.areEqual(this.type, pubKeyCredParam.type) && this.alg == pubKeyCredParam.alg) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        String type = this.type;
        // alg joins the hash directly as an int; e.g. type hash 4 and alg -7 give 4*31 + (-7) =
        // 117.
        return ((type != null ? type.hashCode() : 0) * 31) + this.alg;
    }

    public String toString() {
        return "PubKeyCredParam(type=" + this.type + ", alg=" + this.alg + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer<PubKeyCredParam> serializer() {
            return PubKeyCredParam.$serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<PubKeyCredParam> {
        public static final $serializer INSTANCE;
        private static final SerialDescriptor descriptor;

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            // Two elements, both added as required; the serial name is the fully qualified class
            // name.
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.response.PubKeyCredParam", serializer, 2);
            generatedDescriptor.addElement("type", false);
            generatedDescriptor.addElement("alg", false);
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
            // String for type at index 0 and Int for alg at index 1, matching the descriptor.
            return new KSerializer[]{StringSerializer.INSTANCE, IntSerializer.INSTANCE};
        }

        @Override
        public PubKeyCredParam deserialize(Decoder decoder) {
            int alg;
            String type;
            int seen;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = descriptor;
            CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
            // Formats that cannot guarantee index order return false here and take the loop, which
            // accepts the two elements in any order.
            if (!composite.decodeSequentially()) {
                type = null;
                // alg has no null state, so 0 fills it until it is read; if it is never read, the
                // mask lacks bit 1 and the constructor throws, so this 0 never reaches a caller.
                int readAlg = 0;
                int mask = 0;
                boolean reading = true;
                while (reading) {
                    int index = composite.decodeElementIndex(serialDescriptor);
                    // -1 ends the object; any other unknown index throws UnknownFieldException
                    // instead of being skipped.
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        type = composite.decodeStringElement(serialDescriptor, 0);
                        mask |= 1;
                    } else if (index == 1) {
                        readAlg = composite.decodeIntElement(serialDescriptor, 1);
                        mask |= 2;
                    } else {
                        throw new UnknownFieldException(index);
                    }
                }
                alg = readAlg;
                seen = mask;
            } else {
                type = composite.decodeStringElement(serialDescriptor, 0);
                alg = composite.decodeIntElement(serialDescriptor, 1);
                // All bits are set, so the constructor's check against 3 passes; sequential mode
                // reads both elements unconditionally.
                seen = Integer.MAX_VALUE;
            }
            composite.endStructure(serialDescriptor);
            // The required-field check runs here, after endStructure has consumed the object.
            return new PubKeyCredParam(seen, type, alg, null);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, PubKeyCredParam value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDescriptor = descriptor;
            // serialize wraps writeSelf in a beginStructure/endStructure pair, so the format emits
            // one object holding both elements.
            CompositeEncoder composite = encoder.beginStructure(serialDescriptor);
            PubKeyCredParam.writeSelf(value, composite, serialDescriptor);
            composite.endStructure(serialDescriptor);
        }
    }
}
