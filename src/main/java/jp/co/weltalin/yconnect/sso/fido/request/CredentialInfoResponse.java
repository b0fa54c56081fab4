/*
 * Holds two required strings, clientDataJSON and attestationObject, and serializes them with
 * kotlinx.serialization for use as the response element of CredentialInfo. The descriptor puts
 * clientDataJSON at index 0 and attestationObject at index 1. write$Self, deserialize and the
 * serializer constructor all use that index order rather than the field declaration order. Neither
 * element has a default, so encoding writes both every time and decoding fails with a
 * missing-field exception unless both bits of seen are set.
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

public final class CredentialInfoResponse {
    public static final Companion Companion = new Companion(null);
    private final String attestationObject;
    private final String clientDataJSON;

    public static final class $serializer implements GeneratedSerializer<CredentialInfoResponse> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor $$serialDesc;

        private $serializer() {
        }

        static {
            // Two elements, neither optional; the serial name is the class's fully qualified name.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.request.CredentialInfoResponse", INSTANCE, 2);
            // clientDataJSON is registered first, giving it index 0 and presence bit 1;
            // attestationObject gets index 1 and bit 2.
            descriptor.addElement("clientDataJSON", false);
            descriptor.addElement("attestationObject", false);
            $$serialDesc = descriptor;
        }

        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        /**
         * Both child serializers are strings, ordered to match indexes 0 and 1.
         */
        public KSerializer<?>[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            return new KSerializer[]{stringSerializer, stringSerializer};
        }

        public CredentialInfoResponse deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = $$serialDesc;
            CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
            String clientDataJSON;
            String attestationObject;
            int seen;
            // Sequential mode reads index 0 then index 1 and sets seen to all ones, which
            // satisfies the required-bit check.
            if (beginStructure.decodeSequentially()) {
                clientDataJSON = beginStructure.decodeStringElement(serialDescriptor, 0);
                attestationObject = beginStructure.decodeStringElement(serialDescriptor, 1);
                seen = Integer.MAX_VALUE;
            } else {
                clientDataJSON = null;
                attestationObject = null;
                seen = 0;
                while (true) {
                    // -1 ends the structure; index 0 sets bit 1, index 1 sets bit 2, and any other
                    // index throws UnknownFieldException.
                    int decodeElementIndex = beginStructure.decodeElementIndex(serialDescriptor);
                    if (decodeElementIndex == -1) {
                        break;
                    } else if (decodeElementIndex != 0) {
                        if (decodeElementIndex != 1) {
                            throw new UnknownFieldException(decodeElementIndex);
                        } else {
                            attestationObject = beginStructure.decodeStringElement(serialDescriptor, 1);
                            seen |= 2;
                        }
                    } else {
                        clientDataJSON = beginStructure.decodeStringElement(serialDescriptor, 0);
                        seen |= 1;
                    }
                }
            }
            // The structure is closed before construction, so a missing-field error is raised only
            // after the whole input object has been consumed.
            beginStructure.endStructure(serialDescriptor);
            // Example: input with only clientDataJSON leaves seen at 1, and the constructor throws
            // because 1 & 3 is 1, not 3.
            return new CredentialInfoResponse(seen, clientDataJSON, attestationObject, (SerializationConstructorMarker) null);
        }

        public void serialize(Encoder encoder, CredentialInfoResponse credentialInfoResponse) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(credentialInfoResponse, "value");
            SerialDescriptor serialDescriptor = $$serialDesc;
            CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
            CredentialInfoResponse.write$Self(credentialInfoResponse, beginStructure, serialDescriptor);
            beginStructure.endStructure(serialDescriptor);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer<CredentialInfoResponse> serializer() {
            return $serializer.INSTANCE;
        }
    }

    /**
     * Rejects null for either argument through checkNotNullParameter, which names the offending
     * parameter.
     */
    public CredentialInfoResponse(String clientDataJSON, String attestationObject) {
        Intrinsics.checkNotNullParameter(clientDataJSON, "clientDataJSON");
        Intrinsics.checkNotNullParameter(attestationObject, "attestationObject");
        this.clientDataJSON = clientDataJSON;
        this.attestationObject = attestationObject;
    }

    /**
     * Writes both elements unconditionally in descriptor order, between the beginStructure and
     * endStructure calls made by serialize.
     */
    public static final void write$Self(CredentialInfoResponse credentialInfoResponse, CompositeEncoder compositeEncoder, SerialDescriptor serialDescriptor) {
        Intrinsics.checkNotNullParameter(credentialInfoResponse, "self");
        Intrinsics.checkNotNullParameter(compositeEncoder, "output");
        Intrinsics.checkNotNullParameter(serialDescriptor, "serialDesc");
        compositeEncoder.encodeStringElement(serialDescriptor, 0, credentialInfoResponse.clientDataJSON);
        compositeEncoder.encodeStringElement(serialDescriptor, 1, credentialInfoResponse.attestationObject);
    }

    // Used by the serializer; seen holds one bit per decoded property, both are required.
    public CredentialInfoResponse(int seen, String clientDataJSON, String attestationObject, SerializationConstructorMarker serializationConstructorMarker) {
        // 3 covers bits 1 and 2; if either is clear, throwMissingFieldException reports the absent
        // element names from the descriptor and the following throw is not reached.
        if (3 != (seen & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 3, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.clientDataJSON = clientDataJSON;
        this.attestationObject = attestationObject;
    }

    /**
     * Compares both strings with areEqual, matching the two fields hashCode combines.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CredentialInfoResponse)) {
            return false;
        }
        CredentialInfoResponse credentialInfoResponse = (CredentialInfoResponse) obj;
        return Intrinsics.areEqual(this.clientDataJSON, credentialInfoResponse.clientDataJSON) && Intrinsics.areEqual(this.attestationObject, credentialInfoResponse.attestationObject);
    }

    /**
     * Combines the two string hashes as hash(clientDataJSON) * 31 + hash(attestationObject),
     * counting a null as 0; for example, two empty strings give 0 * 31 + 0 = 0.
     */
    public int hashCode() {
        int clientDataHash;
        String clientDataJSON = this.clientDataJSON;
        int attestationHash = 0;
        if (clientDataJSON != null) {
            clientDataHash = clientDataJSON.hashCode();
        } else {
            clientDataHash = 0;
        }
        int result = clientDataHash * 31;
        String attestationObject = this.attestationObject;
        if (attestationObject != null) {
            attestationHash = attestationObject.hashCode();
        }
        return result + attestationHash;
    }

    /**
     * Lists the fields in the same order as the constructor parameters, not the descriptor's index
     * order.
     */
    public String toString() {
        String clientDataJSON = this.clientDataJSON;
        String attestationObject = this.attestationObject;
        return "CredentialInfoResponse(clientDataJSON=" + clientDataJSON + ", attestationObject=" + attestationObject + ")";
    }
}
