/*
 * Holds one request body of five values (a type string, an AuthenticatorSelection, an attestation
 * string, session and ckey) as an immutable value object, and converts it to and from
 * kotlinx.serialization formats. Writing goes through serialize into writeSelf, which leaves out
 * type and attestation when they still equal their defaults. Reading goes through deserialize into
 * the seenMask constructor, which supplies those same defaults when the input lacks them and
 * throws when authenticatorSelection, session or ckey is absent. The element positions 0 to 4
 * shared by writeSelf, deserialize, childSerializers and the addElement calls in the static block
 * must stay aligned. Companion.serializer() returns the single $serializer instance.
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

public final class AttestationOptionsRequest {

    private final String type;

    private final AuthenticatorSelection authenticatorSelection;

    private final String attestation;

    private final String session;

    private final String ckey;

    /**
     * Assigns all five arguments unchanged; defaults come only from the mask-taking constructors.
     */
    public AttestationOptionsRequest(
            String type,
            AuthenticatorSelection authenticatorSelection,
            String attestation,
            String session,
            String ckey) {
        this.type = type;
        this.authenticatorSelection = authenticatorSelection;
        this.attestation = attestation;
        this.session = session;
        this.ckey = ckey;
    }

    // Optional fields still holding their default value are written only if the encoder asks for defaults.
    public static final void writeSelf(AttestationOptionsRequest self, CompositeEncoder output,
            SerialDescriptor serialDesc) {
        // The default is compared by value, so an explicitly supplied default is also left out
        // unless the encoder's shouldEncodeElementDefault returns true for index 0.
        if (!Intrinsics.areEqual(self.type, "yconnect") || output.shouldEncodeElementDefault(serialDesc, 0)) {
            output.encodeStringElement(serialDesc, 0, self.type);
        }
        // The nested selection has no default, so it is always encoded, using
        // AuthenticatorSelection's own serializer.
        output.encodeSerializableElement(serialDesc, 1, AuthenticatorSelection.$serializer.INSTANCE,
                self.authenticatorSelection);
        // Same rule for attestation at index 2: any value other than the default string is
        // written.
        if (!Intrinsics.areEqual(self.attestation, "direct") || output.shouldEncodeElementDefault(serialDesc, 2)) {
            output.encodeStringElement(serialDesc, 2, self.attestation);
        }
        // session and ckey are required, so both are encoded every time, at indices 3 and 4.
        output.encodeStringElement(serialDesc, 3, self.session);
        output.encodeStringElement(serialDesc, 4, self.ckey);
    }

    // Used by the serializer; seenMask flags the fields read from the input, missing optional ones get defaults.
    public AttestationOptionsRequest(int seenMask, String type, AuthenticatorSelection authenticatorSelection,
            String attestation, String session, String ckey, SerializationConstructorMarker marker) {
        // 0x1a is binary 11010: bits 2, 8 and 16 for authenticatorSelection, session and ckey.
        // Example: seenMask 0b01111 (all but ckey) gives 0b01010 = 10, not 26, so a missing-field
        // exception is thrown.
        if (26 != (seenMask & 0x1a)) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 26, $serializer.INSTANCE.getDescriptor());
        }
        // Bit 1 marks type as read; when it is clear, the default replaces the null passed in by
        // deserialize.
        if ((seenMask & 1) != 0) {
            this.type = type;
        } else {
            this.type = "yconnect";
        }
        this.authenticatorSelection = authenticatorSelection;
        // Bit 4 plays the same role for attestation, element 2.
        if ((seenMask & 4) != 0) {
            this.attestation = attestation;
        } else {
            this.attestation = "direct";
        }
        // Assigned directly because the mask check above guarantees that both were present.
        this.session = session;
        this.ckey = ckey;
    }

    // Replaces each argument whose bit is set in mask with its default value.
    public AttestationOptionsRequest(String type, AuthenticatorSelection authenticatorSelection, String attestation,
            String session, String ckey, int mask, DefaultConstructorMarker marker) {
        // Only bits 1 and 4 matter, because only type and attestation have defaults; for example,
        // mask 4 replaces attestation and keeps the given type.
        this((mask & 1) != 0 ? "yconnect" : type, authenticatorSelection,
                (mask & 4) != 0 ? "direct" : attestation, session, ckey);
    }

    @Override
    public int hashCode() {
        // Folds the five fields in declaration order with multiplier 31, counting null as 0, over
        // the same fields that equals compares.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (authenticatorSelection != null ? authenticatorSelection.hashCode() : 0);
        result = 31 * result + (attestation != null ? attestation.hashCode() : 0);
        result = 31 * result + (session != null ? session.hashCode() : 0);
        result = 31 * result + (ckey != null ? ckey.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof AttestationOptionsRequest) {
            AttestationOptionsRequest compare = (AttestationOptionsRequest) other;
            // Compares all five fields with null-safe equality, so two nulls are treated as equal.
            return Intrinsics.areEqual(type, compare.type)
                    && Intrinsics.areEqual(authenticatorSelection, compare.authenticatorSelection)
                    && Intrinsics.areEqual(attestation, compare.attestation)
                    && Intrinsics.areEqual(session, compare.session)
                    && Intrinsics.areEqual(ckey, compare.ckey);
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // Includes session and ckey in plain text.
        return "AttestationOptionsRequest(type=" + type
                + ", authenticatorSelection=" + authenticatorSelection
                + ", attestation=" + attestation
                + ", session=" + session
                + ", ckey=" + ckey + ")";
    }

    /**
     * Created once, through the marker constructor with a null marker.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Always returns the same $serializer singleton.
         */
        public final KSerializer<AttestationOptionsRequest> serializer() {
            return AttestationOptionsRequest.$serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<AttestationOptionsRequest> {

        /**
         * Declared ahead of the static block, which passes INSTANCE into the descriptor; placed
         * later, the descriptor would receive null.
         */
        public static final AttestationOptionsRequest.$serializer INSTANCE = new AttestationOptionsRequest.$serializer();

        @Override
        public SerialDescriptor getDescriptor() {
            return AttestationOptionsRequest.$serializer.$$serialDesc;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Index 1 uses AuthenticatorSelection's serializer and the other four use the string
            // serializer, in descriptor order.
            return new KSerializer[] {
                    StringSerializer.INSTANCE,
                    AuthenticatorSelection.$serializer.INSTANCE,
                    StringSerializer.INSTANCE,
                    StringSerializer.INSTANCE,
                    StringSerializer.INSTANCE};
        }

        @Override
        public AttestationOptionsRequest deserialize(Decoder decoder) {
            SerialDescriptor sd = AttestationOptionsRequest.$serializer.$$serialDesc;
            CompositeDecoder dec = decoder.beginStructure(sd);
            int bitMask = 0;
            String type = null;
            AuthenticatorSelection authenticatorSelection = null;
            String attestation = null;
            String session = null;
            String ckey = null;
            // This path is taken when the decoder promises every element in index order with none
            // omitted, so all five are read without looking up indices.
            if (dec.decodeSequentially()) {
                type = dec.decodeStringElement(sd, 0);

                authenticatorSelection = dec.decodeSerializableElement(
                        sd,
                        1,
                        AuthenticatorSelection.$serializer.INSTANCE,
                        authenticatorSelection);

                attestation = dec.decodeStringElement(sd, 2);

                session = dec.decodeStringElement(sd, 3);

                ckey = dec.decodeStringElement(sd, 4);

                // Setting every bit marks all fields as read, so the constructor keeps the decoded
                // values and the required check passes.
                bitMask = Integer.MAX_VALUE;

            } else {
                while (true) {
                    // -1 means the structure is finished; other values are element positions,
                    // which may arrive in any order or be absent.
                    int index = dec.decodeElementIndex(sd);
                    if (index != -1) {
                        switch (index) {
                            case 0:
                                type = dec.decodeStringElement(sd, 0);
                                bitMask |= 1;
                                break;
                            case 1:
                                // The current value is passed in as the old value, so if the key
                                // repeats, the later occurrence replaces it.
                                authenticatorSelection = dec.decodeSerializableElement(
                                        sd,
                                        1,
                                        AuthenticatorSelection.$serializer.INSTANCE,
                                        authenticatorSelection);

                                // Each case sets the bit matching its index (1 << index), which
                                // the constructor tests when checking required fields and choosing
                                // defaults.
                                bitMask |= 2;
                                break;
                            case 2:
                                attestation = dec.decodeStringElement(sd, 2);
                                bitMask |= 4;
                                break;
                            case 3:
                                session = dec.decodeStringElement(sd, 3);
                                bitMask |= 8;
                                break;
                            case 4:
                                ckey = dec.decodeStringElement(sd, 4);
                                bitMask |= 16;
                                break;
                            default:
                                // Any index outside 0 to 4 aborts decoding with
                                // UnknownFieldException.
                                throw new UnknownFieldException(index);
                        }
                        continue;
                    }
                    break;
                }
            }
            // Closing the structure before construction means missing-field errors are raised only
            // after the whole input has been consumed.
            dec.endStructure(sd);

            // Locals that were never read are still null; the mask decides whether each is
            // replaced by a default or rejected.
            return new AttestationOptionsRequest(
                    bitMask,
                    type,
                    authenticatorSelection,
                    attestation,
                    session,
                    ckey,
                    null);
        }

        @Override
        public void serialize(
                Encoder encoder,
                AttestationOptionsRequest value) {
            SerialDescriptor sd = AttestationOptionsRequest.$serializer.$$serialDesc;
            CompositeEncoder dec = encoder.beginStructure(sd);
            // The call order is fixed: begin the structure, write the fields, then end it. The
            // local called dec is an encoder.
            AttestationOptionsRequest.writeSelf(value, dec, sd);
            dec.endStructure(sd);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // With no type parameters, the library default provides the result.
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        static {
            // The element count of 5 must match the number of addElement calls that follow.
            PluginGeneratedSerialDescriptor g =
                    new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.request.AttestationOptionsRequest",
                            INSTANCE,
                            5);

            // true marks an element optional; only type and attestation carry it, matching the
            // defaults in writeSelf and the seenMask constructor.
            g.addElement("type", true);
            g.addElement("authenticatorSelection", false);
            g.addElement("attestation", true);
            g.addElement("session", false);
            g.addElement("ckey", false);

            $$serialDesc = g;
        }

        private static final SerialDescriptor $$serialDesc;

        private $serializer() {}
    }
}
