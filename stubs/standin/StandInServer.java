/*
 * Stand-in (stubs/) for the servers the library talks to, none of which can be had here: the
 * payment gateway (sign-up token, merchant payment options), the merchant's bill URL, the LazyPay
 * API (eligibility, initiate pay, pay and cancel, OTP retry) and the card vault (token, update).
 * It listens on the loopback address at a free port; the caller's own calls set up the merchants
 * and users it knows, and every answer is worked out from the request and from what the server
 * issued before. Point the library at it with the system property standin.url = getUrl().
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {
    /**
     * The limit of a mobile number the server was not told about.
     */
    public static final double NEW_USER_LIMIT = 10000;
    /**
     * How many times a transaction's OTP can be sent again.
     */
    public static final int OTP_RESENDS = 2;
    /**
     * The most a payment may be without an OTP, unless the user is debited directly.
     */
    public static final double AUTO_DEBIT_LIMIT = 2000;
    private static final long TOKEN_LIFETIME_SECONDS = 3600;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final byte[] signingKey = new byte[32];
    private final Map<String, Merchant> merchants = new HashMap<String, Merchant>();
    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, Grant> tokens = new HashMap<String, Grant>();
    private final Map<String, Bill> bills = new HashMap<String, Bill>();
    private final Map<String, Txn> txns = new HashMap<String, Txn>();
    private final Map<String, String> vaultTokens = new HashMap<String, String>();
    private final Map<String, String> lastOtps = new HashMap<String, String>();
    private int issued;

    public StandInServer() throws IOException {
        random.nextBytes(signingKey);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A merchant the gateway knows by its vanity and keys; logo is its PNG, or null.
     */
    public synchronized void addMerchant(String vanity, String signUpId, String signUpSecret, String signInId,
                                         String signInSecret, boolean lazyPayEnabled, byte[] logo) {
        merchants.put(vanity, new Merchant(vanity, signUpId, signUpSecret, signInId, signInSecret, lazyPayEnabled, logo));
    }

    /**
     * A user LazyPay knows by mobile number; an onboarded one pays by OTP or auto-debit.
     */
    public synchronized void addUser(String mobile, double limit, boolean onboarded) {
        users.put(mobile, new User(limit, onboarded));
    }

    /**
     * Lets a known user be debited for a bill without an OTP or a LazyPay token.
     */
    public synchronized void allowDirectDebit(String mobile) {
        users.get(mobile).directDebit = true;
    }

    /**
     * The last OTP sent to the mobile number, or null.
     */
    public synchronized String getOtp(String mobile) {
        return lastOtps.get(mobile);
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String body = read(exchange.getRequestBody());
        int status = 200;
        byte[] answer;
        String contentType = "application/json; charset=utf-8";
        try {
            if (path[0].equals("logo")) {
                answer = merchant(path[1]).logo;
                require(answer != null, 404, "No logo");
                contentType = "image/png";
            } else {
                answer = gson.toJson(route(exchange, path, query, body)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Refused refused) {
            status = refused.status;
            JsonObject error = new JsonObject();
            error.addProperty("message", refused.getMessage());
            answer = gson.toJson(error).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            answer = ("{\"message\":\"Bad request\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private JsonObject route(HttpExchange exchange, String[] path, Map<String, String> query, String body) throws Refused {
        String route = path[0] + "/" + path[path.length - 1];
        if (route.equals("oauth/token")) {
            return signUpToken(parseForm(body));
        } else if (route.equals("merchants/paymentOptions")) {
            JsonObject options = new JsonObject();
            options.addProperty("lazyPayEnabled", merchant(path[1]).lazyPayEnabled);
            return options;
        } else if (path[0].equals("bill")) {
            return bill(merchant(path[1]), query.get("amount"));
        }
        Grant grant = tokens.get(exchange.getRequestHeaders().getFirst("Authorization"));
        require(grant != null, 401, "Invalid User Token");
        JsonObject request = gson.fromJson(body, JsonObject.class);
        String signature = exchange.getRequestHeaders().getFirst("signature");
        if (route.equals("lp/eligibility")) {
            return eligibility(grant, request);
        } else if (route.equals("lp/initiate")) {
            return initiate(grant, signedBill(signature), request);
        } else if (route.equals("lp/pay") && request.has("cancelTxn")) {
            return cancel(txn(request));
        } else if (route.equals("lp/pay") && "OTP".equals(request.get("paymentMode").getAsString())) {
            return payByOtp(txn(request), request);
        } else if (route.equals("lp/pay")) {
            return autoDebit(grant, signedBill(signature), request);
        } else if (route.equals("lp/retry")) {
            return retryOtp(txn(request));
        } else if (route.equals("vault/token")) {
            return vaultToken(request.getAsJsonObject("card").get("pan").getAsString());
        } else if (path[0].equals("vault") && path[2].equals("update")) {
            require(vaultTokens.containsKey(request.get("token").getAsString()), 400, "Unknown vault token");
            Txn txn = txnNamed(path[3]);
            user(txn.mobile).onboarded = true;
            JsonObject updated = new JsonObject();
            updated.addProperty("status", "SUCCESS");
            return updated;
        }
        throw new Refused(404, "Not found");
    }

    private JsonObject signUpToken(Map<String, String> form) throws Refused {
        for (Merchant merchant : merchants.values()) {
            if (merchant.signUpId.equals(form.get("client_id")) && merchant.signUpSecret.equals(form.get("client_secret"))) {
                return issueToken(merchant, null);
            }
        }
        throw new Refused(401, "Invalid merchant credentials");
    }

    private JsonObject bill(Merchant merchant, String amount) throws Refused {
        require(amount != null && Double.parseDouble(amount) > 0, 400, "Invalid amount");
        Bill bill = new Bill(merchant, "MTX" + (++issued), amount);
        bill.signature = sign(merchant.vanity + "|" + bill.merchantTxnId + "|" + amount);
        bills.put(bill.signature, bill);
        JsonObject json = new JsonObject();
        json.addProperty("merchantTxnId", bill.merchantTxnId);
        json.add("amount", amount(amount));
        json.addProperty("requestSignature", bill.signature);
        json.addProperty("merchantAccessKey", merchant.signInId);
        json.addProperty("returnUrl", getUrl() + "/bill/" + merchant.vanity + "/return");
        json.addProperty("notifyUrl", getUrl() + "/bill/" + merchant.vanity + "/notify");
        return json;
    }

    private JsonObject eligibility(Grant grant, JsonObject request) {
        User user = users.get(mobileOf(request));
        double limit = user == null ? NEW_USER_LIMIT : user.limit;
        JsonObject json = new JsonObject();
        if (amountOf(request) > limit) {
            json.addProperty("txnEligibility", "false");
            json.addProperty("reason", String.format(Locale.US, "Amount is above your LazyPay limit of %.2f", limit));
            return json;
        }
        json.addProperty("txnEligibility", "true");
        json.addProperty("userEligibility", "true");
        JsonArray modes = new JsonArray();
        if (user != null && user.onboarded) {
            modes.add("AUTO_DEBIT");
            modes.add("ON_BOARDED");
        } else {
            modes.add("CREDIT_CARD");
        }
        json.add("signUpModes", modes);
        if (grant.merchant.logo != null) {
            json.addProperty("merchantLogo", getUrl() + "/logo/" + grant.merchant.vanity);
        }
        return json;
    }

    private JsonObject initiate(Grant grant, Bill bill, JsonObject request) throws Refused {
        require(Double.parseDouble(bill.amount) == amountOf(request), 400, "Amount does not match the bill");
        Txn txn = new Txn("TXN" + (++issued), "LP" + issued, bill, mobileOf(request));
        txns.put(txn.txnRefNo, txn);
        User user = users.get(txn.mobile);
        JsonObject json = new JsonObject();
        json.addProperty("txnRefNo", txn.txnRefNo);
        json.addProperty("lpTxnId", txn.lpTxnId);
        JsonArray modes = new JsonArray();
        if (user != null && user.directDebit) {
            modes.add("AUTO_DEBIT");
        } else if (user != null && user.onboarded) {
            modes.add("OTP");
            sendOtp(txn);
        } else {
            modes.add("CREDIT_CARD");
            JsonObject card = new JsonObject();
            card.addProperty("redirectUrl", getUrl() + "/lp/v1/return/" + txn.txnRefNo);
            card.addProperty("vaultUpdateUrl", getUrl() + "/vault/v1/update/" + txn.txnRefNo);
            card.addProperty("signature", sign(txn.lpTxnId + "|" + bill.amount));
            card.addProperty("accessKey", grant.merchant.signInId);
            card.addProperty("mtx", txn.lpTxnId);
            JsonObject customParams = new JsonObject();
            customParams.addProperty("txnRefNo", txn.txnRefNo);
            card.add("customParams", customParams);
            card.addProperty("amount", bill.amount);
            json.add("responseData", block("CREDIT_CARD", card));
        }
        json.add("paymentModes", modes);
        return json;
    }

    private JsonObject payByOtp(Txn txn, JsonObject request) throws Refused {
        JsonObject client = request.getAsJsonObject("clientDetails");
        Merchant merchant = txn.bill.merchant;
        require(merchant.signInId.equals(client.get("signinId").getAsString())
                && merchant.signInSecret.equals(client.get("signinSecret").getAsString()), 401, "Invalid client details");
        require(txn.otp != null && txn.otp.equals(request.get("otp").getAsString()), 400, "Invalid OTP. Please try again");
        txn.otp = null;
        JsonObject json = payment(txn.lpTxnId, txn.bill, "OTP", status("SUCCESS", null));
        json.add("token", issueToken(merchant, txn.mobile));
        return json;
    }

    private JsonObject autoDebit(Grant grant, Bill bill, JsonObject request) throws Refused {
        String mobile = mobileOf(request);
        User user = users.get(mobile);
        require(user != null && (user.directDebit || mobile.equals(grant.mobile)), 401, "Auto debit is not allowed for this user");
        require(amountOf(request) <= user.limit, 400, "Amount is above your LazyPay limit");
        require(user.directDebit || amountOf(request) <= AUTO_DEBIT_LIMIT, 400, "This amount needs an OTP");
        return payment("LP" + (++issued), bill, "AUTO_DEBIT", status("SUCCESS", null));
    }

    private JsonObject cancel(Txn txn) {
        txn.otp = null;
        return payment(txn.lpTxnId, txn.bill, "CANCELLED_TXN", status("CANCELLED", "Cancelled by user"));
    }

    private JsonObject retryOtp(Txn txn) throws Refused {
        require(txn.otp != null, 400, "The transaction is closed");
        require(txn.resendsLeft > 0, 400, "No OTP attempts remaining");
        txn.resendsLeft--;
        sendOtp(txn);
        JsonObject json = new JsonObject();
        json.addProperty("status", true);
        json.addProperty("otpType", "SMS");
        json.addProperty("attemptsRemaining", txn.resendsLeft);
        return json;
    }

    private JsonObject vaultToken(String pan) {
        String token = "VT" + hex(randomBytes(12));
        String fingerPrint = hex(sha256(pan));
        vaultTokens.put(token, fingerPrint);
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.addProperty("fingerPrint", fingerPrint);
        json.addProperty("expires", String.valueOf(System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS));
        return json;
    }

    private JsonObject payment(String transactionId, Bill bill, String blockName, JsonObject block) {
        JsonObject json = new JsonObject();
        json.addProperty("transactionId", transactionId);
        json.addProperty("merchantOrderId", bill.merchantTxnId);
        json.addProperty("amount", Double.parseDouble(bill.amount));
        json.addProperty("currency", "INR");
        json.addProperty("signature", sign(transactionId + "|" + block.get("status").getAsString()));
        json.add("responseData", block(blockName, block));
        return json;
    }

    private JsonObject issueToken(Merchant merchant, String mobile) {
        String token = hex(randomBytes(16));
        tokens.put("Bearer " + token, new Grant(merchant, mobile));
        JsonObject json = new JsonObject();
        json.addProperty("access_token", token);
        json.addProperty("token_type", "Bearer");
        // expires_in is only reported. Nothing here checks a token's age, so a Bearer token stays
        // accepted until the server stops, unlike an OAuth server, which refuses an access token
        // once expires_in has passed.
        json.addProperty("expires_in", TOKEN_LIFETIME_SECONDS);
        return json;
    }

    private void sendOtp(Txn txn) {
        txn.otp = String.format(Locale.US, "%04d", random.nextInt(10000));
        lastOtps.put(txn.mobile, txn.otp);
        // No SMS leaves this server: the OTP is only printed here and kept in lastOtps, so a
        // caller reads it back through getOtp, whereas the real LazyPay service texts it to the
        // user's phone.
        System.out.println("Stand-in server: OTP " + txn.otp + " sent to " + txn.mobile);
    }

    private Merchant merchant(String vanity) throws Refused {
        Merchant merchant = merchants.get(vanity);
        require(merchant != null, 404, "Unknown merchant");
        return merchant;
    }

    private User user(String mobile) {
        if (!users.containsKey(mobile)) {
            users.put(mobile, new User(NEW_USER_LIMIT, false));
        }
        return users.get(mobile);
    }

    private Bill signedBill(String signature) throws Refused {
        Bill bill = signature == null ? null : bills.get(signature);
        require(bill != null, 401, "Invalid Signature header");
        return bill;
    }

    private Txn txn(JsonObject request) throws Refused {
        return txnNamed(request.get("txnRefNo").getAsString());
    }

    private Txn txnNamed(String txnRefNo) throws Refused {
        Txn txn = txns.get(txnRefNo);
        require(txn != null, 404, "Unknown transaction");
        return txn;
    }

    private static String mobileOf(JsonObject request) {
        return request.getAsJsonObject("userDetails").get("mobile").getAsString();
    }

    private static double amountOf(JsonObject request) {
        return Double.parseDouble(request.getAsJsonObject("amount").get("value").getAsString());
    }

    private static JsonObject amount(String value) {
        JsonObject amount = new JsonObject();
        amount.addProperty("value", value);
        amount.addProperty("currency", "INR");
        return amount;
    }

    private static JsonObject status(String status, String reason) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("reason", reason);
        return json;
    }

    private static JsonObject block(String name, JsonElement content) {
        JsonObject json = new JsonObject();
        json.add(name, content);
        return json;
    }

    private static void require(boolean condition, int status, String message) throws Refused {
        if (!condition) {
            throw new Refused(status, message);
        }
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            return hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha256(String data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> values = new HashMap<String, String>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] parts = pair.split("=", 2);
                values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length < 2 ? "" : URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static class Merchant {
        final String vanity;
        final String signUpId;
        final String signUpSecret;
        final String signInId;
        final String signInSecret;
        final boolean lazyPayEnabled;
        final byte[] logo;

        Merchant(String vanity, String signUpId, String signUpSecret, String signInId, String signInSecret,
                 boolean lazyPayEnabled, byte[] logo) {
            this.vanity = vanity;
            this.signUpId = signUpId;
            this.signUpSecret = signUpSecret;
            this.signInId = signInId;
            this.signInSecret = signInSecret;
            this.lazyPayEnabled = lazyPayEnabled;
            this.logo = logo;
        }
    }

    private static class User {
        final double limit;
        boolean onboarded;
        boolean directDebit;

        User(double limit, boolean onboarded) {
            this.limit = limit;
            this.onboarded = onboarded;
        }
    }

    /**
     * Who a token was issued to: a merchant, and for a LazyPay token the user's mobile.
     */
    private static class Grant {
        final Merchant merchant;
        final String mobile;

        Grant(Merchant merchant, String mobile) {
            this.merchant = merchant;
            this.mobile = mobile;
        }
    }

    private static class Bill {
        final Merchant merchant;
        final String merchantTxnId;
        final String amount;
        String signature;

        Bill(Merchant merchant, String merchantTxnId, String amount) {
            this.merchant = merchant;
            this.merchantTxnId = merchantTxnId;
            this.amount = amount;
        }
    }

    private static class Txn {
        final String txnRefNo;
        final String lpTxnId;
        final Bill bill;
        final String mobile;
        String otp;
        int resendsLeft = OTP_RESENDS;

        Txn(String txnRefNo, String lpTxnId, Bill bill, String mobile) {
            this.txnRefNo = txnRefNo;
            this.lpTxnId = lpTxnId;
            this.bill = bill;
            this.mobile = mobile;
        }
    }
}
