/*
 * Exercises the library's event side against an LnsStandIn server. Listeners push what they hear
 * into one blocking queue, and server.command strings such as update, pin, attach, detach, address
 * and connaddress cause the changes. next then takes each result, waiting up to five seconds. A
 * half-second poll that returns null shows a removed listener hears nothing. Connection setup and
 * teardown come from StandInTest, whose system field is the opened first system of network Plant.
 */
package com.solvenor.lns;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

/** Raw values and the events of the stand-in's devices' side. */
public class LnsEventsTest extends StandInTest {

    /**
     * Shared by all listeners of a test; holding plain Objects lets byte arrays and several event
     * types pass through one queue in arrival order.
     */
    private final BlockingQueue<Object> heard = new LinkedBlockingQueue<>();

    /**
     * Yields null if nothing arrives within five seconds, which fails the caller's assertion, and
     * throws ClassCastException on an item of another type, so events must be taken in the order
     * they were caused.
     */
    private <T> T next(Class<T> type) throws InterruptedException {
        return type.cast(heard.poll(5, SECONDS));
    }

    @Test
    public void rawValuesAreReadWrittenAndHeardUntilTheListenerIsRemoved() throws Exception {
        LNSNetworkVariable nv = device("Hall", "DO10-Hall").getInterface().getNetworkVariables()
            .getItem("nviDO[0]");
        assertArrayEquals(new byte[] {0, 0}, nv.getRawValue());
        LNSRawUpdateListener listener = e -> heard.add(e.getValue());
        nv.addRawUpdateListener(listener);

        // A raw write shows up both in getValue, as comma-separated decimals, and at the listener.
        nv.setRawValue(new byte[] {100, 1});
        assertEquals("100,1", nv.getValue());
        assertArrayEquals(new byte[] {100, 1}, next(byte[].class));
        server.command("update DO10-Hall nviDO[0] 0,1");
        assertArrayEquals(new byte[] {0, 1}, next(byte[].class));
        // This update to another NV must not reach the listener; if it did, the poll after removal
        // would find it instead of null.
        server.command("update DO10-Hall nviDO[1] 9,9");

        // After removal nothing is heard, yet the server-side update still changes the value
        // getRawValue returns.
        nv.removeRawUpdateListener(listener);
        server.command("update DO10-Hall nviDO[0] 7,7");
        assertNull(heard.poll(500, MILLISECONDS));
        assertArrayEquals(new byte[] {7, 7}, nv.getRawValue());
    }

    @Test
    public void longValuesAreReadAndHeardWhole() throws Exception {
        LNSNetworkVariable nv = device("Hall", "DO10-Hall").getInterface().getNetworkVariables()
            .getItem("nvoStatus");
        nv.addRawUpdateListener(e -> heard.add(e.getValue()));
        byte[] heardValue = new byte[120];
        Arrays.fill(heardValue, (byte) 7);
        // The update text is 7 followed by 119 copies of ",7", and it must arrive as one 120-byte
        // array, not in pieces.
        server.command("update DO10-Hall nvoStatus 7" + ",7".repeat(119));
        assertArrayEquals(heardValue, next(byte[].class));

        // 300000 bytes from a seeded Random must survive a write and a read unchanged.
        byte[] longValue = new byte[300000];
        new Random(1).nextBytes(longValue);
        nv.setRawValue(longValue);
        assertArrayEquals(longValue, nv.getRawValue());
    }

    /**
     * One queue takes all four system listener types, and each command's event is taken right
     * after the command, so any mix-up of types fails the cast in next.
     */
    @Test
    public void systemListenersHearTheirEventsUntilRemoved() throws Exception {
        LNSServicePinListener pin = heard::add;
        LNSDeviceAttachmentListener attachment = heard::add;
        LNSNVAddressChangeListener address = heard::add;
        LNSConnAddressChangeListener connAddress = heard::add;
        system.addServicePinListener(pin);
        system.addDeviceAttachmentListener(attachment);
        system.addNVAddressChangeListener(address);
        system.addConnAddressChangeListener(connAddress);

        server.command("pin DO10-Hall");
        LNSServicePinEvent p = next(LNSServicePinEvent.class);
        assertEquals("04A1B2C3D401", p.getNeuronId());
        assertEquals("80000105338A0403", p.getProgramId());
        assertEquals("48414C4C3031", p.getLocation());
        // The event's source is the system the listener was added to.
        assertEquals(system, p.getSource());

        server.command("detach DO10-Stage");
        LNSDeviceAttachmentEvent a = next(LNSDeviceAttachmentEvent.class);
        assertEquals(5, a.getNodeHandle());
        assertFalse(a.isAttached());
        assertFalse(a.isFailure());
        server.command("attach DO10-Stage");
        assertTrue(next(LNSDeviceAttachmentEvent.class).isAttached());

        // The address event for nvoStatus carries the same NV index 8 and selector 0x18 that
        // readsBindings in LnsLibraryTest reads from the NV itself.
        server.command("address DO10-Hall nvoStatus");
        LNSNVAddressChangeEvent n = next(LNSNVAddressChangeEvent.class);
        assertEquals(3, n.getNodeHandle());
        assertEquals(8, n.getNVIndex());
        assertEquals("0A", n.getDomain());
        assertEquals(0x18, n.getConfigEntry().getSelector());
        assertEquals(3, n.getAddress().getNode());

        server.command("connaddress DO10-Hall nvoStatus");
        LNSConnAddressChangeEvent c = next(LNSConnAddressChangeEvent.class);
        assertEquals(8, c.getNVIndex());
        assertEquals(LNSDestinationAddress.GROUP, c.getAddress().getType());
        assertFalse(c.getIsAlias());
        assertEquals(8, c.getPrimaryIndex());

        // After all four are removed, one command of each kind must produce nothing within half a
        // second.
        system.removeServicePinListener(pin);
        system.removeDeviceAttachmentListener(attachment);
        system.removeNVAddressChangeListener(address);
        system.removeConnAddressChangeListener(connAddress);
        for (String command : new String[] {"pin DO10-Hall", "attach DO10-Stage",
            "address DO10-Hall nvoStatus", "connaddress DO10-Hall nvoStatus"})
            server.command(command);
        assertNull(heard.poll(500, MILLISECONDS));
    }

    /**
     * The pin listener removes itself while it is being called; the later attachment event must
     * still reach the other listener.
     */
    @Test
    public void aListenerRemovingItselfInItsCallbackLeavesLaterEventsDelivered() throws Exception {
        system.addServicePinListener(new LNSServicePinListener() {
            public void onServicePin(LNSServicePinEvent e) {
                heard.add(e);
                system.removeServicePinListener(this);
            }
        });
        LNSDeviceAttachmentListener attachment = heard::add;
        system.addDeviceAttachmentListener(attachment);

        server.command("pin DO10-Hall");
        assertNotNull(next(LNSServicePinEvent.class));
        server.command("attach DO10-Stage");
        assertTrue(next(LNSDeviceAttachmentEvent.class).isAttached());
    }

    /**
     * The main dispatcher's event thread is live while the system is open and must end within five
     * seconds of system.close.
     */
    @Test
    public void closingTheSystemEndsTheEventThread() throws Exception {
        RMCEventServer events = RMCDispatcher.MainDispatcher.getEventServer();
        assertTrue(events.isAlive());
        system.close();
        events.join(5000);
        assertFalse(events.isAlive());
    }
}
