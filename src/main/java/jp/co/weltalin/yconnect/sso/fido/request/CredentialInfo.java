/*
 * Represents a credential with id, rawId, a nested CredentialInfoResponse and a type string, and
 * serializes it with kotlinx.serialization through the nested $serializer. Encoding writes id,
 * rawId and response every time, with response delegated to CredentialInfoResponse's serializer.
 * It writes type only when it differs from "public-key" or the encoder asks for defaults. Decoding
 * collects presence bits in seen. The serializer constructor requires bits 1, 2 and 4 and throws a
 * missing-field exception otherwise, while an absent type becomes "public-key".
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

public final class CredentialInfo {
    public static final Companion Companion = new Companion(null);
    private final String id;
    private final String rawId;
    private final CredentialInfoResponse response;
    private final String type;

    public static final class $serializer implements GeneratedSerializer<CredentialInfo> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor $$serialDesc;

        private $serializer() {
        }

        static {
            // Four elements; only type at index 3 is marked optional, so the first three must
            // appear in the input.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.request.CredentialInfo", INSTANCE, 4);
            descriptor.addElement("id", false);
            descriptor.addElement("rawId", false);
            descriptor.addElement("response", false);
            descriptor.addElement("type", true);
            $$serialDesc = descriptor;
        }

        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        /**
         * Index 2 uses the nested type's serializer, so the response object is read and written as
         * a nested structure.
         */
        public KSerializer<?>[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            return new KSerializer[]{stringSerializer, stringSerializer, CredentialInfoResponse.$serializer.INSTANCE, stringSerializer};
        }

        public CredentialInfo deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = $$serialDesc;
            CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
            String id = null;
            String rawId;
            CredentialInfoResponse response;
            String type;
            int seen;
            // In sequential mode all four elements are read in order and seen is all ones, so the
            // required-bit check in the constructor passes.
            if (beginStructure.decodeSequentially()) {
                id = beginStructure.decodeStringElement(serialDescriptor, 0);
                rawId = beginStructure.decodeStringElement(serialDescriptor, 1);
                response = beginStructure.decodeSerializableElement(serialDescriptor, 2, CredentialInfoResponse.$serializer.INSTANCE, null);
                type = beginStructure.decodeStringElement(serialDescriptor, 3);
                seen = Integer.MAX_VALUE;
            } else {
                rawId = null;
                response = null;
                type = null;
                seen = 0;
                while (true) {
                    // -1 ends the loop; indexes 0 to 3 set bits 1, 2, 4 and 8 respectively, and
                    // any other index throws UnknownFieldException.
                    int decodeElementIndex = beginStructure.decodeElementIndex(serialDescriptor);
                    if (decodeElementIndex == -1) {
                        break;
                    } else if (decodeElementIndex != 0) {
                        if (decodeElementIndex != 1) {
                            if (decodeElementIndex == 2) {
                                // The current response is passed as the previous-value argument of
                                // decodeSerializableElement; it is null until index 2 has been
                                // read once.
                                response = beginStructure.decodeSerializableElement(serialDescriptor, 2, CredentialInfoResponse.$serializer.INSTANCE, response);
                                seen |= 4;
                            } else if (decodeElementIndex == 3) {
                                type = beginStructure.decodeStringElement(serialDescriptor, 3);
                                seen |= 8;
                            } else {
                                throw new UnknownFieldException(decodeElementIndex);
                            }
                        } else {
                            rawId = beginStructure.decodeStringElement(serialDescriptor, 1);
                            seen |= 2;
                        }
                    } else {
                        id = beginStructure.decodeStringElement(serialDescriptor, 0);
                        seen |= 1;
                    }
                }
            }
            beginStructure.endStructure(serialDescriptor);
            // Locals still null here are accepted only for type; a missing id, rawId or response
            // leaves its bit clear and the constructor rejects it.
            return new CredentialInfo(seen, id, rawId, response, type, (SerializationConstructorMarker) null);
        }

        public void serialize(Encoder encoder, CredentialInfo credentialInfo) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(credentialInfo, "value");
            SerialDescriptor serialDescriptor = $$serialDesc;
            CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
            CredentialInfo.write$Self(credentialInfo, beginStructure, serialDescriptor);
            beginStructure.endStructure(serialDescriptor);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer<CredentialInfo> serializer() {
            return $serializer.INSTANCE;
        }
    }

    /**
     * All four arguments must be non-null; checkNotNullParameter throws and names the null one.
     */
    public CredentialInfo(String id, String rawId, CredentialInfoResponse response, String type) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(rawId, "rawId");
        Intrinsics.checkNotNullParameter(response, "response");
        Intrinsics.checkNotNullParameter(type, "type");
        this.id = id;
        this.rawId = rawId;
        this.response = response;
        this.type = type;
    }

    /**
     * Required elements are written unconditionally in index order; only type, which has a
     * default, can be skipped.
     */
    public static final void write$Self(CredentialInfo credentialInfo, CompositeEncoder compositeEncoder, SerialDescriptor serialDescriptor) {
        Intrinsics.checkNotNullParameter(credentialInfo, "self");
        Intrinsics.checkNotNullParameter(compositeEncoder, "output");
        Intrinsics.checkNotNullParameter(serialDescriptor, "serialDesc");
        compositeEncoder.encodeStringElement(serialDescriptor, 0, credentialInfo.id);
        compositeEncoder.encodeStringElement(serialDescriptor, 1, credentialInfo.rawId);
        // The nested object goes through CredentialInfoResponse.$serializer, which opens its own
        // structure for clientDataJSON and attestationObject.
        compositeEncoder.encodeSerializableElement(serialDescriptor, 2, CredentialInfoResponse.$serializer.INSTANCE, credentialInfo.response);
        // Example: type "public-key" with an encoder that drops defaults is omitted; decoding
        // later sees no bit 8 and restores "public-key".
        if (!Intrinsics.areEqual(credentialInfo.type, "public-key") || compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 3)) {
            compositeEncoder.encodeStringElement(serialDescriptor, 3, credentialInfo.type);
        }
    }

    // Bit 8 of mask means type takes its default value.
    public CredentialInfo(String id, String rawId, CredentialInfoResponse response, String type, int mask, DefaultConstructorMarker marker) {
        this(id, rawId, response, (mask & 8) != 0 ? "public-key" : type);
    }

    // Used by the serializer; seen holds one bit per decoded property, the first three are required.
    public CredentialInfo(int seen, String id, String rawId, CredentialInfoResponse response, String type, SerializationConstructorMarker serializationConstructorMarker) {
        // Example: input with id and response but no rawId gives seen 5; 5 & 7 is 5, not 7, so
        // throwMissingFieldException reports the element whose bit is absent and no object is
        // built.
        if (7 != (seen & 7)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 7, $serializer.INSTANCE.getDescriptor());
            // This line is not reached because throwMissingFieldException throws.
            throw null;
        }
        this.id = id;
        this.rawId = rawId;
        this.response = response;
        if ((seen & 8) != 0) {
            this.type = type;
        } else {
            this.type = "public-key";
        }
    }

    /**
     * Compares all four properties with areEqual, so the nested response is compared through its
     * own equals.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CredentialInfo)) {
            return false;
        }
        CredentialInfo credentialInfo = (CredentialInfo) obj;
        return Intrinsics.areEqual(this.id, credentialInfo.id) && Intrinsics.areEqual(this.rawId, credentialInfo.rawId) && Intrinsics.areEqual(this.response, credentialInfo.response) && Intrinsics.areEqual(this.type, credentialInfo.type);
    }

    /**
     * Folds the four hashes with multiplier 31 in declaration order, treating null as 0, over the
     * same fields equals compares.
     */
    public int hashCode() {
        String id = this.id;
        int result = (id != null ? id.hashCode() : 0) * 31;
        String rawId = this.rawId;
        result = (result + (rawId != null ? rawId.hashCode() : 0)) * 31;
        CredentialInfoResponse response = this.response;
        result = (result + (response != null ? response.hashCode() : 0)) * 31;
        String type = this.type;
        return result + (type != null ? type.hashCode() : 0);
    }

    public String toString() {
        String id = this.id;
        String rawId = this.rawId;
        CredentialInfoResponse response = this.response;
        String type = this.type;
        return "CredentialInfo(id=" + id + ", rawId=" + rawId + ", response=" + response + ", type=" + type + ")";
    }
}
