/*
 * Runs the same bind-to-shutdown round for P2PService and P2PServiceCompat, reaching each
 * service's manager through a public p2pManager field by reflection. Binding starts the manager
 * asynchronously, hence the await before the checks. Calls on the returned IP2P must then reach
 * that manager's fields, and shutdown() must stop both the manager and the service itself.
 */
package com.ralredor.p2p;

import static com.ralredor.fasttv.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import app.core.IP2P;
import app.core.P2PManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class P2PServiceTest {

    @Test
    public void bindStartsTheManagerOncePerServiceAndTheBinderDrivesIt() throws Exception {
        for (Class<? extends Service> type : java.util.List.of(P2PService.class, P2PServiceCompat.class)) {
            ServiceController<? extends Service> controller = Robolectric.buildService(type).create();
            Service service = controller.get();
            P2PManager manager = (P2PManager) type.getField("p2pManager").get(service);
            IP2P p2p = (IP2P) service.onBind(new Intent(service, type));
            await(() -> manager.started);
            assertTrue(type + " started", manager.started);
            p2p.setSource("http://127.0.0.1/live/1.m3u8");
            p2p.setBufferSize(4096);
            assertEquals("http://127.0.0.1/live/1.m3u8", manager.source);
            assertEquals(4096, manager.bufferSize);
            // resolveUrl must give back the URL it was given while the manager runs.
            assertEquals("http://127.0.0.1/live/2.m3u8", p2p.resolveUrl("http://127.0.0.1/live/2.m3u8"));
            p2p.shutdown();
            assertFalse(manager.started);
            assertTrue(shadowOf(service).isStoppedBySelf());
            controller.destroy();

            // The next instance in the process starts its own manager, and its end stops it without a shutdown.
            ServiceController<? extends Service> again = Robolectric.buildService(type).create();
            P2PManager next = (P2PManager) type.getField("p2pManager").get(again.get());
            again.get().onBind(new Intent(again.get(), type));
            await(() -> next.started);
            // destroy() runs the service's onDestroy, the only path that can stop this manager
            // here.
            again.destroy();
            assertFalse(next.started);
        }
    }
}
