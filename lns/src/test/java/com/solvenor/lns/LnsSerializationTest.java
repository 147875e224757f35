/*
 * Writes a LonMark object and one of its NVs to Java object streams and reads them back. The
 * read-back copies must reach the server both while the original network is open and after it has
 * closed; in the closed case, a network opened afterwards reads the value the copy wrote. The file
 * also shows when NV update listeners fire: on reads, and with report-by-exception on, only when
 * the value read differs from the last one reported.
 */
package com.solvenor.lns;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Serialization of LonMark objects and NVs, and the NV update listeners. */
public class LnsSerializationTest extends StandInTest {

    /**
     * Objects come back in the order they were written; each call reads its own stream over the
     * same bytes, so one serialized form can be read back twice.
     */
    private static Object[] readBack(byte[] bytes) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return new Object[] {in.readObject(), in.readObject()};
        }
    }

    /** Reads the serialized object and NV back and checks that they reach the same objects. */
    private void assertWorks(Object[] back, String nvValue) throws Exception {
        LNSLonMarkObject object = (LNSLonMarkObject) back[0];
        assertEquals("Digital Output[1]", object.getName());
        assertEquals(1, object.getIndex());
        assertEquals("TRUE", object.getConfigProperties().getItem("UCPTinvertOutput").getValue());
        LNSNetworkVariable nv = (LNSNetworkVariable) back[1];
        assertEquals("nviDO[1]", nv.getName());
        List<String> heard = new ArrayList<>();
        nv.addLNSNVUpdateListener(e -> heard.add(e.value));
        nv.setValue(nvValue);
        assertEquals(nvValue, nv.getValue());
        // A set followed by a read yields exactly one notification, carrying the value that was
        // set.
        assertEquals(Arrays.asList(nvValue), heard);
    }

    @Test
    public void lonMarkObjectAndNetworkVariableAreReadBackWithAndWithoutAConnection() throws Exception {
        LNSLonMarkObject object = device("Hall", "DO10-Hall").getInterface().getLonMarkObjects()
            .getItem("Digital Output[1]");
        LNSNetworkVariable nv = object.getNetworkVariables().getItem(0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
            out.writeObject(nv);
        }

        assertWorks(readBack(bytes.toByteArray()), "5,6");
        // Writing through the copy changed what the original NV reads.
        assertEquals("5,6", nv.getValue());

        // With the original network closed, the copy still reads and writes, and a network opened
        // afterwards reads 7,8.
        network.close();
        assertWorks(readBack(bytes.toByteArray()), "7,8");
        awaitEventThread();
        network = new LNSObjectServer().getNetworks().getItem(HOST, PORT, "Plant");
        assertEquals("7,8", network.getSystems().getItem(0).getSubsystems().getItem("Hall")
            .getAppDevices().getItem("DO10-Hall").getInterface().getNetworkVariables()
            .getItem("nviDO[1]").getValue());
    }

    /**
     * With report-by-exception on, the first read reports 0,0, the repeated read is silent, and
     * the read after the server update reports 1,1. With it off, every read reports, so 1,1 is
     * heard again. After removal, neither the set nor the read is heard.
     */
    @Test
    public void updateListenersHearTheValuesThatGetValueReads() throws Exception {
        LNSNetworkVariable nv = device("Hall", "DO10-Hall").getInterface().getNetworkVariables()
            .getItem("nviDO[2]");
        List<String> heard = new ArrayList<>();
        LNSNVUpdateListener listener = e -> heard.add(e.value);
        nv.addLNSNVUpdateListener(listener);
        nv.setDsReportByException(true);
        nv.getValue();
        nv.getValue();
        server.command("update DO10-Hall nviDO[2] 1,1");
        nv.getValue();
        assertEquals(Arrays.asList("0,0", "1,1"), heard);

        nv.setDsReportByException(false);
        nv.getValue();
        assertEquals(Arrays.asList("0,0", "1,1", "1,1"), heard);

        nv.removeLNSNVUpdateListener(listener);
        nv.setValue("2,2");
        nv.getValue();
        assertEquals(3, heard.size());
    }
}
