/*
 * Holds the three string parts of a signed assertion (client data JSON, authenticator data and
 * signature) and serializes them with kotlinx.serialization as a structure of three required
 * string elements. The nested $serializer decodes the elements in any order, or in one fixed
 * sequence when the decoder allows it. It sets one bit per element read, and the mask-taking
 * constructor rejects a result that misses any of them. Output goes through serialize into the
 * static write, which emits the elements in index order 0 to 2. AssertionInfo embeds this type as
 * its "response" element through the same serializer singleton.
 */
package jp.co.weltalin.yconnect.sso.fido.request;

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

public final class AssertionInfoResponse {

    private final String signature;

    private final String authenticatorData;

    private final String clientDataJSON;

    /**
     * The parameters come in element order (clientDataJSON, authenticatorData, signature), not in
     * field declaration order, so callers must pass the arguments in that order.
     */
    public AssertionInfoResponse(String clientDataJSON, String authenticatorData, String signature) {
        Intrinsics.checkNotNullParameter(clientDataJSON, "clientDataJSON");
        Intrinsics.checkNotNullParameter(authenticatorData, "authenticatorData");
        Intrinsics.checkNotNullParameter(signature, "signature");
        this.clientDataJSON = clientDataJSON;
        this.authenticatorData = authenticatorData;
        this.signature = signature;
    }

    // Used by the serializer; seen1 marks which fields were read.
    public AssertionInfoResponse(int seen1, String clientDataJSON, String authenticatorData, String signature, SerializationConstructorMarker serializationConstructorMarker) {
        // Mask 7 covers bit 1 (clientDataJSON), bit 2 (authenticatorData) and bit 4 (signature).
        // If only the first two were read, seen1 = 3 and 3 & 7 = 3, which differs from 7, so a
        // missing-field exception is thrown. The throw null after it is never reached.
        if (7 != (seen1 & 7)) {
            PluginExceptionsKt.throwMissingFieldException(seen1, 7, AssertionInfoResponse.$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.clientDataJSON = clientDataJSON;
        this.authenticatorData = authenticatorData;
        this.signature = signature;
    }

    public static final class $serializer implements GeneratedSerializer<AssertionInfoResponse> {

        public static final AssertionInfoResponse.$serializer INSTANCE;

        private static final SerialDescriptor descriptor;

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            KSerializer<?> string = StringSerializer.INSTANCE;
            // A single string serializer fills all three positions, matching the three string
            // elements at indices 0, 1 and 2.
            return new KSerializer[]{string, string, string};
        }

        @Override
        public AssertionInfoResponse deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");

            SerialDescriptor descriptor = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(descriptor);
            String clientDataJSON = null;
            String authenticatorData = null;
            String signature = null;
            // Each successful element read ORs in its bit (1, 2 or 4), and the constructor checks
            // the total against 7.
            int bitMask = 0;

            // The fixed-order path reads indices 0, 1 and 2 directly when decodeSequentially is
            // true. Otherwise the loop reads elements in input order until decodeElementIndex
            // returns -1.
            if (!input.decodeSequentially()) {
                while (true) {
                    int decodeElementIndex = input.decodeElementIndex(descriptor);

                    if (decodeElementIndex == -1) {
                        break;
                    } else if (decodeElementIndex == 0) {
                        clientDataJSON = input.decodeStringElement(descriptor, 0);
                        bitMask |= 1;
                    } else if (decodeElementIndex == 1) {
                        authenticatorData = input.decodeStringElement(descriptor, 1);
                        bitMask |= 2;
                    } else {
                        // Index 2 is the last valid element, the signature. Any other index is not
                        // part of this descriptor and ends decoding with an exception.
                        if (decodeElementIndex != 2) {
                            throw new UnknownFieldException(decodeElementIndex);
                        }

                        signature = input.decodeStringElement(descriptor, 2);
                        bitMask |= 4;
                    }
                }
            } else {
                clientDataJSON = input.decodeStringElement(descriptor, 0);
                authenticatorData = input.decodeStringElement(descriptor, 1);
                signature = input.decodeStringElement(descriptor, 2);
                // All bits are set because the fixed-order path has read every element, so the
                // required-field check passes.
                bitMask = (Integer.MAX_VALUE);
            }

            // The structure is closed before the object is built. The null marker argument only
            // selects the deserializing constructor.
            input.endStructure(descriptor);
            return new AssertionInfoResponse(bitMask, clientDataJSON, authenticatorData, signature, null);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return AssertionInfoResponse.$serializer.descriptor;
        }

        @Override
        public void serialize(Encoder encoder, AssertionInfoResponse self) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(self, "value");

            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            AssertionInfoResponse.write(self, output, serialDesc);
            output.endStructure(serialDesc);
        }

        static {
            AssertionInfoResponse.$serializer serializer = new AssertionInfoResponse.$serializer();
            INSTANCE = serializer;
            // Three elements are added, all with false, which marks them as required. Their order
            // sets indices 0, 1 and 2 and must agree with deserialize and write.
            PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.request.AssertionInfoResponse", serializer, 3);
            serialDesc.addElement("clientDataJSON", false);
            serialDesc.addElement("authenticatorData", false);
            serialDesc.addElement("signature", false);
            descriptor = serialDesc;
        }
    }

    /**
     * Lets callers obtain the serializer as AssertionInfoResponse.Companion.serializer().
     */
    public static final AssertionInfoResponse.Companion Companion = new AssertionInfoResponse.Companion(null);

    public static final class Companion {

        public final KSerializer<AssertionInfoResponse> serializer() {
            return AssertionInfoResponse.$serializer.INSTANCE;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

    /**
     * Every element is written unconditionally in index order, because none of them has a default
     * value.
     */
    public static final void write(AssertionInfoResponse self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        output.encodeStringElement(serialDesc, 0, self.clientDataJSON);
        output.encodeStringElement(serialDesc, 1, self.authenticatorData);
        output.encodeStringElement(serialDesc, 2, self.signature);
    }

    @Override
    public String toString() {
        return "AssertionInfoResponse(clientDataJSON=" + this.clientDataJSON + ", authenticatorData=" + this.authenticatorData + ", signature=" + this.signature + ")";
    }

    @Override
    public int hashCode() {
        // The hash is (31 * hash(clientDataJSON) + hash(authenticatorData)) * 31 +
        // hash(signature), with a null field counting as 0. Two instances that are equal under
        // equals therefore hash alike.
        String clientDataJSON = this.clientDataJSON;
        int result = (clientDataJSON != null ? clientDataJSON.hashCode() : 0) * 31;
        String value = this.authenticatorData;
        int combined = ((value != null ? value.hashCode() : 0) + result) * 31;
        value = this.signature;
        return combined + (value != null ? value.hashCode() : 0);
    }

    @Override
    public boolean equals(Object other) {
        // The same reference is equal at once. Otherwise all three strings must match those of
        // another AssertionInfoResponse.
        if (this != other) {
            if (other instanceof AssertionInfoResponse) {
                AssertionInfoResponse response = (AssertionInfoResponse) other;
                if (Intrinsics.areEqual(this.clientDataJSON, response.clientDataJSON) && Intrinsics.areEqual(this.authenticatorData, response.authenticatorData) && Intrinsics.areEqual(this.signature, response.signature)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
