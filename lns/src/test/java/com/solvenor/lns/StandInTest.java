package com.solvenor.lns;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;

import lnsstandin.LnsStandIn;

/** Starts the stand-in LNS server and opens its sample network and system for each test. */
public abstract class StandInTest {
    static final String HOST = "127.0.0.1";
    static final int PORT = 2540;

    LnsStandIn server;
    LNSNetwork network;
    LNSSystem system;

    @Before
    public void connect() throws Exception {
        server = LnsStandIn.start(PORT);
        network = open("Plant");
        system = network.getSystems().getItem(0);
        system.open();
    }

    @After
    public void disconnect() throws IOException {
        try {
            if (network != null) {
                RMCDispatcher main = RMCDispatcher.MainDispatcher;
                network.close();
                if (main != null)
                    main.getEventServer().join(2000); // ends on the server's close event
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        } finally {
            if (server != null)
                server.stop();
        }
    }

    static LNSNetwork open(String name) throws Exception {
        LNSNetwork n = new LNSObjectServer().getNetworks().getItem(HOST, PORT, name);
        n.open();
        awaitEventThread();
        return n;
    }

    /**
     * The event thread takes listeners only once it is connected, and it would become the main
     * dispatcher if the network were closed before that.
     */
    static void awaitEventThread() throws InterruptedException {
        RMCEventServer events = RMCDispatcher.MainDispatcher.getEventServer();
        for (int i = 0; i < 500 && events.m_ListenerLists == null; i++)
            Thread.sleep(10);
    }

    LNSAppDevice device(String subsystem, String name) throws IOException {
        return system.getSubsystems().getItem(subsystem).getAppDevices().getItem(name);
    }
}
