/*
 * Holds one request body of seven values (a CredentialInfo, a redirect URL, dispName, from, os,
 * type and ckey) as an immutable value object, and converts it to and from kotlinx.serialization
 * formats. serialize passes each instance to writeSelf, which leaves out redirectUrl, from, os and
 * type whenever they equal their defaults. deserialize collects elements and a bit mask and hands
 * them to the seenMask constructor, which supplies those four defaults when they are absent and
 * throws unless credentialInfo, dispName and ckey were all read. Element positions 0 to 6 must
 * agree across writeSelf, deserialize, childSerializers and the addElement calls in the static
 * block.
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

public final class AttestationResultRequest {

    private final CredentialInfo credentialInfo;

    private final String redirectUrl;

    private final String dispName;

    private final String from;

    private final String os;

    private final String type;

    private final String ckey;

    /**
     * Stores all seven arguments unchanged; the optional fields get defaults only through the
     * mask-taking constructors.
     */
    public AttestationResultRequest(
            CredentialInfo credentialInfo,
            String redirectUrl,
            String dispName,
            String from,
            String os,
            String type,
            String ckey) {
        this.credentialInfo = credentialInfo;
        this.redirectUrl = redirectUrl;
        this.dispName = dispName;
        this.from = from;
        this.os = os;
        this.type = type;
        this.ckey = ckey;
    }

    // Optional fields still holding their default value are written only if the encoder asks for defaults.
    public static final void writeSelf(AttestationResultRequest self, CompositeEncoder output,
            SerialDescriptor serialDesc) {
        // credentialInfo has no default, so it is always written first, using CredentialInfo's own
        // serializer.
        output.encodeSerializableElement(serialDesc, 0, CredentialInfo.$serializer.INSTANCE, self.credentialInfo);
        // Compared by value, so an explicitly passed default is omitted as well, unless the
        // encoder asks for defaults at index 1.
        if (!Intrinsics.areEqual(self.redirectUrl, "https://sso.example/v2/authorization")
                || output.shouldEncodeElementDefault(serialDesc, 1)) {
            output.encodeStringElement(serialDesc, 1, self.redirectUrl);
        }
        // dispName is required and written every time, at index 2.
        output.encodeStringElement(serialDesc, 2, self.dispName);
        // from at index 3 follows the same rule: written only when it differs from its default or
        // defaults are requested.
        if (!Intrinsics.areEqual(self.from, "app_cushion") || output.shouldEncodeElementDefault(serialDesc, 3)) {
            output.encodeStringElement(serialDesc, 3, self.from);
        }
        // os at index 4 is left out when it equals the platform default string.
        if (!Intrinsics.areEqual(self.os, "Android") || output.shouldEncodeElementDefault(serialDesc, 4)) {
            output.encodeStringElement(serialDesc, 4, self.os);
        }
        // type at index 5 follows the same default-skipping rule.
        if (!Intrinsics.areEqual(self.type, "yconnect") || output.shouldEncodeElementDefault(serialDesc, 5)) {
            output.encodeStringElement(serialDesc, 5, self.type);
        }
        // ckey is required and always written last, at index 6.
        output.encodeStringElement(serialDesc, 6, self.ckey);
    }

    // Used by the serializer; seenMask flags the fields read from the input, missing optional ones get defaults.
    public AttestationResultRequest(int seenMask, CredentialInfo credentialInfo, String redirectUrl,
            String dispName, String from, String os, String type, String ckey,
            SerializationConstructorMarker marker) {
        // 0x45 is binary 1000101: bits 1, 4 and 64 for credentialInfo, dispName and ckey. Example:
        // seenMask 69 (only those three read) passes, and all four optional fields take defaults;
        // seenMask 5 (ckey missing) gives 5, not 69, so an exception is thrown.
        if (69 != (seenMask & 0x45)) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 69, $serializer.INSTANCE.getDescriptor());
        }
        this.credentialInfo = credentialInfo;
        // Bit 2 is element 1; when it is clear, the null from deserialize is replaced by the
        // default URL.
        if ((seenMask & 2) != 0) {
            this.redirectUrl = redirectUrl;
        } else {
            this.redirectUrl = "https://sso.example/v2/authorization";
        }
        this.dispName = dispName;
        // Bit 8 belongs to from, element 3.
        if ((seenMask & 8) != 0) {
            this.from = from;
        } else {
            this.from = "app_cushion";
        }
        // 0x10 is element 4, os, and 0x20 below is element 5, type.
        if ((seenMask & 0x10) != 0) {
            this.os = os;
        } else {
            this.os = "Android";
        }
        if ((seenMask & 0x20) != 0) {
            this.type = type;
        } else {
            this.type = "yconnect";
        }
        // Assigned directly because the required-field check above has already passed.
        this.ckey = ckey;
    }

    // Replaces each argument whose bit is set in mask with its default value.
    public AttestationResultRequest(CredentialInfo credentialInfo, String redirectUrl, String dispName, String from,
            String os, String type, String ckey, int mask, DefaultConstructorMarker marker) {
        // Only bits 2, 8, 16 and 32 matter; for example, mask 58 (2+8+16+32) replaces all four
        // optional arguments, while mask 8 replaces only from.
        this(credentialInfo, (mask & 2) != 0 ? "https://sso.example/v2/authorization" : redirectUrl, dispName,
                (mask & 8) != 0 ? "app_cushion" : from, (mask & 0x10) != 0 ? "Android" : os,
                (mask & 0x20) != 0 ? "yconnect" : type, ckey);
    }

    @Override
    public int hashCode() {
        // Combines the seven fields in declaration order with multiplier 31, counting null as 0,
        // in step with equals.
        int result = credentialInfo != null ? credentialInfo.hashCode() : 0;
        result = 31 * result + (redirectUrl != null ? redirectUrl.hashCode() : 0);
        result = 31 * result + (dispName != null ? dispName.hashCode() : 0);
        result = 31 * result + (from != null ? from.hashCode() : 0);
        result = 31 * result + (os != null ? os.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (ckey != null ? ckey.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof AttestationResultRequest) {
            AttestationResultRequest compare = (AttestationResultRequest) other;
            // Null-safe comparison of every field, in the same order that hashCode uses.
            return Intrinsics.areEqual(credentialInfo, compare.credentialInfo)
                    && Intrinsics.areEqual(redirectUrl, compare.redirectUrl)
                    && Intrinsics.areEqual(dispName, compare.dispName)
                    && Intrinsics.areEqual(from, compare.from)
                    && Intrinsics.areEqual(os, compare.os)
                    && Intrinsics.areEqual(type, compare.type)
                    && Intrinsics.areEqual(ckey, compare.ckey);
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // Prints all fields, including dispName and ckey.
        return "AttestationResultRequest(credentialInfo=" + credentialInfo
                + ", redirectUrl=" + redirectUrl
                + ", dispName=" + dispName
                + ", from=" + from
                + ", os=" + os
                + ", type=" + type
                + ", ckey=" + ckey + ")";
    }

    /**
     * Single Companion, built through the marker constructor with a null marker.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the shared $serializer singleton.
         */
        public final KSerializer<AttestationResultRequest> serializer() {
            return AttestationResultRequest.$serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<AttestationResultRequest> {

        /**
         * Must be declared before the static block, which passes INSTANCE into the descriptor;
         * declared after it, the descriptor would get null.
         */
        public static final AttestationResultRequest.$serializer INSTANCE = new AttestationResultRequest.$serializer();

        @Override
        public SerialDescriptor getDescriptor() {
            return AttestationResultRequest.$serializer.$$serialDesc;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Position 0 uses CredentialInfo's serializer and positions 1 to 6 use the string
            // serializer, matching the descriptor order.
            return new KSerializer[] {
                    CredentialInfo.$serializer.INSTANCE,
                    StringSerializer.INSTANCE,
                    StringSerializer.INSTANCE,
                    StringSerializer.INSTANCE,
                    StringSerializer.INSTANCE,
                    StringSerializer.INSTANCE,
                    StringSerializer.INSTANCE,
            };
        }

        @Override
        public AttestationResultRequest deserialize(Decoder decoder) {
            SerialDescriptor sd = AttestationResultRequest.$serializer.$$serialDesc;
            CompositeDecoder dec = decoder.beginStructure(sd);
            int bitMask = 0;
            CredentialInfo credentialInfo = null;
            String redirectUrl = null;
            String dispName = null;
            String from = null;
            String os = null;
            String type = null;
            String ckey = null;
            // Sequential mode: the decoder promises all seven elements in index order, so they are
            // read without looking up indices.
            if (dec.decodeSequentially()) {
                credentialInfo = dec.decodeSerializableElement(
                        sd,
                        0,
                        CredentialInfo.$serializer.INSTANCE,
                        credentialInfo);

                redirectUrl = dec.decodeStringElement(sd, 1);

                dispName = dec.decodeStringElement(sd, 2);

                from = dec.decodeStringElement(sd, 3);

                os = dec.decodeStringElement(sd, 4);

                type = dec.decodeStringElement(sd, 5);

                ckey = dec.decodeStringElement(sd, 6);

                // Setting every bit marks all fields as present, so the constructor neither throws
                // nor substitutes defaults.
                bitMask = Integer.MAX_VALUE;

            } else {
                loop:
                while (true) {
                    // The index comes from the input, so elements may arrive in any order or be
                    // missing; -1 means the structure has ended.
                    int index = dec.decodeElementIndex(sd);
                    switch (index) {
                        // The labeled break is needed because a plain break would only leave the
                        // switch and loop forever.
                        case -1: break loop;
                        case 0:
                            // The earlier value is passed in as the old value; if the key repeats,
                            // the last occurrence wins.
                            credentialInfo = dec.decodeSerializableElement(
                                    sd,
                                    0,
                                    CredentialInfo.$serializer.INSTANCE,
                                    credentialInfo);

                            // Each case sets bit 1 << index, the same bit the constructor tests
                            // for that field.
                            bitMask |= 1;
                            break;
                        case 1:
                            redirectUrl = dec.decodeStringElement(sd, 1);
                            bitMask |= 2;
                            break;
                        case 2:
                            dispName = dec.decodeStringElement(sd, 2);
                            bitMask |= 4;
                            break;
                        case 3:
                            from = dec.decodeStringElement(sd, 3);
                            bitMask |= 8;
                            break;
                        case 4:
                            os = dec.decodeStringElement(sd, 4);
                            bitMask |= 16;
                            break;
                        case 5:
                            type = dec.decodeStringElement(sd, 5);
                            bitMask |= 32;
                            break;
                        case 6:
                            ckey = dec.decodeStringElement(sd, 6);
                            bitMask |= 64;
                            break;
                        default:
                            // An index outside 0 to 6 stops decoding with UnknownFieldException.
                            throw new UnknownFieldException(index);
                    }
                }
            }
            // The structure is closed before construction, so a missing-field error comes only
            // after the input has been fully read.
            dec.endStructure(sd);

            // Passes null locals for unread elements; the mask decides whether each gets a default
            // or is rejected.
            return new AttestationResultRequest(
                    bitMask,
                    credentialInfo,
                    redirectUrl,
                    dispName,
                    from,
                    os,
                    type,
                    ckey,
                    null);
        }

        @Override
        public void serialize(
                Encoder encoder,
                AttestationResultRequest value) {
            SerialDescriptor sd = AttestationResultRequest.$serializer.$$serialDesc;
            CompositeEncoder dec = encoder.beginStructure(sd);
            // writeSelf must run between beginStructure and endStructure; the local named dec
            // holds an encoder.
            AttestationResultRequest.writeSelf(value, dec, sd);
            dec.endStructure(sd);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // No type parameters, so the library default answers.
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        static {
            // The element count of 7 must equal the number of addElement calls below.
            PluginGeneratedSerialDescriptor g =
                    new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.request.AttestationResultRequest",
                            INSTANCE,
                            7);

            // The flag marks optional elements: true exactly for redirectUrl, from, os and type,
            // the four fields with defaults in writeSelf and the seenMask constructor.
            g.addElement("credentialInfo", false);
            g.addElement("redirectUrl", true);
            g.addElement("dispName", false);
            g.addElement("from", true);
            g.addElement("os", true);
            g.addElement("type", true);
            g.addElement("ckey", false);

            $$serialDesc = g;
        }

        private static final SerialDescriptor $$serialDesc;

        private $serializer() {}
    }
}
