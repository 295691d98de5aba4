/*
 * Checks a purchase token against a remote verification server. setup stores a shuffled list of
 * server URLs, an RSA public key decoded from Base64 and a config id. verify rejects every call
 * until setup has returned true. verify builds a JSON request with a random salt and walks the
 * servers, calling verifyInternal up to three times per server while it reports ERROR_RETRY.
 * verifyInternal accepts a reply only if its trailing 256-byte signature verifies, the salt is
 * echoed back, and the first purchase entry names the product with quantity 1; verifyAsync runs
 * the same check on a new thread and reports to a VerifyListener.
 */
package com.torlerio.engine.plugins.iab;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.a.a_2;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

class RemSec {

    // Errors
    public static final int ERROR_RETRY = -1;
    /**
     * Success is 0, set by the VerifyStatus(String) constructor. ERROR_RETRY passes only from
     * verifyInternal to verify, which turns it into another attempt, so callers of verify never
     * receive it.
     */
    public static final int ERROR_INVALID_REQUEST = 1;
    public static final int ERROR_GOOGLE_CLIENT_INIT = 2;
    public static final int ERROR_GOOGLE_SERVER = 3;
    /**
     * Codes from 100 up are produced on the client: 100 for a reply that fails the signature, salt
     * or item checks or cannot be parsed, 101 for network failures, non-200 replies or used-up
     * retries, 102 for missing setup or empty arguments.
     */
    public static final int ERROR_INVALID_RESPONSE = 100;
    public static final int ERROR_CONNECTION = 101;
    public static final int ERROR_INVALID_ARGUMENTS = 102;

    // Verify signature length in bytes
    private static final int VERIFY_SIGNATURE_LENGTH = 256;

    // Log tag
    private static final String TAG = "RemSec";

    // Security
    private PublicKey mPublicKey;

    // Servers
    private ArrayList<String> mServerUrls = new ArrayList<>();

    // Current config id on server
    private String mConfigId = "";

    /**
     * Blocks on network I/O and sleeps between tries. With two servers that keep asking for a
     * retry, it makes six attempts and spends about five sleeps of 1.2–1.3 s before returning
     * ERROR_CONNECTION.
     */
    VerifyStatus verify(String productId, String purchaseToken) {
        VerifyStatus status;

        if (mServerUrls == null || mServerUrls.isEmpty() ||
                mPublicKey == null ||
                mConfigId == null || mConfigId.isEmpty() ||
                productId == null || productId.isEmpty() ||
                purchaseToken == null || purchaseToken.isEmpty())
            return new VerifyStatus(ERROR_INVALID_ARGUMENTS);

        // Make payload
        Random rand = new SecureRandom();
        // The same 10-character salt is used for every try and must come back inside the signed
        // reply. A signed reply recorded for an earlier request therefore fails the salt check in
        // verifyInternal.
        String salt = createSalt(10, rand);
        JSONObject request = new JSONObject();
        try {
            request.put("configId", mConfigId);
            request.put("productId", productId);
            request.put("token", purchaseToken);
            request.put("salt", salt);
        } catch (JSONException e) {
            return new VerifyStatus(ERROR_INVALID_ARGUMENTS);
        }

        // If necessary, try second, third, etc. server
        for (String serverUrl : mServerUrls) {
            // 3 tries for each server
            boolean interrupted = false;
            for (int t = 0; t < 3; ++t) {
                Log.v(TAG, "trying (" + t + ") " + serverUrl);

                // Any status other than ERROR_RETRY is final, including ERROR_CONNECTION for a
                // non-retryable HTTP code. Such a status stops the loop without trying the
                // remaining servers.
                status = verifyInternal(serverUrl, request.toString(), productId, salt);
                if (status.mError != ERROR_RETRY)
                    return status;

                // Pause for about 1.2 sec
                try {
                    // 1000 + nextInt(101) (0–100) + 200 gives a pause of 1200–1300 ms.
                    Thread.sleep(1000 + rand.nextInt(101) + 200);
                } catch (InterruptedException e) {
                    // An interrupt abandons the remaining tries and servers too; the method then
                    // falls through to ERROR_CONNECTION.
                    interrupted = true;
                    break;
                }
            }

            if (interrupted)
                break;
        }

        // Reached when every server has used its three tries on retryable failures, or after an
        // interrupt.
        return new VerifyStatus(ERROR_CONNECTION);
    }

    /**
     * With a null listener nothing runs. Each call starts its own thread, and the listener
     * callbacks run on that thread rather than on the caller's.
     */
    void verifyAsync(final String productId, final String purchaseToken, final VerifyListener listener) {
        if (listener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    VerifyStatus status = verify(productId, purchaseToken);
                    if (status.mError == 0)
                        listener.onVerifyOk(status.mPayload);
                    else
                        listener.onVerifyError(status.mError);
                }
            }).start();
        }
    }

    /**
     * Clears the old configuration first, so a call that returns false leaves the object
     * unconfigured instead of holding the previous servers and key. Returns false for an empty
     * configId, a key that fails to decode, or a list with no non-empty URL.
     */
    boolean setup(String[] servers, String publicKey64, String configId) {
        mServerUrls.clear();
        mPublicKey = null;
        mConfigId = "";

        if (TextUtils.isEmpty(configId)) {
            return false;
        }

        try {
            // Catching Exception covers the IOException for a bad key spec, a Base64 decoding
            // failure and the RuntimeException thrown when RSA is unavailable.
            mPublicKey = generatePublicKey(publicKey64);
            mConfigId = configId;
        } catch (Exception e) {
            return false;
        }

        for (String url : servers) {
            if (!TextUtils.isEmpty(url))
                mServerUrls.add(url);
        }

        if (mServerUrls.isEmpty()) {
            mPublicKey = null;
            mConfigId = "";
            return false;
        } else {
            // The order of servers tried by verify is random for each setup.
            Collections.shuffle(mServerUrls);
        }

        return true;
    }

    // Utils
    private String createSalt(int length, Random rand) {
        // Each character is 33 plus 0–93, which gives printable ASCII from '!' (33) to '~' (126)
        // with no space; for example, nextInt returning 32 yields 'A' (65).
        int i = length;
        StringBuilder b = new StringBuilder(length);
        while (i-- > 0) {
            char c = (char)(33 + rand.nextInt(94));
            b.append(c);
        }
        return b.toString();
    }

    private PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            // The key is expected as Base64 of an X.509 SubjectPublicKeyInfo encoding.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // This "RSA" algorithm should be available. This is highly unexpected.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e;
            a_2.b(TAG, msg);
            throw new IOException(msg);
        }
    }

    private VerifyStatus verifyInternal(String url,
                                        String request,
                                        String productId,
                                        String salt) {
        VerifyStatus status;
        HttpURLConnection connection = null;

        try {

            // Connect
            URL requestUrl = new URL(url);
            connection = (HttpURLConnection)requestUrl.openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type","application/json");
            connection.setFixedLengthStreamingMode(request.length());

            OutputStream os = connection.getOutputStream();
            os.write(request.getBytes());

            int code = connection.getResponseCode();
            // HTTP 500–504 and 581 count as retryable. Any other non-200 code ends verification at
            // once with ERROR_CONNECTION.
            if (code >= 500 && code < 505 || code == 581) {
                return new VerifyStatus(ERROR_RETRY);
            } else if (code != HttpURLConnection.HTTP_OK) {
                return new VerifyStatus(ERROR_CONNECTION);
            }

            // Read
            int bytesLeft = connection.getContentLength();
            int bytesReadTotal = 0;
            byte[] responseRaw = new byte[bytesLeft];
            while (bytesLeft > 0) {
                int bytesRead =
                        connection.getInputStream().read(responseRaw, bytesReadTotal, bytesLeft);
                // The stream ended before Content-Length bytes arrived.
                if (bytesRead == -1) {
                    return new VerifyStatus(ERROR_INVALID_RESPONSE);
                }
                bytesReadTotal += bytesRead;
                bytesLeft -= bytesRead;
            }

            // Verify signature
            boolean isValidResponse = responseRaw.length >= VERIFY_SIGNATURE_LENGTH &&
                                      verifySignature(responseRaw);
            // The body is JSON text followed by a 256-byte signature, so a 300-byte body is 44
            // bytes of JSON plus the signature. A body shorter than 256 bytes cannot hold a
            // signature and is rejected before verifySignature runs.
            if (!isValidResponse) {
                return new VerifyStatus(ERROR_INVALID_RESPONSE);
            }

            // Create JSON
            JSONObject responseJson = new JSONObject(new String(responseRaw, 0,
                    responseRaw.length - VERIFY_SIGNATURE_LENGTH));
            // A missing "salt" field makes getString throw JSONException, which also ends as
            // ERROR_INVALID_RESPONSE.
            if (!salt.equals(responseJson.getString("salt"))) {
                return new VerifyStatus(ERROR_INVALID_RESPONSE);
            }

            // Only the first entry of "iaps" is checked. An empty or missing array throws
            // JSONException and becomes ERROR_INVALID_RESPONSE.
            JSONObject iab = responseJson.getJSONArray("iaps").getJSONObject(0);
            if (!productId.equals(iab.getString("id"))) {
                return new VerifyStatus(ERROR_INVALID_RESPONSE);
            }

            if (iab.getInt("quantity") != 1) {
                return new VerifyStatus(ERROR_INVALID_RESPONSE);
            }

            // The payload is optional; when absent, success is still returned with "".
            String payload = iab.has("payload") ? iab.getString("payload") : "";
            status = new VerifyStatus(payload);

        } catch (IOException e) {
            // Connect, write and read failures land here, and so does a malformed URL, since
            // MalformedURLException is an IOException. verify does not retry any of these.
            status = new VerifyStatus(ERROR_CONNECTION);
        } catch (JSONException e) {
            status = new VerifyStatus(ERROR_INVALID_RESPONSE);
        } catch (Exception e) {
            status = new VerifyStatus(ERROR_INVALID_RESPONSE);
        } finally {
            // Runs on every return path, including the early returns inside the try.
            if (connection != null)
                connection.disconnect();
        }

        return status;
    }

    /**
     * Verifies SHA256withRSA over every byte before the last 256 against those last 256 bytes. A
     * 256-byte RSA signature needs a 2048-bit key from setup. Any exception, including a null key,
     * is logged and counts as invalid.
     */
    private boolean verifySignature(byte[] response) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(mPublicKey);

            int payloadLength = response.length - VERIFY_SIGNATURE_LENGTH;
            signature.update(response, 0, payloadLength);

            return signature.verify(response, payloadLength, VERIFY_SIGNATURE_LENGTH);
        } catch (Exception e) {
            Log.e(TAG, "verifySignature: " + e.getMessage());
        }

        return false;
    }

    /**
     * A success status carries error 0 and the payload, while an error status carries the code and
     * an empty payload.
     */
    static class VerifyStatus {
        final int mError;
        final String mPayload;

        VerifyStatus(int errors)
        {
            mError = errors;
            mPayload = "";
        }

        VerifyStatus(String payload)
        {
            mError = 0;
            mPayload = payload;
        }
    }

    /**
     * verifyAsync calls these methods on its worker thread.
     */
    public interface VerifyListener {
        void onVerifyOk(String payload);
        void onVerifyError(int errors);
    }
}
