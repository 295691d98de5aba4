/*
 * Stand-in of the game's purchase-verification server, for tests and runs: listens on 127.0.0.1 at
 * an ephemeral port and answers each POST of RemSec ({"configId", "productId", "token", "salt"})
 * with {"salt": <the request's salt>, "iaps": [{"id": <the request's productId>, "quantity": 1}]}
 * followed by the 256-byte SHA256withRSA signature of that JSON text. Its RSA-2048 public key is
 * given as Base64 X.509 for IabWrapper.setupVerifyServer. The setters make it answer wrongly.
 */
package com.torlerio.enginestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

public class VerifyServer implements AutoCloseable {

    private final KeyPair keys;
    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    private volatile int status = 200;
    private volatile String salt;
    private volatile String product;
    private volatile int quantity = 1;
    private volatile boolean badSignature;

    public VerifyServer() throws IOException, GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/verify";
    }

    public String publicKey() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    /** The number of requests answered so far. */
    public int requests() {
        return requests.get();
    }

    /** Answers with this HTTP status (and no body) when it is not 200. */
    public VerifyServer status(int status) {
        this.status = status;
        return this;
    }

    /** Answers this salt instead of the request's (null: the request's). */
    public VerifyServer salt(String salt) {
        this.salt = salt;
        return this;
    }

    /** Answers this product id instead of the request's (null: the request's). */
    public VerifyServer product(String product) {
        this.product = product;
        return this;
    }

    public VerifyServer quantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    /** Sends a signature that does not match the JSON text. */
    public VerifyServer badSignature(boolean badSignature) {
        this.badSignature = badSignature;
        return this;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = status;
        byte[] response = null;
        if (code == 200) {
            try {
                response = sign(new JSONObject(body));
            } catch (Exception e) {
                System.out.println("[verify server] bad request: " + e);
                code = 400;
            }
        }
        exchange.sendResponseHeaders(code, response == null ? -1 : response.length);
        if (response != null)
            exchange.getResponseBody().write(response);
        exchange.close();
    }

    /** The answer's JSON text followed by its signature. */
    private byte[] sign(JSONObject request) throws Exception {
        JSONObject iap = new JSONObject()
                .put("id", product != null ? product : request.getString("productId"))
                .put("quantity", quantity);
        byte[] json = new JSONObject()
                .put("salt", salt != null ? salt : request.getString("salt"))
                .put("iaps", new JSONArray().put(iap))
                .toString().getBytes(StandardCharsets.UTF_8);
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json);
        byte[] signature = signer.sign();
        if (badSignature)
            signature[0] ^= 1;
        byte[] response = Arrays.copyOf(json, json.length + signature.length);
        System.arraycopy(signature, 0, response, json.length, signature.length);
        return response;
    }
}
