// Stand-in: replaces the login SDK's sign-in server (authorization, token, slogin, user info,
// signup, web logout, remote configuration and the FIDO passport calls) with a plain HTTP server on
// 127.0.0.1 for tests and the host driver. It keeps no real accounts: it signs in whatever account
// it is told to, and keeps the FIDO devices registered for each account.
package jp.co.weltalin.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SignInServer {

    /** Same names as ClientBuilderFactory.SERVER_PROPERTY and IdTokenVerifier.KEY_PROPERTY. */
    public static final String SERVER_PROPERTY = "yconnect.server";
    public static final String KEY_PROPERTY = "yconnect.server.key";

    private static final String AUTH_HOST = "https://yjapp.auth.login.weltalin.co.jp";
    private static final String COOKIE_ATTRIBUTES = "; Domain=.weltalin.co.jp; Path=/";
    /** The relying party of the FIDO credentials. */
    private static final String RP_ID = "weltalin.co.jp";

    /** An account the server signs in. */
    public static final class Account {
        public final String yid;
        public final String name;
        public final String nickname;

        public Account(String yid, String name, String nickname) {
            this.yid = yid;
            this.name = name;
            this.nickname = nickname;
        }
    }

    /** A FIDO device (platform authenticator) registered for an account. */
    public static final class Device {
        public final String name;
        final String credentialId;
        final PublicKey key;
        /** The signature counter of the last assertion verified with it. */
        public volatile int signCount;

        Device(String name, String credentialId, PublicKey key) {
            this.name = name;
            this.credentialId = credentialId;
            this.key = key;
        }
    }

    private static final class Grant {
        Account account;
        /** The passport flow (reg_fido2, auth_fido2) of a FIDO session that continues this grant. */
        String passportFlow;
        String clientId;
        String redirectUri;
        String nonce;
        String challenge;
        String query;
    }

    private final HttpServer server;
    private final KeyPair keyPair;
    /** Session cookie T value -> account. */
    private final Map<String, Account> sessions = new ConcurrentHashMap<>();
    private final Map<String, Grant> grants = new ConcurrentHashMap<>();
    private final Map<String, Grant> codeGrants = new ConcurrentHashMap<>();
    private final Map<String, Account> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, Account> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Account> sloginTickets = new ConcurrentHashMap<>();
    private final Map<String, Account> idTokens = new ConcurrentHashMap<>();
    /** FIDO session -> the grant it continues; once its options are issued, by challenge. */
    private final Map<String, Grant> passportSessions = new ConcurrentHashMap<>();
    private final Map<String, Grant> passportChallenges = new ConcurrentHashMap<>();
    private final Map<String, List<Device>> devices = new ConcurrentHashMap<>();

    private volatile Account signingIn;
    private volatile long accessTokenLifetime = 3600;
    private volatile long idTokenLifetime = 3600;
    private volatile boolean v1Tokens;
    private volatile String forcedNonce;

    private SignInServer() throws IOException, GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a server on a free port of 127.0.0.1 and points the SDK at it through the two
     * system properties.
     */
    public static SignInServer start() throws IOException, GeneralSecurityException {
        SignInServer s = new SignInServer();
        System.setProperty(SERVER_PROPERTY, s.baseUrl());
        System.setProperty(KEY_PROPERTY, Base64.getEncoder().encodeToString(s.keyPair.getPublic().getEncoded()));
        return s;
    }

    public void stop() {
        System.clearProperty(SERVER_PROPERTY);
        System.clearProperty(KEY_PROPERTY);
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The account the user signs in with on the next interactive sign-in page. */
    public void signInAs(Account account) {
        signingIn = account;
    }

    /** Lifetime in seconds of the access tokens issued from now on. */
    public void setAccessTokenLifetime(long seconds) {
        accessTokenLifetime = seconds;
    }

    /** Lifetime in seconds of the ID tokens issued from now on (negative: already expired). */
    public void setIdTokenLifetime(long seconds) {
        idTokenLifetime = seconds;
    }

    /** Issues tokens of the old (version 1) format from now on. */
    public void issueV1Tokens(boolean v1) {
        v1Tokens = v1;
    }

    /** Puts this nonce into the ID tokens instead of the one the request sent (a replayed token). */
    public void forceNonce(String nonce) {
        forcedNonce = nonce;
    }

    /** Every access token issued so far stops being accepted. */
    public void revokeAccessTokens() {
        accessTokens.clear();
    }

    /**
     * A deep-link token of another app for the account: a signed JWT whose payload names the
     * user (user_id, alias), which this server's slogin takes as a sign-in token.
     */
    public String deepLinkToken(Account account, String clientId) throws GeneralSecurityException {
        JsonObject payload = new JsonObject();
        payload.addProperty("iss", "https://auth.login.weltalin.co.jp/yconnect/v2");
        payload.addProperty("user_id", account.yid);
        payload.addProperty("alias", account.name);
        payload.addProperty("aud", clientId);
        payload.addProperty("nonce", UUID.randomUUID().toString());
        String token = sign(payload);
        idTokens.put(token, account);
        return token;
    }

    /** Revokes every refresh token, as when the user changed the password elsewhere. */
    public void revokeRefreshTokens() {
        refreshTokens.clear();
    }

    /** The FIDO devices registered for the account, oldest first. */
    public List<Device> devices(Account account) {
        return devices.computeIfAbsent(account.yid, yid -> new CopyOnWriteArrayList<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            if ("POST".equals(exchange.getRequestMethod()) && !path.startsWith("/passport/v1/")) {
                params.putAll(parse(body));
            }
            if (path.equals("/yconnect/v2/authorization")) {
                authorization(exchange, params);
            } else if (path.equals("/yconnect/v2/grant")) {
                grant(exchange, params);
            } else if (path.equals("/yconnect/v2/token")) {
                token(exchange, params);
            } else if (path.equals("/yconnect/v2/slogin") || path.equals("/yconnect/v1/slogin")) {
                slogin(exchange, params);
            } else if (path.equals("/yconnect/v2/slogin/cookie")) {
                sloginCookie(exchange, params);
            } else if (path.equals("/signup")) {
                signup(exchange, params);
            } else if (path.equals("/yconnect/v2/attribute")) {
                userInfo(exchange);
            } else if (path.equals("/config/login") && params.containsKey("logout")) {
                logout(exchange);
            } else if (path.startsWith("/passport/v1/")) {
                passport(exchange, path.substring("/passport/v1/".length()), JsonParser.parseString(body).getAsJsonObject());
            } else if (path.equals("/v2/remote-configuration")) {
                JsonObject retry = new JsonObject();
                retry.addProperty("max_attempts", 1);
                retry.addProperty("initial_wait_time", 10);
                retry.addProperty("wait_multiplier", 1.0);
                JsonObject config = new JsonObject();
                config.add("retry", retry);
                config.addProperty("timeoutMillis", 10000);
                send(exchange, 200, "application/json", config.toString());
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } catch (GeneralSecurityException e) {
            send(exchange, 500, "text/plain", e.toString());
        } finally {
            exchange.close();
        }
    }

    /**
     * Signed in (session cookie, or the account told to sign in on an interactive page): a
     * redirect through the grant page. Otherwise prompt none gets login_required and an
     * interactive request the sign-in page.
     */
    private void authorization(HttpExchange exchange, Map<String, String> params) throws IOException {
        String redirectUri = params.get("redirect_uri");
        if (redirectUri == null || params.get("client_id") == null || params.get("state") == null) {
            send(exchange, 400, "text/plain", "invalid_request");
            return;
        }
        // An account chooser or a forced login page asks again, whatever the session is.
        boolean asks = "select_account".equals(params.get("prompt")) || "login".equals(params.get("prompt"));
        Account account = asks ? null : sessionAccount(exchange);
        boolean silent = "none".equals(params.get("prompt"));
        // The told account is signed in as soon as any interactive request arrives, and then it is
        // cleared. No page is shown first and no credentials are asked for, unlike a real sign-in
        // page, where the user submits the form before a session starts.
        if (account == null && !silent && signingIn != null) {
            account = signingIn;
            signingIn = null;
            startSession(exchange, account);
        }
        if (account == null) {
            if (silent) {
                redirect(exchange, redirectUri + "?error=login_required&error_description=login+required&state="
                        + encode(params.get("state")));
            } else {
                send(exchange, 200, "text/html", "<html><body><form>sign in</form></body></html>");
            }
            return;
        }
        Grant grant = new Grant();
        grant.account = account;
        grant.clientId = params.get("client_id");
        grant.redirectUri = redirectUri;
        grant.nonce = params.get("nonce");
        // Only the S256 method is kept. With code_challenge_method plain, or with no method given
        // (which RFC 7636 treats as plain), no challenge is stored, so the token call checks no
        // code_verifier at all. RFC 7636 instead compares a plain challenge with the verifier as
        // it stands.
        grant.challenge = "S256".equals(params.get("code_challenge_method")) ? params.get("code_challenge") : null;
        grant.query = "state=" + encode(params.get("state"));
        // A FIDO flow (prompt none) gets a session for its passport calls, which continue this grant.
        if (params.get("passport_flow_type") != null) {
            grant.passportFlow = params.get("passport_flow_type");
            String session = UUID.randomUUID().toString();
            passportSessions.put(session, grant);
            redirect(exchange, redirectUri + "?session=" + session + "&" + grant.query);
            return;
        }
        String ticket = UUID.randomUUID().toString();
        grants.put(ticket, grant);
        redirect(exchange, "/yconnect/v2/grant?ticket=" + ticket);
    }

    private void grant(HttpExchange exchange, Map<String, String> params) throws IOException, GeneralSecurityException {
        Grant grant = params.get("ticket") == null ? null : grants.remove(params.get("ticket"));
        if (grant == null) {
            send(exchange, 400, "text/plain", "invalid_request");
            return;
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        codeGrants.put(code, grant);
        String idToken = idToken(grant.account, grant.clientId, grant.nonce, code);
        redirect(exchange, grant.redirectUri + "?code=" + code + "&id_token=" + idToken + "&" + grant.query);
    }

    private void token(HttpExchange exchange, Map<String, String> params) throws IOException, GeneralSecurityException {
        String type = params.get("grant_type");
        Account account;
        String idToken = null;
        if ("authorization_code".equals(type)) {
            String code = params.get("code");
            Grant grant = code == null ? null : codeGrants.remove(code);
            account = grant == null ? null : grant.account;
            if (grant == null || !grant.clientId.equals(params.get("client_id"))
                    || !grant.redirectUri.equals(params.get("redirect_uri"))
                    || (grant.challenge != null && !grant.challenge.equals(challenge(params.get("code_verifier"))))) {
                tokenError(exchange);
                return;
            }
            idToken = idToken(account, grant.clientId, grant.nonce, null);
        } else if ("refresh_token".equals(type)) {
            account = params.get("refresh_token") == null ? null : refreshTokens.get(params.get("refresh_token"));
            if (account == null) {
                tokenError(exchange);
                return;
            }
        } else {
            tokenError(exchange);
            return;
        }
        String accessToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, account);
        JsonObject body = new JsonObject();
        body.addProperty("access_token", accessToken);
        body.addProperty("token_type", "Bearer");
        body.addProperty("expires_in", String.valueOf(accessTokenLifetime));
        if (idToken != null) {
            String refreshToken = UUID.randomUUID().toString();
            refreshTokens.put(refreshToken, account);
            body.addProperty("refresh_token", refreshToken);
            body.addProperty("id_token", idToken);
        }
        send(exchange, 200, "application/json", body.toString());
    }

    private void tokenError(HttpExchange exchange) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("error", "invalid_grant");
        body.addProperty("error_description", "invalid grant");
        body.addProperty("error_code", "104");
        send(exchange, 400, "application/json", body.toString());
    }

    /** A token this server issued (ID token for v2, refresh token for v1) signs its account in. */
    private void slogin(HttpExchange exchange, Map<String, String> params) throws IOException {
        String token = params.get("token");
        Account account = token == null ? null : idTokens.get(token);
        if (account == null && token != null) {
            account = refreshTokens.get(token);
        }
        if (account == null || params.get("snonce") == null || params.get("snonce").isEmpty()) {
            redirect(exchange, "/yconnect/v2/slogin/error?code=10100");
            return;
        }
        String ticket = UUID.randomUUID().toString();
        sloginTickets.put(ticket, account);
        redirect(exchange, AUTH_HOST + "/yconnect/v2/slogin/cookie?ticket=" + ticket);
    }

    private void sloginCookie(HttpExchange exchange, Map<String, String> params) throws IOException {
        Account account = params.get("ticket") == null ? null : sloginTickets.remove(params.get("ticket"));
        if (account == null) {
            send(exchange, 400, "text/plain", "invalid ticket");
            return;
        }
        startSession(exchange, account);
        send(exchange, 200, "text/plain", "ok");
    }

    /** The signup page registers the account told to sign in, signs it in and goes on to ".last". */
    private void signup(HttpExchange exchange, Map<String, String> params) throws IOException {
        if (signingIn == null || params.get(".last") == null) {
            send(exchange, 200, "text/html", "<html><body><form>sign up</form></body></html>");
            return;
        }
        startSession(exchange, signingIn);
        signingIn = null;
        redirect(exchange, params.get(".last"));
    }

    private void userInfo(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Account account = authorization != null && authorization.startsWith("Bearer ")
                ? accessTokens.get(authorization.substring(7)) : null;
        if (account == null) {
            exchange.getResponseHeaders().add("WWW-Authenticate", "Bearer error=\"invalid_token\"");
            send(exchange, 401, "application/json", "{\"error\":\"invalid_token\"}");
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("sub", account.yid);
        body.addProperty("nickname", account.nickname);
        send(exchange, 200, "application/json", body.toString());
    }

    private void logout(HttpExchange exchange) throws IOException {
        String session = cookie(exchange, "T");
        if (session != null) {
            sessions.remove(session);
        }
        exchange.getResponseHeaders().add("Set-Cookie", "T=" + COOKIE_ATTRIBUTES + "; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
        exchange.getResponseHeaders().add("Set-Cookie", "Y=" + COOKIE_ATTRIBUTES + "; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
        redirect(exchange, "https://m.weltalin.co.jp/done");
    }

    /**
     * The FIDO passport calls, each for the signed-in account (session cookie): attestation and
     * assertion options for a session of that flow, then the attestation (registers the device) or
     * the assertion (signed by a device of the account) over the challenge issued, which lets the
     * session's grant go on.
     */
    private void passport(HttpExchange exchange, String call, JsonObject request) throws IOException, GeneralSecurityException {
        Account account = sessionAccount(exchange);
        JsonObject body = new JsonObject();
        Grant grant;
        String failure = null;
        if (call.endsWith("/options")) {
            boolean register = call.equals("attestation/options");
            grant = passportSessions.remove(request.get("session").getAsString());
            if (grant == null || account != grant.account) {
                passportStatus(exchange, body, "P1253", "invalid session or cookie");
                return;
            }
            if (!grant.passportFlow.equals(register ? "reg_fido2" : "auth_fido2") || !grant.clientId.equals(request.get("ckey").getAsString())) {
                passportStatus(exchange, body, "P9999", "not this session's flow or client");
                return;
            }
            String challenge = UUID.randomUUID().toString().replace("-", "");
            passportChallenges.put(challenge, grant);
            JsonArray credentials = new JsonArray();
            for (Device device : devices(account)) {
                JsonObject credential = new JsonObject();
                credential.addProperty("type", "public-key");
                credential.addProperty("id", device.credentialId);
                JsonArray transports = new JsonArray();
                transports.add("internal");
                credential.add("transports", transports);
                credentials.add(credential);
            }
            body.addProperty("challenge", challenge);
            body.addProperty("timeout", 60000);
            if (register) {
                JsonObject rp = new JsonObject();
                rp.addProperty("id", RP_ID);
                rp.addProperty("name", RP_ID);
                JsonObject user = new JsonObject();
                user.addProperty("id", account.yid);
                user.addProperty("name", account.name);
                user.addProperty("displayName", account.nickname);
                JsonObject param = new JsonObject();
                param.addProperty("type", "public-key");
                param.addProperty("alg", -7);
                JsonArray params = new JsonArray();
                params.add(param);
                JsonObject selection = new JsonObject();
                selection.addProperty("residentKey", false);
                selection.addProperty("authenticatorAttachment", "platform");
                selection.addProperty("userVerification", "required");
                body.add("rp", rp);
                body.add("user", user);
                body.add("pubKeyCredParams", params);
                body.add("excludeCredentials", credentials);
                body.add("authenticatorSelection", selection);
                body.addProperty("attestation", "none");
            } else {
                body.addProperty("rpId", RP_ID);
                body.add("allowCredentials", credentials);
                body.addProperty("userVerification", "required");
            }
            passportStatus(exchange, body, "P9001", "");
            return;
        }
        boolean register = call.equals("attestation/result");
        JsonObject credential = request.getAsJsonObject(register ? "credentialInfo" : "assertionInfo");
        JsonObject response = credential.getAsJsonObject("response");
        byte[] clientDataJson = base64UrlDecode(response.get("clientDataJSON").getAsString());
        JsonObject clientData = JsonParser.parseString(new String(clientDataJson, StandardCharsets.UTF_8)).getAsJsonObject();
        // From the client data, only the challenge and, further down, the type are checked. Its
        // origin is never compared with an expected one, although WebAuthn verification requires
        // that comparison.
        grant = passportChallenges.remove(new String(base64UrlDecode(clientData.get("challenge").getAsString()), StandardCharsets.UTF_8));
        String credentialId = credential.get("id").getAsString();
        if (grant == null || account != grant.account) {
            passportStatus(exchange, body, "P1253", "invalid challenge or cookie");
            return;
        }
        byte[] authData;
        Device device = null;
        if (register) {
            Map<?, ?> attestation = (Map<?, ?>) cbor(ByteBuffer.wrap(base64UrlDecode(response.get("attestationObject").getAsString())));
            authData = (byte[]) attestation.get("authData");
            ByteBuffer attested = ByteBuffer.wrap(authData, 53, authData.length - 53);
            byte[] id = new byte[attested.getShort() & 0xffff];
            attested.get(id);
            Map<?, ?> cose = (Map<?, ?>) cbor(attested);
            if (!"none".equals(attestation.get("fmt")) || (authData[32] & 0x40) == 0 || !base64Url(id).equals(credentialId)
                    || !Long.valueOf(-7).equals(cose.get(3L))) {
                failure = "not an attested ES256 key of this credential";
            } else {
                AlgorithmParameters curve = AlgorithmParameters.getInstance("EC");
                curve.init(new ECGenParameterSpec("secp256r1"));
                ECPoint point = new ECPoint(new BigInteger(1, (byte[]) cose.get(-2L)), new BigInteger(1, (byte[]) cose.get(-3L)));
                device = new Device(request.get("dispName").getAsString(), credentialId, KeyFactory.getInstance("EC")
                        .generatePublic(new ECPublicKeySpec(point, curve.getParameterSpec(ECParameterSpec.class))));
            }
        } else {
            authData = base64UrlDecode(response.get("authenticatorData").getAsString());
            for (Device registered : devices(account)) {
                if (registered.credentialId.equals(credentialId)) {
                    device = registered;
                }
            }
            Signature signature = Signature.getInstance("SHA256withECDSA");
            if (device != null) {
                signature.initVerify(device.key);
                signature.update(authData);
                signature.update(MessageDigest.getInstance("SHA-256").digest(clientDataJson));
            }
            // An assertion fails unless its counter is above the stored one, and a stored 0 counts
            // too. A device registered here starts at 0, so an authenticator that always reports 0
            // can never pass. WebAuthn verification lets a counter of 0 pass when the stored value
            // is also 0.
            if (device == null || !signature.verify(base64UrlDecode(response.get("signature").getAsString()))
                    || ByteBuffer.wrap(authData, 33, 4).getInt() <= device.signCount) {
                failure = "no device of the account signed this";
            }
        }
        if (failure == null && (!grant.passportFlow.equals(register ? "reg_fido2" : "auth_fido2")
                || !clientData.get("type").getAsString().equals(register ? "webauthn.create" : "webauthn.get")
                || !Arrays.equals(Arrays.copyOf(authData, 32), MessageDigest.getInstance("SHA-256").digest(RP_ID.getBytes(StandardCharsets.UTF_8)))
                || (authData[32] & 0x05) != 0x05 || !grant.clientId.equals(request.get("ckey").getAsString()))) {
            failure = "not this session's flow, client, RP or a verified user";
        }
        if (failure != null) {
            passportStatus(exchange, body, "P9999", failure);
            return;
        }
        if (register) {
            // The new device is appended without looking at the devices already stored, so a
            // credential id that is already registered is added a second time. WebAuthn
            // verification rejects a credential id already registered to any user. The counter in
            // the registration's authData is not kept either, so the device starts at 0.
            devices(account).add(device);
        } else {
            device.signCount = ByteBuffer.wrap(authData, 33, 4).getInt();
        }
        String ticket = UUID.randomUUID().toString();
        grants.put(ticket, grant);
        body.addProperty("url", AUTH_HOST + "/yconnect/v2/grant?ticket=" + ticket);
        passportStatus(exchange, body, register ? "P9022" : "P9023", "");
    }

    private static void passportStatus(HttpExchange exchange, JsonObject body, String status, String message) throws IOException {
        body.addProperty("status", status);
        body.addProperty("errorMessage", message);
        send(exchange, 200, "application/json", body.toString());
    }

    /** A small CBOR reader (integers, byte and text strings, arrays, maps), as WebAuthn's data uses it. */
    private static Object cbor(ByteBuffer in) {
        int head = in.get() & 0xff;
        int info = head & 31;
        // Only definite lengths are read. Additional information from 27 to 31 always reads eight
        // bytes, so an indefinite-length item (31) is misread instead of being read up to its
        // break. Major types 6 (tags) and 7 (floats and simple values) throw, where a full CBOR
        // decoder reads them.
        long n = info < 24 ? info : info == 24 ? in.get() & 0xff : info == 25 ? in.getShort() & 0xffff
                : info == 26 ? in.getInt() & 0xffffffffL : in.getLong();
        switch (head >> 5) {
            case 0:
                return n;
            case 1:
                return -1 - n;
            case 2:
            case 3:
                byte[] bytes = new byte[(int) n];
                in.get(bytes);
                return head >> 5 == 2 ? bytes : new String(bytes, StandardCharsets.UTF_8);
            case 4:
                List<Object> list = new ArrayList<>();
                for (long i = 0; i < n; i++) {
                    list.add(cbor(in));
                }
                return list;
            case 5:
                Map<Object, Object> map = new LinkedHashMap<>();
                for (long i = 0; i < n; i++) {
                    map.put(cbor(in), cbor(in));
                }
                return map;
            default:
                throw new IllegalArgumentException("CBOR type " + (head >> 5));
        }
    }

    private void startSession(HttpExchange exchange, Account account) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, account);
        exchange.getResponseHeaders().add("Set-Cookie", "T=" + session + COOKIE_ATTRIBUTES);
        exchange.getResponseHeaders().add("Set-Cookie", "Y=v=1&u=" + account.yid + COOKIE_ATTRIBUTES);
    }

    private Account sessionAccount(HttpExchange exchange) {
        String session = cookie(exchange, "T");
        return session == null ? null : sessions.get(session);
    }

    private static String cookie(HttpExchange exchange, String name) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", Arrays.asList())) {
            for (String pair : header.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name) && !kv[1].isEmpty()) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    /** RS256 ID token; c_hash when a code is given. */
    private String idToken(Account account, String clientId, String nonce, String code) throws GeneralSecurityException {
        long now = System.currentTimeMillis() / 1000;
        JsonObject payload = new JsonObject();
        payload.addProperty("iss", v1Tokens ? "https://auth.login.weltalin.co.jp" : "https://auth.login.weltalin.co.jp/yconnect/v2");
        payload.addProperty("sub", account.yid);
        payload.addProperty("aud", clientId);
        payload.addProperty("exp", now + idTokenLifetime);
        payload.addProperty("iat", now);
        payload.addProperty("nonce", forcedNonce != null ? forcedNonce : nonce);
        payload.addProperty("name", account.name);
        payload.addProperty("ver", v1Tokens ? 1 : 2);
        if (code != null) {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(code.getBytes(StandardCharsets.UTF_8));
            payload.addProperty("c_hash", base64Url(Arrays.copyOf(digest, digest.length / 2)));
        }
        String token = sign(payload);
        idTokens.put(token, account);
        return token;
    }

    /** The payload as an RS256 JWT signed with the server's key. */
    private String sign(JsonObject payload) throws GeneralSecurityException {
        JsonObject header = new JsonObject();
        header.addProperty("typ", "JWT");
        header.addProperty("alg", "RS256");
        String signed = base64Url(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + base64Url(payload.toString().getBytes(StandardCharsets.UTF_8));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keyPair.getPrivate());
        signature.update(signed.getBytes(StandardCharsets.UTF_8));
        return signed + "." + base64Url(signature.sign());
    }

    private static String challenge(String verifier) throws GeneralSecurityException {
        if (verifier == null) {
            return null;
        }
        return base64Url(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));
    }

    private static String base64Url(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static byte[] base64UrlDecode(String text) {
        return Base64.getUrlDecoder().decode(text);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length == 2 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().add("Location", location);
        send(exchange, 302, "text/plain", "");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        exchange.getResponseHeaders().add("Date", format.format(new Date()));
        exchange.getResponseHeaders().add("Content-Type", type + "; charset=UTF-8");
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
