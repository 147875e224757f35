/*
 * Drives the DO10 applet end to end through AWT. Each test starts an LnsStandIn server and builds
 * the applet in a frame on the event thread. It then feeds the applet item and action events
 * through pick, click and press, and reads the results from the first three components the applet
 * lays out. Every UI step runs through EventQueue.invokeAndWait, so later assertions see state set
 * by the listeners that dispatchEvent ran synchronously. stopApplet waits for the library's
 * RMCEventServer threads to end, so a restart or the next test begins without a leftover event
 * thread.
 */
package com.solvenor.do10applet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.solvenor.lns.LNSLonMarkObjects;
import com.solvenor.lns.LNSObjectServer;

import lnsstandin.LnsStandIn;

/** The standalone applet against the stand-in LNS server on port 2540. */
public class DO10appletTest {
    /**
     * Started anew by startServer before every test and stopped last in stopAll, after any running
     * applet has been stopped.
     */
    private LnsStandIn server;
    /**
     * Every frame startApplet creates, so stopAll can dispose them even after applet is cleared; a
     * test that restarts the applet leaves two frames here.
     */
    private final List<Frame> frames = new ArrayList<>();
    private DO10applet applet;
    /**
     * These three are taken by position from the most recently started applet and are replaced on
     * each start.
     */
    private ServerPanel servers;
    private CpPanel cps;
    private BtnPanel buttons;

    @Before
    public void startServer() throws Exception {
        server = LnsStandIn.start(2540);
    }

    /**
     * The applet is stopped before the server goes down; a test that already called stopApplet
     * left applet null, so it is not stopped a second time here.
     */
    @After
    public void stopAll() throws Exception {
        if (applet != null)
            stopApplet(false);
        for (Frame f : frames)
            f.dispose();
        server.stop();
    }

    /** Starts the applet standalone, as its main does, in a frame of its own. */
    private void startApplet(String networkName) throws Exception {
        System.setProperty("serverName", "127.0.0.1");
        System.setProperty("networkName", networkName);
        // Construction, init, start and showing all happen on the AWT event thread, and
        // invokeAndWait returns only after the frame is visible.
        EventQueue.invokeAndWait(() -> {
            applet = new DO10applet();
            applet.isStandalone = true;
            Frame frame = new Frame();
            frames.add(frame);
            frame.add(applet);
            frame.setSize(520, 400);
            applet.init();
            applet.start();
            frame.setVisible(true);
        });
        // The casts hold only if the applet adds these three panels as components 0, 1 and 2; any
        // other layout fails here with ClassCastException.
        servers = (ServerPanel) applet.getComponent(0);
        cps = (CpPanel) applet.getComponent(1);
        buttons = (BtnPanel) applet.getComponent(2);
    }

    /** Stops the applet as closing the standalone window does, or as a browser does with destroy. */
    private void stopApplet(boolean destroy) throws Exception {
        // cleanup is the standalone close path and destroy the browser path; both run after stop
        // on the event thread.
        EventQueue.invokeAndWait(() -> {
            applet.stop();
            if (destroy)
                applet.destroy();
            else
                applet.cleanup();
        });
        // Cleared before waiting so stopAll does not stop the same applet again.
        applet = null;
        // Polls up to 500 times at 10 ms, about five seconds, for the event threads to end; it
        // does not fail on timeout, so callers assert eventThreads is empty themselves.
        for (int i = 0; i < 500 && !eventThreads().isEmpty(); i++)
            Thread.sleep(10);
    }

    /**
     * Matches the library's event threads among all JVM threads by exact runtime class name,
     * counting only live ones; a subclass would not match.
     */
    private static List<Thread> eventThreads() {
        List<Thread> list = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getClass().getName().equals("com.solvenor.lns.RMCEventServer") && t.isAlive())
                list.add(t);
        return list;
    }

    /**
     * Choice.select fires no ItemEvent by itself, so the event is dispatched by hand with the item
     * now selected, running the applet's item listeners as a user pick would.
     */
    private static void pick(Choice choice, String item) throws Exception {
        EventQueue.invokeAndWait(() -> {
            choice.select(item);
            choice.dispatchEvent(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED,
                choice.getSelectedItem(), ItemEvent.SELECTED));
        });
    }

    /**
     * Checkbox.setState notifies no listener, so after flipping the box the matching SELECTED or
     * DESELECTED event is dispatched; the assertion first requires the applet to have enabled the
     * box.
     */
    private void click(int checkbox) throws Exception {
        Checkbox box = cps.chkInvert[checkbox];
        assertTrue(box.isEnabled());
        EventQueue.invokeAndWait(() -> {
            box.setState(!box.getState());
            box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box.getLabel(),
                box.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
        });
    }

    /**
     * Fails with the button's label in the message if the applet left it disabled, then dispatches
     * ACTION_PERFORMED with the button's own action command.
     */
    private static void press(Button button) throws Exception {
        assertTrue(button.getLabel() + " is disabled", button.isEnabled());
        EventQueue.invokeAndWait(() -> button.dispatchEvent(
            new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand())));
    }

    private static List<String> items(Choice choice) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < choice.getItemCount(); i++)
            list.add(choice.getItem(i));
        return list;
    }

    /**
     * The panel's eight checkbox states, compared below against arrays that bits builds from 0 and
     * 1 digits.
     */
    private boolean[] checks() {
        return cps.getCurrent();
    }

    /**
     * Each nonzero int becomes true, so bits(1, 0, 0, 1) gives {true, false, false, true}.
     */
    private static boolean[] bits(int... values) {
        boolean[] b = new boolean[values.length];
        for (int i = 0; i < values.length; i++)
            b[i] = values[i] != 0;
        return b;
    }

    /**
     * Reads name labels 1 to 4, trimmed; label 0 is not included.
     */
    private List<String> names() {
        List<String> list = new ArrayList<>();
        for (int i = 1; i < 5; i++)
            list.add(cps.names[i].getText().trim());
        return list;
    }

    /**
     * A frame that was only hidden stays displayable, so a null result means the About window was
     * disposed.
     */
    private AboutFrame about() {
        for (Frame f : Frame.getFrames())
            if (f instanceof AboutFrame && f.isDisplayable())
                return (AboutFrame) f;
        return null;
    }

    /** DO10-Stage's LonMark objects, read through the library on the applet's connection. */
    private static LNSLonMarkObjects stageObjects() throws Exception {
        return new LNSObjectServer().getNetworks().getItem("127.0.0.1", 2540, "Plant").getSystems()
            .getItem(0).getSubsystems().getItem("Hall").getSubsystems().getItem("Stage")
            .getAppDevices().getItem("DO10-Stage").getInterface().getLonMarkObjects();
    }

    /**
     * Subsystem paths join names with a slash, so the nested Stage subsystem appears as Hall/Stage
     * after the prompt item; the device choice stays disabled until a subsystem is picked.
     */
    @Test
    public void startShowsServerNetworkAndSubsystemPaths() throws Exception {
        startApplet("Plant");
        assertEquals("127.0.0.1", servers.lblServer.getText());
        assertEquals("Plant", servers.lblNetwork.getText());
        assertEquals(Arrays.asList("Select a subsystem", "Hall", "Hall/Stage", "Office"),
            items(servers.choiceSubsystem));
        assertTrue(servers.choiceSubsystem.isEnabled());
        assertFalse(servers.choiceDevice.isEnabled());
    }

    /**
     * A network name the server lacks makes the server label report the failure, and both choices
     * end up disabled with a single n/a item.
     */
    @Test
    public void unknownNetworkShowsTheFailureAndNothingSelectable() throws Exception {
        startApplet("Nowhere");
        assertEquals("failed connecting to 127.0.0.1", servers.lblServer.getText());
        assertEquals("n/a", servers.lblNetwork.getText());
        assertEquals(Arrays.asList("n/a"), items(servers.choiceSubsystem));
        assertFalse(servers.choiceSubsystem.isEnabled());
        assertFalse(servers.choiceDevice.isEnabled());
    }

    /**
     * Hall also holds Switch-Hall on this server, yet only DO10-Hall is listed, and Office with no
     * DO10 device falls back to n/a.
     */
    @Test
    public void subsystemListsOnlyItsDo10DevicesAndThePromptClearsAll() throws Exception {
        startApplet("Plant");
        pick(servers.choiceSubsystem, "Hall");
        assertEquals(Arrays.asList("Select a device", "DO10-Hall"), items(servers.choiceDevice));
        pick(servers.choiceSubsystem, "Office");
        assertEquals(Arrays.asList("n/a"), items(servers.choiceDevice));
        pick(servers.choiceSubsystem, "Hall/Stage");
        assertEquals(Arrays.asList("Select a device", "DO10-Stage"), items(servers.choiceDevice));
        pick(servers.choiceDevice, "DO10-Stage");
        assertTrue(cps.chkInvert[0].isEnabled());

        // Picking the prompt again resets everything: the device list, all eight boxes unchecked
        // and disabled, and the four names back to n/a.
        pick(servers.choiceSubsystem, "Select a subsystem");
        assertEquals(Arrays.asList("n/a"), items(servers.choiceDevice));
        assertFalse(servers.choiceDevice.isEnabled());
        assertArrayEquals(new boolean[8], checks());
        assertFalse(cps.chkInvert[0].isEnabled());
        assertEquals(Arrays.asList("n/a", "n/a", "n/a", "n/a"), names());
    }

    /**
     * Each device loads its own values into the eight boxes, and Set stays disabled while nothing
     * has been changed.
     */
    @Test
    public void deviceShowsObjectNamesAndValuesInBothForms() throws Exception {
        startApplet("Plant");
        pick(servers.choiceSubsystem, "Hall");
        pick(servers.choiceDevice, "DO10-Hall");
        assertEquals(Arrays.asList("Digital Output[0]", "Digital Output[1]", "Digital Output[2]",
            "Digital Output[3]"), names());
        assertArrayEquals(bits(1, 0, 0, 1, 0, 1, 0, 0), checks());
        assertFalse(buttons.btnSet.isEnabled());

        pick(servers.choiceSubsystem, "Hall/Stage");
        pick(servers.choiceDevice, "DO10-Stage");
        assertArrayEquals(bits(0, 0, 1, 0, 1, 1, 0, 0), checks());
    }

    @Test
    public void setWritesChangedValuesInTheirFormAndCancelRestores() throws Exception {
        startApplet("Plant");
        pick(servers.choiceSubsystem, "Hall/Stage");
        pick(servers.choiceDevice, "DO10-Stage");
        // Flipping boxes 0 and 5 turns Stage's loaded 0,0,1,0,1,1,0,0 into 1,0,1,0,1,0,0,0, which
        // enables Cancel.
        click(0);
        click(5);
        assertTrue(buttons.btnCancel.isEnabled());
        press(buttons.btnSet);
        assertFalse(buttons.btnSet.isEnabled());
        // Box 0 is read back as UCPTinvertInput on the first NV of object 0, and box 5 as
        // UCPTinvertOutput of object 1; here the values are the text 1 and 0.
        LNSLonMarkObjects objects = stageObjects();
        assertEquals("1", objects.getItem(0).getNetworkVariables().getItem(0).getConfigProperties()
            .getItem("UCPTinvertInput").getValue());
        assertEquals("0", objects.getItem(1).getConfigProperties().getItem("UCPTinvertOutput").getValue());

        // Boxes 2 and 4 are flipped and then cancelled, so the expected state is the one Set
        // wrote, not the device's original values.
        click(2);
        click(4);
        press(buttons.btnCancel);
        assertFalse(buttons.btnSet.isEnabled());
        boolean[] set = bits(1, 0, 1, 0, 1, 0, 0, 0);
        assertArrayEquals(set, checks());

        // Leaving the device and picking it again reloads it from the server, which now returns
        // what Set wrote.
        pick(servers.choiceDevice, "Select a device");
        pick(servers.choiceDevice, "DO10-Stage");
        assertArrayEquals(set, checks());

        click(1);
        // With the server stopped, Set cannot write; both buttons staying enabled shows the change
        // is still pending.
        server.stop();
        press(buttons.btnSet);
        assertTrue(buttons.btnSet.isEnabled());
        assertTrue(buttons.btnCancel.isEnabled());
    }

    /**
     * The About button stays disabled while the window is open; the OK button and a window-closing
     * event each dispose the window and enable the button again.
     */
    @Test
    public void aboutOpensAndClosesByOkOrByClosingTheFrame() throws Exception {
        startApplet("Plant");
        press(buttons.btnAbout);
        assertFalse(buttons.btnAbout.isEnabled());
        AboutFrame about = about();
        assertNotNull(about);
        assertTrue(about.isShowing());
        press(about.btnOK);
        assertNull(about());
        assertTrue(buttons.btnAbout.isEnabled());

        press(buttons.btnAbout);
        AboutFrame again = about();
        EventQueue.invokeAndWait(() -> again.dispatchEvent(new WindowEvent(again, WindowEvent.WINDOW_CLOSING)));
        assertNull(about());
        assertTrue(buttons.btnAbout.isEnabled());
    }

    /**
     * About is opened before stopping to check that cleanup also disposes it; the library's event
     * threads must then be gone, and a second start in the same JVM must connect and list four
     * subsystem items again before the destroy path is checked.
     */
    @Test
    public void stopAndCleanupCloseTheConnectionSoTheNextStartConnectsAgain() throws Exception {
        startApplet("Plant");
        press(buttons.btnAbout);
        assertFalse(eventThreads().isEmpty());
        stopApplet(false);
        assertNull(about());
        assertTrue(eventThreads().isEmpty());

        startApplet("Plant");
        assertEquals("Plant", servers.lblNetwork.getText());
        assertEquals(4, servers.choiceSubsystem.getItemCount());

        stopApplet(true);
        assertTrue(eventThreads().isEmpty());
    }
}
