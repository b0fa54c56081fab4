/*
 * Pairs a credential id string with its AssertionInfoResponse and maps them to a
 * kotlinx.serialization structure with elements "id" and "response". The nested $serializer reads
 * the elements in any order, or in one fixed sequence when the decoder allows it, and records each
 * element it sees in a bit mask. The mask-taking constructor then rejects a result that lacks
 * either element. For output, serialize opens the structure and calls the static write, which
 * emits both elements in descriptor index order. Equality, hashing and toString all use both
 * fields.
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

public final class AssertionInfo {

    private final AssertionInfoResponse response;

    private final String id;

    public AssertionInfo(String id, AssertionInfoResponse response) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(response, "response");
        this.id = id;
        this.response = response;
    }

    // Used by the serializer; seen1 marks which fields were read.
    public AssertionInfo(int seen1, String id, AssertionInfoResponse response, SerializationConstructorMarker serializationConstructorMarker) {
        // Bit 1 stands for id and bit 2 for response, and both are required. For seen1 = 1 (only
        // id read), 1 & 3 = 1, which differs from 3, so a missing-field exception naming the
        // absent element is thrown. The throw null after it is never reached.
        if (3 != (seen1 & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen1, 3, AssertionInfo.$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.id = id;
        this.response = response;
    }

    /**
     * The single serializer for this type, reachable through Companion.serializer(). Its element
     * indices 0 and 1 must agree with childSerializers, deserialize, write and the descriptor
     * built in the static block.
     */
    public static final class $serializer implements GeneratedSerializer<AssertionInfo> {

        public static final AssertionInfo.$serializer INSTANCE;

        private static final SerialDescriptor descriptor;

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Array positions match the element indices: position 0 is the id string and position
            // 1 uses the nested response serializer.
            return new KSerializer[]{StringSerializer.INSTANCE, AssertionInfoResponse.$serializer.INSTANCE};
        }

        @Override
        public AssertionInfo deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");

            SerialDescriptor descriptor = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(descriptor);
            String id = null;
            AssertionInfoResponse response = null;
            int bitMask = 0;

            // When decodeSequentially is true, the format promises every element in index order,
            // so both are read directly. Otherwise elements are read in whatever order the input
            // gives until decodeElementIndex returns -1.
            if (!input.decodeSequentially()) {
                while (true) {
                    int decodeElementIndex = input.decodeElementIndex(descriptor);

                    if (decodeElementIndex == -1) {
                        break;
                    } else if (decodeElementIndex == 0) {
                        id = input.decodeStringElement(descriptor, 0);
                        bitMask |= 1;
                    } else if (decodeElementIndex == 1) {
                        // The value decoded so far is passed in as the old value, so a repeated
                        // "response" key is handed to the decoder together with the earlier
                        // result.
                        response = input.decodeSerializableElement(descriptor, 1, AssertionInfoResponse.$serializer.INSTANCE, response);
                        bitMask |= 2;
                    } else {
                        // Any index other than 0 or 1 cannot belong to this two-element
                        // descriptor, so decoding stops with an exception.
                        throw new UnknownFieldException(decodeElementIndex);
                    }
                }
            } else {
                id = input.decodeStringElement(descriptor, 0);
                response = input.decodeSerializableElement(descriptor, 1, AssertionInfoResponse.$serializer.INSTANCE, null);
                // Setting every bit marks both elements as read, so the required-field check in
                // the constructor passes.
                bitMask = (Integer.MAX_VALUE);
            }

            // endStructure closes the object opened by beginStructure and must come after all
            // element reads.
            input.endStructure(descriptor);
            return new AssertionInfo(bitMask, id, response, null);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return AssertionInfo.$serializer.descriptor;
        }

        @Override
        public void serialize(Encoder encoder, AssertionInfo self) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(self, "value");

            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            AssertionInfo.write(self, output, serialDesc);
            output.endStructure(serialDesc);
        }

        static {
            AssertionInfo.$serializer serializer = new AssertionInfo.$serializer();
            INSTANCE = serializer;
            // The descriptor is built once in the static block with two elements. Passing false to
            // addElement marks an element as required, and the order of the addElement calls fixes
            // the indices that the rest of the serializer uses.
            PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.request.AssertionInfo", serializer, 2);
            serialDesc.addElement("id", false);
            serialDesc.addElement("response", false);
            descriptor = serialDesc;
        }
    }

    /**
     * Lets callers obtain the serializer as AssertionInfo.Companion.serializer().
     */
    public static final AssertionInfo.Companion Companion = new AssertionInfo.Companion(null);

    public static final class Companion {

        public final KSerializer<AssertionInfo> serializer() {
            return AssertionInfo.$serializer.INSTANCE;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

    /**
     * Writes id at index 0 and then response through its own serializer at index 1. Neither
     * element is skipped, because both are required.
     */
    public static final void write(jp.co.weltalin.yconnect.sso.fido.request.AssertionInfo self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        output.encodeStringElement(serialDesc, 0, self.id);
        output.encodeSerializableElement(serialDesc, 1, AssertionInfoResponse.$serializer.INSTANCE, self.response);
    }

    @Override
    public String toString() {
        return "AssertionInfo(id=" + this.id + ", response=" + this.response + ")";
    }

    @Override
    public int hashCode() {
        String id = this.id;
        // The hash is 31 * hash(id) + hash(response), with a null field counting as 0.
        int result = (id != null ? id.hashCode() : 0) * 31;
        AssertionInfoResponse response = this.response;
        return result + (response != null ? response.hashCode() : 0);
    }

    @Override
    public boolean equals(Object other) {
        // The same reference is equal at once. Otherwise the other object must be an AssertionInfo
        // whose id and response are both equal to this one's.
        if (this != other) {
            if (other instanceof AssertionInfo) {
                AssertionInfo info = (AssertionInfo) other;
                if (Intrinsics.areEqual(this.id, info.id) && Intrinsics.areEqual(this.response, info.response)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
