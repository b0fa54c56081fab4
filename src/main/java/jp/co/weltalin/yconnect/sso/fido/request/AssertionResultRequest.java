/*
 * Holds one request body of four values (a type string, an AssertionInfo, a redirect URL and ckey)
 * as an immutable value object, and converts it to and from any kotlinx.serialization format.
 * Encoding runs serialize, then writeSelf, which leaves out type and redirectUrl when they equal
 * their defaults. Decoding runs deserialize, then the seenMask constructor, which fills in absent
 * optional fields with the same defaults and throws if assertionInfo or ckey is missing. The
 * element indices 0 to 3 used in writeSelf, deserialize and childSerializers must match the order
 * of the addElement calls in the descriptor's static block. Companion.serializer() hands out the
 * single $serializer instance.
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

public final class AssertionResultRequest {

    private final String type;

    private final AssertionInfo assertionInfo;

    private final String redirectUrl;

    private final String ckey;

    /**
     * Stores the arguments as given; defaults are applied only by the two mask-taking constructors
     * below.
     */
    public AssertionResultRequest(
            String type,
            AssertionInfo assertionInfo,
            String redirectUrl,
            String ckey) {
        this.type = type;
        this.assertionInfo = assertionInfo;
        this.redirectUrl = redirectUrl;
        this.ckey = ckey;
    }

    // Optional fields still holding their default value are written only if the encoder asks for defaults.
    public static final void writeSelf(AssertionResultRequest self, CompositeEncoder output,
            SerialDescriptor serialDesc) {
        // Intrinsics.areEqual compares by value, so a caller who passes the default string
        // explicitly is also left out; index 0 must stay type's position in the descriptor.
        if (!Intrinsics.areEqual(self.type, "yconnect") || output.shouldEncodeElementDefault(serialDesc, 0)) {
            output.encodeStringElement(serialDesc, 0, self.type);
        }
        // assertionInfo and ckey have no default, so they are written every time; the nested
        // object is handed to AssertionInfo's own serializer.
        output.encodeSerializableElement(serialDesc, 1, AssertionInfo.$serializer.INSTANCE, self.assertionInfo);
        if (!Intrinsics.areEqual(self.redirectUrl, "https://sso.example/v2/authorization")
                || output.shouldEncodeElementDefault(serialDesc, 2)) {
            output.encodeStringElement(serialDesc, 2, self.redirectUrl);
        }
        output.encodeStringElement(serialDesc, 3, self.ckey);
    }

    // Used by the serializer; seenMask flags the fields read from the input, missing optional ones get defaults.
    public AssertionResultRequest(int seenMask, String type, AssertionInfo assertionInfo, String redirectUrl,
            String ckey, SerializationConstructorMarker marker) {
        // 0xa is binary 1010, the bits of assertionInfo (2) and ckey (8), the two required
        // elements. Example: seenMask 0b0011 (type and assertionInfo read) gives 0b0011 & 0b1010 =
        // 2, not 10, so a missing-field exception is thrown.
        if (10 != (seenMask & 0xa)) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 10, $serializer.INSTANCE.getDescriptor());
        }
        // Bit 1 stands for element 0; when it is clear, the type argument (still null from
        // deserialize) is ignored and the default is used.
        if ((seenMask & 1) != 0) {
            this.type = type;
        } else {
            this.type = "yconnect";
        }
        // Required fields are assigned directly because the mask check above has already made sure
        // they were read.
        this.assertionInfo = assertionInfo;
        if ((seenMask & 4) != 0) {
            this.redirectUrl = redirectUrl;
        } else {
            this.redirectUrl = "https://sso.example/v2/authorization";
        }
        this.ckey = ckey;
    }

    // Replaces each argument whose bit is set in mask with its default value.
    public AssertionResultRequest(String type, AssertionInfo assertionInfo, String redirectUrl, String ckey,
            int mask, DefaultConstructorMarker marker) {
        // Bits follow element positions, 1 for type and 4 for redirectUrl; mask 5 replaces both,
        // mask 0 keeps every argument, and bits 2 and 8 have no effect because those parameters
        // have no default.
        this((mask & 1) != 0 ? "yconnect" : type, assertionInfo,
                (mask & 4) != 0 ? "https://sso.example/v2/authorization" : redirectUrl, ckey);
    }

    @Override
    public int hashCode() {
        // Combines the fields in declaration order with multiplier 31; a null field contributes 0,
        // which matches equals comparing the same four fields.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (assertionInfo != null ? assertionInfo.hashCode() : 0);
        result = 31 * result + (redirectUrl != null ? redirectUrl.hashCode() : 0);
        result = 31 * result + (ckey != null ? ckey.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof AssertionResultRequest) {
            AssertionResultRequest compare = (AssertionResultRequest) other;
            // Intrinsics.areEqual treats two nulls as equal, which agrees with hashCode mapping
            // null to 0.
            return Intrinsics.areEqual(type, compare.type)
                    && Intrinsics.areEqual(assertionInfo, compare.assertionInfo)
                    && Intrinsics.areEqual(redirectUrl, compare.redirectUrl)
                    && Intrinsics.areEqual(ckey, compare.ckey);
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // Prints every field, ckey included.
        return "AssertionResultRequest(type=" + type
                + ", assertionInfo=" + assertionInfo
                + ", redirectUrl=" + redirectUrl
                + ", ckey=" + ckey + ")";
    }

    /**
     * Built through the marker constructor, passing null for the marker.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the shared singleton, so every caller uses the same serializer and descriptor.
         */
        public final KSerializer<AssertionResultRequest> serializer() {
            return AssertionResultRequest.$serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<AssertionResultRequest> {

        /**
         * Must be declared before the static block below, which passes INSTANCE into the
         * descriptor; if this line came after that block, the descriptor would receive null.
         */
        public static final AssertionResultRequest.$serializer INSTANCE = new AssertionResultRequest.$serializer();

        @Override
        public SerialDescriptor getDescriptor() {
            return AssertionResultRequest.$serializer.$$serialDesc;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // One serializer for each element, in descriptor order: index 1 uses AssertionInfo's
            // serializer and the other three are strings.
            return new KSerializer[] {
                    StringSerializer.INSTANCE,
                    AssertionInfo.$serializer.INSTANCE,
                    StringSerializer.INSTANCE,
                    StringSerializer.INSTANCE};
        }

        @Override
        public AssertionResultRequest deserialize(Decoder decoder) {
            SerialDescriptor sd = AssertionResultRequest.$serializer.$$serialDesc;
            CompositeDecoder dec = decoder.beginStructure(sd);
            int bitMask = 0;
            String type = null;
            AssertionInfo assertionInfo = null;
            String redirectUrl = null;
            String ckey = null;
            // When the format reports that all elements come in order with none missing, each of
            // the four is read by its index without a loop.
            if (dec.decodeSequentially()) {
                type = dec.decodeStringElement(sd, 0);
                assertionInfo = dec.decodeSerializableElement(
                        sd,
                        1,
                        AssertionInfo.$serializer.INSTANCE,
                        assertionInfo);

                redirectUrl = dec.decodeStringElement(sd, 2);

                ckey = dec.decodeStringElement(sd, 3);

                // MAX_VALUE has every low bit set, so the required-field check passes and no
                // default overwrites the decoded values.
                bitMask = Integer.MAX_VALUE;

            } else {
                while (true) {
                    // Returns -1 once the structure ends; any other value is the position of the
                    // next element found in the input, in whatever order the input lists them.
                    int index = dec.decodeElementIndex(sd);
                    if (index != -1) {
                        switch (index) {
                            case 0:
                                type = dec.decodeStringElement(sd, 0);
                                bitMask |= 1;
                                break;
                            case 1:
                                // The value decoded so far is passed in as the old value, so if
                                // the key repeats, the last occurrence wins.
                                assertionInfo = dec.decodeSerializableElement(
                                        sd,
                                        1,
                                        AssertionInfo.$serializer.INSTANCE,
                                        assertionInfo);

                                bitMask |= 2;
                                break;
                            case 2:
                                redirectUrl = dec.decodeStringElement(sd, 2);
                                bitMask |= 4;
                                break;
                            case 3:
                                ckey = dec.decodeStringElement(sd, 3);
                                bitMask |= 8;
                                break;
                            default:
                                // Any index outside 0 to 3 stops decoding with
                                // UnknownFieldException.
                                throw new UnknownFieldException(index);
                        }
                        continue;
                    }
                    break;
                }
            }
            // The structure is closed before the object is built, so the required-field check runs
            // only after the input has been read in full.
            dec.endStructure(sd);

            // The null marker only selects the seenMask constructor; unread locals are still null
            // here and are either replaced by defaults or rejected by the mask check.
            return new AssertionResultRequest(
                    bitMask,
                    type,
                    assertionInfo,
                    redirectUrl,
                    ckey,
                    null);
        }

        @Override
        public void serialize(
                Encoder encoder,
                AssertionResultRequest value) {
            SerialDescriptor sd = AssertionResultRequest.$serializer.$$serialDesc;
            CompositeEncoder dec = encoder.beginStructure(sd);
            // writeSelf must run between beginStructure and endStructure; the local named dec is
            // an encoder.
            AssertionResultRequest.writeSelf(value, dec, sd);
            dec.endStructure(sd);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // The class has no type parameters, so the library's default implementation supplies
            // the answer.
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        static {
            // The element count of 4 must equal the number of addElement calls below.
            PluginGeneratedSerialDescriptor g =
                    new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.request.AssertionResultRequest",
                            INSTANCE,
                            4);

            // The flag marks an element optional; it is true only for type and redirectUrl, the
            // two fields that writeSelf may skip and the seenMask constructor may fill in.
            g.addElement("type", true);
            g.addElement("assertionInfo", false);
            g.addElement("redirectUrl", true);
            g.addElement("ckey", false);

            $$serialDesc = g;
        }

        private static final SerialDescriptor $$serialDesc;

        private $serializer() {}
    }
}
