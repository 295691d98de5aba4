/*
 * Tests the purchase verifier RemSec against local VerifyServer instances: which HTTP statuses are
 * retried, how many tries each server gets, and which setup arguments are refused. setUp builds a
 * verifier over two server URLs with the first server's public key and asserts that setup
 * succeeded.
 */
package com.torlerio.engine.plugins.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torlerio.enginestub.Engine;
import com.torlerio.enginestub.VerifyServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class RemSecTest {

    @Before
    public void reset() {
        Engine.reset();
    }

    @Test
    public void temporaryStatusesAreRetriedOnEveryServerAndNothingElseIs() throws Exception {
        // Six temporary statuses, paired into three verifications.
        int[] temporary = {500, 501, 502, 503, 504, 581};
        List<VerifyServer> servers = new ArrayList<>();
        List<Future<Integer>> results = new ArrayList<>();
        // Three threads run the three verifications at the same time.
        ExecutorService pool = Executors.newFixedThreadPool(3);
        // Two servers per verification, both failing for now: each gets 3 tries, then 101.
        for (int i = 0; i < temporary.length; i += 2) {
            VerifyServer a = new VerifyServer().status(temporary[i]);
            VerifyServer b = new VerifyServer().status(temporary[i + 1]);
            servers.add(a);
            servers.add(b);
            RemSec remSec = setUp(a, b);
            // Each lambda captures its own remSec and keeps only the error code.
            results.add(pool.submit(() -> remSec.verify("coins_small", "tok-1").mError));
        }
        pool.shutdown();
        for (Future<Integer> result : results)
            assertEquals(RemSec.ERROR_CONNECTION, (int) result.get());
        for (VerifyServer server : servers)
            assertEquals(3, server.requests());

        // Any other status, or a wrong answer, ends verification at the first try.
        VerifyServer a = servers.get(0);
        VerifyServer b = servers.get(1);
        int[][] others = {{499, RemSec.ERROR_CONNECTION}, {505, RemSec.ERROR_CONNECTION},
                {580, RemSec.ERROR_CONNECTION}, {582, RemSec.ERROR_CONNECTION}, {200, RemSec.ERROR_INVALID_RESPONSE}};
        for (int[] other : others) {
            // The bad signature means even status 200 fails, with ERROR_INVALID_RESPONSE.
            a.status(other[0]).badSignature(true);
            b.status(other[0]).badSignature(true);
            int before = a.requests() + b.requests();
            assertEquals(other[1], setUp(a, b).verify("coins_small", "tok-1").mError);
            // Exactly one request across both servers: no retry and no second server.
            assertEquals(before + 1, a.requests() + b.requests());
        }

        // Closed by hand because the servers live in a list.
        for (VerifyServer server : servers)
            server.close();
    }

    @Test
    public void invalidSetupIsRefused() throws Exception {
        try (VerifyServer server = new VerifyServer()) {
            RemSec remSec = new RemSec();
            // An empty config id is refused.
            assertFalse(remSec.setup(new String[] {server.url()}, server.publicKey(), ""));
            // A key value other than the server's public key is refused.
            assertFalse(remSec.setup(new String[] {server.url()}, "bm90IGEga2V5", "cfg-1"));
            // A URL list with no usable entry is refused.
            assertFalse(remSec.setup(new String[] {"", null}, server.publicKey(), "cfg-1"));
            // After refused setup, verify fails with invalid arguments and sends nothing.
            assertEquals(RemSec.ERROR_INVALID_ARGUMENTS, remSec.verify("coins_small", "tok-1").mError);
            assertEquals(0, server.requests());

            // Empty entries are skipped as long as one URL is usable.
            assertTrue(remSec.setup(new String[] {"", server.url()}, server.publicKey(), "cfg-1"));
            // An empty token is refused before any request.
            assertEquals(RemSec.ERROR_INVALID_ARGUMENTS, remSec.verify("coins_small", "").mError);
            // 0 means success, reached with a single request.
            assertEquals(0, remSec.verify("coins_small", "tok-1").mError);
            assertEquals(1, server.requests());
        }
    }

    private static RemSec setUp(VerifyServer key, VerifyServer other) {
        RemSec remSec = new RemSec();
        assertTrue(remSec.setup(new String[] {key.url(), other.url()}, key.publicKey(), "cfg-1"));
        return remSec;
    }
}
