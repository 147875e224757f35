/*
 * Checks the library's object model against the network the LnsStandIn server serves. Tests walk
 * from network and system through subsystems, devices, interfaces, LonMark objects, config
 * properties, network variables, bindings and extensions. Each starts from StandInTest's opened
 * network Plant and its first system. Several tests add or set items, then read them back through
 * a new lookup. Failure cases expect an IOException whose message starts with "LNS #", and the
 * test then shows a later connection or lookup still works.
 */
package com.solvenor.lns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

/** A caller's code against the stand-in's sample network. */
public class LnsLibraryTest extends StandInTest {

    /**
     * After both are closed, getItem with only host and port picks the first network, here Plant,
     * and awaitEventThread waits for the new connection's event thread.
     */
    @Test
    public void connectsByNameOrToTheFirstNetwork() throws Exception {
        assertEquals("Plant", network.getName());
        assertEquals("Plant System", system.getName());
        system.setDsMode(1);
        system.close();
        network.close();

        network = new LNSObjectServer().getNetworks().getItem(HOST, PORT);
        network.open();
        awaitEventThread();
        assertEquals("Plant", network.getName());
    }

    /**
     * The network is closed first so the failing open starts with no connection; open("Plant")
     * must still succeed afterwards.
     */
    @Test
    public void unknownNetworkNameThrowsAndTheNextConnectWorks() throws Exception {
        network.close();
        try {
            new LNSObjectServer().getNetworks().getItem(HOST, PORT, "Nowhere");
            fail("an unknown network opened");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("LNS #"));
        }
        network = open("Plant");
        assertEquals("Plant", network.getName());
    }

    /**
     * The top level holds four subsystems with Channels second; adding Balcony under Hall gives it
     * the path Hall/Balcony and raises Hall's count from 1 to 2. The root subsystem takes the
     * system's name and has the same four children but no devices.
     */
    @Test
    public void walksAndAddsSubsystems() throws Exception {
        LNSSubsystems top = system.getSubsystems();
        assertEquals(4, top.getCount());
        assertEquals("Channels", top.getItem(1).getName());
        LNSSubsystem hall = top.getItem("Hall");
        assertEquals("Main hall", hall.getDescription());
        assertEquals("Hall", hall.getPath());
        LNSSubsystem stage = hall.getSubsystems().getItem(0);
        assertEquals("Hall/Stage", stage.getPath());
        assertEquals("DO10-Stage", stage.getAppDevices().getItem(0).getName());

        LNSSubsystem balcony = hall.getSubsystems().add("Balcony");
        assertEquals("Balcony", balcony.getName());
        assertEquals("Hall/Balcony", hall.getSubsystems().getItem("Balcony").getPath());
        assertEquals(2, hall.getSubsystems().getCount());

        LNSSubsystem root = system.getRootSubsystem();
        assertEquals("Plant System", root.getName());
        assertEquals(4, root.getSubsystems().getCount());
        assertEquals(0, root.getAppDevices().getCount());
    }

    /**
     * Neuron id lookup ignores case, since the lower-case id still finds DO10-Stage. A new device
     * reports node state 2 until commission and 4 afterwards, the same state DO10-Hall reports,
     * and Hall's device count goes from 2 to 3.
     */
    @Test
    public void findsAddsAndCommissionsDevices() throws Exception {
        LNSAppDevices devices = system.getSubsystems().getItem("Hall").getAppDevices();
        assertEquals(2, devices.getCount());
        LNSAppDevice d = devices.getItem("DO10-Hall");
        assertEquals("80000105338A0403", d.getProgramId());
        assertEquals("04A1B2C3D401", d.getNeuronId());
        assertEquals("48414C4C3031", d.getLocation());
        assertEquals("Hall", d.getSubsystems().getItem(0).getName());
        LNSStatusStruct status = d.getDeviceStatus();
        assertEquals(2, status.getXmitErrors());
        assertEquals(1, status.getTransactionTimeouts());
        assertEquals(1, status.getResetCause());
        assertEquals(4, status.getNodeState());
        assertEquals(1, status.getVersionNumber());
        assertEquals("Switch-Hall", devices.getItem(1).getName());
        assertEquals("DO10-Hall", devices.getItemByNeuronId("04A1B2C3D401").getName());
        assertEquals("DO10-Stage", system.getAppDeviceByNeuronId("04a1b2c3d403").getName());

        LNSAppDevice spare = devices.add("DO10-Spare");
        spare.setNeuronId("04A1B2C3D4FF");
        assertEquals(2, spare.getDeviceStatus().getNodeState());
        spare.commission();
        assertEquals(4, spare.getDeviceStatus().getNodeState());
        assertEquals("DO10-Spare", system.getAppDeviceByNeuronId("04A1B2C3D4FF").getName());
        assertEquals(3, devices.getCount());
    }

    /**
     * The interface has five NVs and four LonMark objects; object 2 has index 2 and type index 3,
     * and its first CP and NV are the ones listed for that object.
     */
    @Test
    public void readsTheDeviceInterface() throws Exception {
        LNSInterface itf = device("Hall", "DO10-Hall").getInterface();
        assertEquals("DO-10 Interface", itf.getName());
        assertEquals(5, itf.getNetworkVariables().getCount());
        assertEquals("SCPTmaxSendTime", itf.getConfigProperties().getItem(0).getName());
        LNSLonMarkObjects objects = itf.getLonMarkObjects();
        assertEquals(4, objects.getCount());
        LNSLonMarkObject o = objects.getItem(2);
        assertEquals("Digital Output[2]", o.getName());
        assertEquals(2, o.getIndex());
        assertEquals(3, o.getTypeIndex());
        assertEquals(3, objects.getItem("Digital Output[3]").getIndex());
        assertEquals("UCPTinvertOutput", o.getConfigProperties().getItem(0).getName());
        assertEquals("nviDO[2]", o.getNetworkVariables().getItem(0).getName());
    }

    /**
     * The value reads as the text FALSE and is set as TRUE; the lookup of an unknown name then
     * throws but leaves the value set before it in place.
     */
    @Test
    public void readsAndSetsConfigProperties() throws Exception {
        LNSConfigProperties cps = device("Hall", "DO10-Hall").getInterface().getLonMarkObjects()
            .getItem("Digital Output[0]").getConfigProperties();
        assertEquals(1, cps.getCount());
        LNSConfigProperty cp = cps.getItem("UCPTinvertOutput");
        assertEquals("FALSE", cp.getValue());
        assertEquals("UCPTinvertOutput", cp.getProgrammaticTypeName());
        assertEquals(1, cp.getLength());
        assertEquals(146, cp.getTypeIndex());
        assertEquals(1, cp.getScope());
        cp.setValue("TRUE");
        assertEquals("TRUE", cps.getItem(0).getValue());

        try {
            cps.getItem("UCPTnoSuchProperty");
            fail("an unknown CP was found");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("LNS #"));
        }
        assertEquals("TRUE", cp.getValue());
    }

    /**
     * getItemByIndex looks up by NV index, so 8 gives nvoStatus, while getItem(1) takes list
     * position 1, here nviDO[1], whose NV index is also 1.
     */
    @Test
    public void readsAndSetsNetworkVariables() throws Exception {
        LNSNetworkVariables nvs = device("Hall", "DO10-Hall").getInterface().getNetworkVariables();
        LNSNetworkVariable status = nvs.getItemByIndex(8);
        assertEquals("nvoStatus", status.getName());
        assertTrue(status.getMemberNumberMfrAssigned());
        LNSNetworkVariable nv = nvs.getItem(1);
        assertEquals("nviDO[1]", nv.getName());
        assertEquals("0,0", nv.getValue());
        nv.setValue("100,1");
        assertEquals("100,1", nvs.getItem("nviDO[1]").getValue());
        assertEquals(2, nv.getLength());
        assertEquals(3, nv.getNodeHandle());
        assertEquals(1, nv.getNvIndex());
        assertEquals(95, nv.getSnvtId());
        assertEquals(2, nv.getMemberNumber());
        assertFalse(nv.getMemberNumberMfrAssigned());
        assertEquals("UCPTinvertInput", nv.getConfigProperties().getItem(0).getName());
    }

    @Test
    public void readsBindings() throws Exception {
        LNSNetworkVariables nvs = device("Hall", "DO10-Hall").getInterface().getNetworkVariables();
        LNSNetworkVariable in0 = nvs.getItem("nviDO[0]");
        LNSAliases aliases = in0.getAliases();
        assertEquals(1, aliases.getCount());
        assertEquals(20, aliases.getItem(0).getIndex());
        assertEquals(291, aliases.getItem(0).getSelector());

        LNSNVConfigEntry entry = nvs.getItem("nvoStatus").getConfigEntry();
        assertEquals(0x18, entry.getSelector());
        assertEquals(1, entry.getDirection());
        assertEquals(0, entry.getPriority());
        assertEquals(3, entry.getAddrIndex());
        assertEquals(LNSNVConfigEntry.SVC_ACKD, entry.getService());

        LNSDestinationAddress address = nvs.getItem("nvoStatus").getAddress();
        assertEquals(LNSDestinationAddress.SUBNET_NODE, address.getType());
        assertEquals(0, address.getDomainIndex());
        assertEquals(3, address.getNode());
        assertEquals(1, address.getSubnet());
        assertEquals(3, address.getRetries());
        assertEquals(5, address.getRepeatTimer());
        assertEquals(7, address.getTxTimer());
        assertEquals(-1, address.getGroup());
        // Fields that do not apply to an address type read as -1: group for the subnet-node
        // address, node for the group address.
        LNSDestinationAddress group = nvs.getItem("nvoStatus").getConnAddress();
        assertEquals(LNSDestinationAddress.GROUP, group.getType());
        assertEquals(2, group.getGroup());
        assertEquals(2, group.getGroupSize());
        assertEquals(-1, group.getNode());
        // Two hand-built serialized addresses, node1 and member0, must each decode with domain
        // index 0.
        byte[] node1 = {0x75, 0, 1, 0, 5, 0, 1, 1, 0x53, 7, 1};
        assertEquals(0, LNSDestinationAddress.createInstance(new LNSSerializedObject(node1)).getDomainIndex());
        byte[] member0 = {0x75, 0, 1, 0, 5, 0, (byte) 0x82, 0, 0x33, 4, 2};
        assertEquals(0, LNSDestinationAddress.createInstance(new LNSSerializedObject(member0)).getDomainIndex());

        // nviDO[0] has one hub, nvoSwitch on node handle 4, and that hub has two targets, the
        // second on node handle 5.
        LNSNetworkVariables hubs = in0.getNVHubs();
        assertEquals(1, hubs.getCount());
        LNSNetworkVariable hub = hubs.getItem(0);
        assertEquals("nvoSwitch", hub.getName());
        assertEquals(4, hub.getNodeHandle());
        LNSNetworkVariables targets = hub.getNVTargets();
        assertEquals(2, targets.getCount());
        assertEquals(5, targets.getItem(1).getNodeHandle());
    }

    /**
     * Extension values sit in numbered slots holding a string, an int or a byte array. Slot 3 is
     * never set and reads back null, and the empty string in slot 4 stays empty. A new lookup by
     * key finds the same single extension rather than a duplicate.
     */
    @Test
    public void readsAddsAndSetsExtensions() throws Exception {
        LNSExtension owner = network.getExtensions().getItem("Owner");
        assertEquals("Owner", owner.getKey());
        assertEquals("Plant operations", owner.getValue(0));
        assertEquals(7, owner.getValue(1));
        LNSAppDevice d = device("Hall", "DO10-Hall");
        assertArrayEquals(new byte[] {1, 2, (byte) 0xA0}, (byte[]) d.getExtensions().getItem(0).getValue(1));

        LNSExtensions extensions = d.getInterface().getLonMarkObjects().getItem(0).getExtensions();
        assertEquals(0, extensions.getCount());
        LNSExtension note = extensions.add("Note");
        note.setValue(0, "checked");
        note.setValue(1, 42);
        note.setValue(2, new byte[] {5, 6});
        note.setValue(4, "");
        LNSExtension again = extensions.getItem("Note");
        assertEquals("checked", again.getValue(0));
        assertEquals(42, again.getValue(1));
        assertArrayEquals(new byte[] {5, 6}, (byte[]) again.getValue(2));
        assertNull(again.getValue(3));
        assertEquals("", again.getValue(4));
        assertEquals(1, extensions.getCount());
    }
}
