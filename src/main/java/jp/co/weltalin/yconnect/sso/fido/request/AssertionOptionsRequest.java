/*
 * Describes the body of an assertion-options request with elements type, userVerification, switch,
 * session and ckey, serialized through kotlinx.serialization. Type defaults to "yconnect",
 * userVerification to "required" and switch to false, while session and ckey are required. On
 * input, the mask-taking constructor fills in defaults for any optional element that was absent.
 * On output, write skips an optional element that still holds its default unless the format asks
 * for defaults. A second constructor takes a bit mask and builds an object with defaults from the
 * primary constructor.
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
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

public final class AssertionOptionsRequest {

    private final String ckey;

    private final String session;

    /**
     * Serialized under the element name "switch" at index 2.
     */
    private final boolean switchFlag;

    private final String userVerification;

    private final String type;

    public static final class $serializer implements GeneratedSerializer<AssertionOptionsRequest> {

        public static final AssertionOptionsRequest.$serializer INSTANCE;

        private static final SerialDescriptor descriptor;

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            StringSerializer string = StringSerializer.INSTANCE;
            // The serializers are listed in element order: type, userVerification, switch
            // (boolean), session and ckey.
            return new KSerializer[]{string, string, BooleanSerializer.INSTANCE, string, string};
        }

        @Override
        public AssertionOptionsRequest deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");

            SerialDescriptor descriptor = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(descriptor);
            String type = null;
            String userVerification = null;
            boolean switchFlag = false;
            String session = null;
            String ckey = null;
            // Bits 1, 2, 4, 8 and 16 stand for elements 0 to 4 in order. The constructor uses the
            // low three bits to choose between decoded and default values, and bits 8 and 16 to
            // require session and ckey.
            int bitMask = 0;

            // When decodeSequentially is true, all five elements are read in index order.
            // Otherwise the loop reads elements in input order until decodeElementIndex returns
            // -1.
            if (!input.decodeSequentially()) {
                while (true) {
                    int decodeElementIndex = input.decodeElementIndex(descriptor);

                    if (decodeElementIndex == -1) {
                        break;
                    } else if (decodeElementIndex == 0) {
                        type = input.decodeStringElement(descriptor, 0);
                        bitMask |= 1;
                    } else if (decodeElementIndex == 1) {
                        userVerification = input.decodeStringElement(descriptor, 1);
                        bitMask |= 2;
                    } else if (decodeElementIndex == 2) {
                        switchFlag = input.decodeBooleanElement(descriptor, 2);
                        bitMask |= 4;
                    } else if (decodeElementIndex == 3) {
                        session = input.decodeStringElement(descriptor, 3);
                        bitMask |= 8;
                    } else {
                        // Index 4 (ckey) is the last valid element. Any other index is not part of
                        // this descriptor and ends decoding with an exception.
                        if (decodeElementIndex != 4) {
                            throw new UnknownFieldException(decodeElementIndex);
                        }

                        ckey = input.decodeStringElement(descriptor, 4);
                        bitMask |= 16;
                    }
                }
            } else {
                type = input.decodeStringElement(descriptor, 0);
                userVerification = input.decodeStringElement(descriptor, 1);
                switchFlag = input.decodeBooleanElement(descriptor, 2);
                session = input.decodeStringElement(descriptor, 3);
                ckey = input.decodeStringElement(descriptor, 4);
                // All bits are set on the fixed-order path, so every decoded value is kept and no
                // default is applied.
                bitMask = (Integer.MAX_VALUE);
            }

            input.endStructure(descriptor);
            // Absent optional elements arrive here as null or false. The constructor swaps them
            // for their defaults based on the mask bits.
            return new AssertionOptionsRequest(bitMask, type, userVerification, switchFlag, session, ckey, null);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return AssertionOptionsRequest.$serializer.descriptor;
        }

        @Override
        public void serialize(Encoder encoder, AssertionOptionsRequest self) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(self, "value");

            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            AssertionOptionsRequest.write(self, output, serialDesc);
            output.endStructure(serialDesc);
        }

        static {
            AssertionOptionsRequest.$serializer serializer = new AssertionOptionsRequest.$serializer();
            INSTANCE = serializer;
            PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.request.AssertionOptionsRequest", serializer, 5);
            // Passing true marks type, userVerification and switch as optional, and false makes
            // session and ckey required. The order of the addElement calls fixes indices 0 to 4.
            serialDesc.addElement("type", true);
            serialDesc.addElement("userVerification", true);
            serialDesc.addElement("switch", true);
            serialDesc.addElement("session", false);
            serialDesc.addElement("ckey", false);
            descriptor = serialDesc;
        }
    }

    /**
     * Every string must be non-null. Default values are not applied here, only in the mask-taking
     * constructors.
     */
    public AssertionOptionsRequest(String type, String userVerification, boolean switchFlag, String session, String ckey) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(userVerification, "userVerification");
        Intrinsics.checkNotNullParameter(session, "session");
        Intrinsics.checkNotNullParameter(ckey, "ckey");
        this.type = type;
        this.userVerification = userVerification;
        this.switchFlag = switchFlag;
        this.session = session;
        this.ckey = ckey;
    }

    // Bits in mask select the default for type, userVerification and switch.
    public AssertionOptionsRequest(String type, String userVerification, boolean switchFlag, String session, String ckey, int mask, DefaultConstructorMarker marker) {
        // For mask = 3, type becomes "yconnect" and userVerification becomes "required", while
        // switchFlag keeps the passed value because bit 4 is clear. Session and ckey are always
        // taken as passed.
        this((mask & 1) != 0 ? "yconnect" : type, (mask & 2) != 0 ? "required" : userVerification, (mask & 4) != 0 ? false : switchFlag, session, ckey);
    }

    /**
     * Lets callers obtain the serializer as AssertionOptionsRequest.Companion.serializer().
     */
    public static final AssertionOptionsRequest.Companion Companion = new AssertionOptionsRequest.Companion(null);

    public static final class Companion {

        public final KSerializer<AssertionOptionsRequest> serializer() {
            return AssertionOptionsRequest.$serializer.INSTANCE;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

    // Fields holding their default value are written only if the format asks for defaults.
    public static final void write(AssertionOptionsRequest self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        // A type equal to "yconnect" is left out when the encoder does not encode defaults.
        // Decoding then restores "yconnect" through the mask-taking constructor, so the value
        // survives a round trip either way.
        if (!Intrinsics.areEqual(self.type, "yconnect") || output.shouldEncodeElementDefault(serialDesc, 0)) {
            output.encodeStringElement(serialDesc, 0, self.type);
        }

        // The same rule applies with "required" as the default for userVerification at index 1.
        if (!Intrinsics.areEqual(self.userVerification, "required") || output.shouldEncodeElementDefault(serialDesc, 1)) {
            output.encodeStringElement(serialDesc, 1, self.userVerification);
        }

        // Switch is emitted when it is true, or when the format wants default values. A false
        // switch is otherwise omitted.
        if (self.switchFlag || output.shouldEncodeElementDefault(serialDesc, 2)) {
            output.encodeBooleanElement(serialDesc, 2, self.switchFlag);
        }

        // Session and ckey have no default, so they are always written.
        output.encodeStringElement(serialDesc, 3, self.session);
        output.encodeStringElement(serialDesc, 4, self.ckey);
    }

    // Used by the serializer; seen1 marks which fields were read.
    public AssertionOptionsRequest(int seen1, String type, String userVerification, boolean switchFlag, String session, String ckey, SerializationConstructorMarker serializationConstructorMarker) {
        // 24 = 8 + 16, the bits for session and ckey, so both must have been read. For seen1 = 7
        // (only the optional elements read), 7 & 24 = 0 and a missing-field exception is thrown.
        // For seen1 = 24, the check passes and type, userVerification and switch take their
        // defaults.
        if (24 != (seen1 & 24)) {
            PluginExceptionsKt.throwMissingFieldException(seen1, 24, AssertionOptionsRequest.$serializer.INSTANCE.getDescriptor());
            throw null;
        } else {
            // Each optional field keeps the decoded value only when its bit is set. Otherwise it
            // takes the same default used by write and by the mask-taking constructor above, which
            // keeps the three in agreement.
            if ((seen1 & 1) != 0) {
                this.type = type;
            } else {
                this.type = "yconnect";
            }

            if ((seen1 & 2) != 0) {
                this.userVerification = userVerification;
            } else {
                this.userVerification = "required";
            }

            if ((seen1 & 4) != 0) {
                this.switchFlag = switchFlag;
            } else {
                this.switchFlag = false;
            }

            this.session = session;
            this.ckey = ckey;
        }
    }

    @Override
    public String toString() {
        return "AssertionOptionsRequest(type=" + this.type + ", userVerification=" + this.userVerification + ", switch=" + this.switchFlag + ", session=" + this.session + ", ckey=" + this.ckey + ")";
    }

    @Override
    public int hashCode() {
        String type = this.type;
        int result = (type != null ? type.hashCode() : 0) * 31;
        String value = this.userVerification;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        // The boolean counts as 1 when true and 0 when false in the running 31-multiplier hash.
        boolean switchFlag = this.switchFlag;
        int switchHash = 0;
        if (switchFlag) {
            switchHash = 1;
        }

        result = (result + switchHash) * 31;
        value = this.session;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.ckey;
        return result + (value != null ? value.hashCode() : 0);
    }

    @Override
    public boolean equals(Object other) {
        // The same reference is equal at once. Otherwise all five fields, including switchFlag,
        // must match those of another AssertionOptionsRequest.
        if (this != other) {
            if (other instanceof AssertionOptionsRequest) {
                AssertionOptionsRequest request = (AssertionOptionsRequest) other;
                if (Intrinsics.areEqual(this.type, request.type) && Intrinsics.areEqual(this.userVerification, request.userVerification) && this.switchFlag == request.switchFlag && Intrinsics.areEqual(this.session, request.session) && Intrinsics.areEqual(this.ckey, request.ckey)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
