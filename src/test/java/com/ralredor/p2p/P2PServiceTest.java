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

@RunWith(RobolectricTestRunner.class)
public class P2PServiceTest {

    @Test
    public void bindStartsTheManagerOncePerProcessAndTheBinderDrivesIt() throws Exception {
        for (Class<? extends Service> type : java.util.List.of(P2PService.class, P2PServiceCompat.class)) {
            Service service = Robolectric.buildService(type).create().get();
            P2PManager manager = (P2PManager) type.getField("p2pManager").get(service);
            IP2P p2p = (IP2P) service.onBind(new Intent(service, type));
            await(() -> manager.started);
            assertTrue(type + " started", manager.started);
            p2p.setSource("http://127.0.0.1/live/1.m3u8");
            p2p.setBufferSize(4096);
            assertEquals("http://127.0.0.1/live/1.m3u8", manager.source);
            assertEquals(4096, manager.bufferSize);
            assertEquals("http://127.0.0.1/live/2.m3u8", p2p.resolveUrl("http://127.0.0.1/live/2.m3u8"));
            p2p.shutdown();
            assertFalse(manager.started);
            assertTrue(shadowOf(service).isStoppedBySelf());

            Service again = Robolectric.buildService(type).create().get();
            again.onBind(new Intent(again, type));
            assertFalse(((P2PManager) type.getField("p2pManager").get(again)).started);
        }
    }
}
