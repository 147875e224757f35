/*
 * Stand-in for the LNS server and the devices of its network: the real server commands LonWorks
 * hardware and cannot be had here. It answers the requests of the project's LNS client library
 * from a plain text network database, keeps its sessions, data servers and events, and takes the
 * devices' side (service pins, attachments, address changes, NV updates) as commands on its
 * standard input.
 */
package lnsstandin;

import static lnsstandin.Database.VOID;
import static lnsstandin.Database.intReply;
import static lnsstandin.Wire.ERR_BAD_VALUE;
import static lnsstandin.Wire.ERR_NOT_FOUND;
import static lnsstandin.Wire.ERR_NO_METHOD;
import static lnsstandin.Wire.ERR_NO_SESSION;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lnsstandin.Wire.Fault;
import lnsstandin.Wire.In;
import lnsstandin.Wire.Out;

/** The server: port for requests, port + 1 for the client's event connection. */
public final class LnsStandIn {
    public static final int DEFAULT_PORT = 2540;
    static final String SAMPLE = "/lnsstandin/sample-network.txt";
    static final int EVENT_INTERVAL_MS = 100;

    static final int SERVICE_PIN = 0x791A;
    static final int NV_UPDATE = 0x791C;
    static final int ATTACHMENT = 0x7924;
    static final int CLOSE = 0x792A;
    static final int NV_ADDRESS = 0x792B;
    static final int CONN_ADDRESS = 0x792C;

    private final Database db;
    private final Map<Integer, Session> sessions = new HashMap<>();
    private int nextSession = 1;
    private final List<ServerSocket> listeners = new ArrayList<>();
    private final List<Thread> accepters = new ArrayList<>();
    private final Set<Socket> sockets = new HashSet<>();

    /** A client's open network: its ids, the event kinds it started, its queued events. */
    static final class Session {
        final int id;
        final Node network;
        final Set<Integer> kinds = new HashSet<>();
        final List<byte[]> events = new ArrayList<>();
        final List<NvObject> nvObjects = new ArrayList<>();
        boolean closed;

        Session(int id, Node network) {
            this.id = id;
            this.network = network;
        }
    }

    static final class DataServer {
        final Session session;

        DataServer(Session session) {
            this.session = session;
        }
    }

    /** A data server's object for one NV, with its options and monitor. */
    static final class NvObject {
        final DataServer ds;
        final Node nv;
        boolean started;
        boolean monitoring;
        boolean byException;
        int token;

        NvObject(DataServer ds, Node nv) {
            this.ds = ds;
            this.nv = nv;
        }
    }

    private LnsStandIn(Node root) {
        db = new Database(root, this);
    }

    /** Starts the server on the shipped sample network. */
    public static LnsStandIn start(int port) throws IOException {
        return start(new InputStreamReader(LnsStandIn.class.getResourceAsStream(SAMPLE),
            StandardCharsets.UTF_8), port);
    }

    public static LnsStandIn start(Reader database, int port) throws IOException {
        LnsStandIn server = new LnsStandIn(Node.load(database));
        try {
            server.listen(port);
            server.listen(port + 1);
        } catch (IOException e) {
            server.stop();
            throw e;
        }
        return server;
    }

    private void listen(int port) throws IOException {
        ServerSocket listener = new ServerSocket();
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        listeners.add(listener);
        Thread accepter = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = listener.accept();
                    synchronized (sockets) {
                        sockets.add(socket);
                    }
                    Thread t = new Thread(() -> serve(socket), "lns-connection");
                    t.setDaemon(true);
                    t.start();
                }
            } catch (IOException e) {
                // closed by stop()
            }
        }, "lns-listener-" + port);
        accepters.add(accepter);
        accepter.start();
    }

    /** Closes the listening sockets and every connection; the ports are free when it returns. */
    public void stop() {
        for (ServerSocket l : listeners)
            closeQuietly(l);
        synchronized (sockets) {
            for (Socket s : sockets)
                closeQuietly(s);
        }
        try {
            // A socket closed while its accept is blocked is released when that accept returns.
            for (Thread t : accepters)
                t.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void closeQuietly(AutoCloseable c) {
        try {
            c.close();
        } catch (Exception e) {
            // already closed
        }
    }

    /** One connection: 30-byte request headers with payloads, each answered by one reply. */
    private void serve(Socket socket) {
        Session owned = null;
        try (socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            OutputStream out = socket.getOutputStream();
            while (true) {
                int len = in.readInt();
                if (len + in.readInt() != -1 || len < 22)
                    return;
                byte[] request = new byte[len];
                in.readFully(request);
                In header = new In(Arrays.copyOfRange(request, 12, 22));
                int target = header.le32();
                int method = (request[16] & 0xFF) << 8 | request[17] & 0xFF;
                int ids = (request[18] & 0xFF) << 8 | request[20] & 0xFF;
                In payload = new In(Arrays.copyOfRange(request, 22, len));
                int rc = 0;
                byte[] result;
                synchronized (this) {
                    try {
                        result = handle(target, method, sessions.get(ids), payload);
                        if (target == 3)
                            owned = sessions.get(new In(result).le32());
                    } catch (Fault f) {
                        rc = f.code;
                        result = VOID;
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        rc = ERR_BAD_VALUE;
                        result = VOID;
                    }
                }
                int n = 8 + result.length;
                Out reply = new Out().le32(Integer.reverseBytes(n)).le32(Integer.reverseBytes(~n))
                    .le32(rc).le32(result.length).raw(result);
                out.write(reply.bytes());
                out.flush();
            }
        } catch (IOException | Fault e) {
            // the client went away
        } finally {
            synchronized (sockets) {
                sockets.remove(socket);
            }
            if (owned != null)
                synchronized (this) {
                    close(owned);
                }
        }
    }

    private byte[] handle(int target, int method, Session s, In in) throws Fault {
        if (target == 3)
            return open(method, in);
        if (target == -1 && method == 0x0202)
            return VOID; // handles are stable: nothing to release
        if (s == null)
            throw new Fault(ERR_NO_SESSION);
        switch (target) {
            case -1:
                return network(s, method, in);
            case 0:
                return system(s, method, in);
            case 1:
                return dataServer(s, method, in);
            case 4:
                return events(s, method, in);
            default:
                return db.object(target, method, in);
        }
    }

    /** Opens a session on the named network (0x1200) or the first one (0x1100). */
    private byte[] open(int method, In in) throws Fault {
        if (method != 0x1200 && method != 0x1100)
            throw new Fault(ERR_NO_METHOD);
        Node network = db.network(method == 0x1200 ? in.text() : null);
        if (network == null)
            throw new Fault(ERR_NOT_FOUND);
        Session s = new Session(nextSession++, network);
        sessions.put(s.id, s);
        // The client takes the instance id from the low byte and the host id from the next one.
        return intReply(s.id);
    }

    private byte[] network(Session s, int method, In in) throws Fault {
        switch (method) {
            case 0x0102: // a connection joins the session
                return intReply(0);
            case 0x7600: // open
                return VOID;
            case 0x5B02:
                return intReply(EVENT_INTERVAL_MS);
            case 0x1100:
            case 0xD601:
                return db.object(s.network.handle, method, in);
            default:
                throw new Fault(ERR_NO_METHOD);
        }
    }

    private byte[] system(Session s, int method, In in) throws Fault {
        switch (method) {
            case 0x7600: // open
            case 0x5D02: // data server mode
                return VOID;
            case 0x7700:
                close(s);
                return VOID;
            default:
                return db.system(s.network, method, in);
        }
    }

    /** Ends a session: its events stop and a close event ends the client's event thread. */
    private void close(Session s) {
        if (s.closed)
            return;
        s.closed = true;
        s.kinds.clear();
        s.nvObjects.clear();
        s.events.add(new Out().object(CLOSE, VOID).bytes());
    }

    private byte[] dataServer(Session s, int method, In in) throws Fault {
        switch (method) {
            case 0x2902:
                in.bytes(12 + 20);
                return intReply(db.handleFor(new DataServer(s)));
            case 0x2E02:
                ds(s, in.le32());
                return VOID;
            case 0x3002: {
                DataServer ds = ds(s, in.le32());
                NvObject o = new NvObject(ds, Database.nvOf(s.network, in.le32(), in.le32()));
                s.nvObjects.add(o);
                return intReply(db.handleFor(o));
            }
            case 0x3B02: {
                Node nv = Database.nvOf(s.network, in.le32(), in.le32());
                for (NvObject o : s.nvObjects)
                    if (o.nv == nv)
                        o.monitoring = false;
                return intReply(0);
            }
            default:
                return nvObject(s, method, in);
        }
    }

    private byte[] nvObject(Session s, int method, In in) throws Fault {
        DataServer ds = ds(s, in.le32());
        Object found = db.get(in.le32());
        if (!(found instanceof NvObject) || ((NvObject) found).ds != ds)
            throw new Fault(ERR_NOT_FOUND);
        NvObject o = (NvObject) found;
        switch (method) {
            case 0x3102:
            case 0x3902:
                o.started = method == 0x3102;
                return VOID;
            case 0xD500:
                return new Out().le32(o.nv.raw.length).raw(o.nv.raw).bytes();
            case 0x3702:
                in.le32();
                nvWritten(o.nv, in.bytes(in.le32()));
                return VOID;
            case 0x3302: {
                int option = in.le32();
                int value = in.le32();
                if (option == 0)
                    o.byException = value != 0;
                else if (option == 64)
                    o.token = value;
                return VOID;
            }
            case 0x3502: // text option: the format, always binary here
                return VOID;
            case 0x3A02: {
                if (Database.nvOf(s.network, in.le32(), in.le32()) != o.nv)
                    throw new Fault(ERR_NOT_FOUND);
                return intReply(in.le32()); // the tag is the client's token
            }
            case 0x3802:
                o.monitoring = in.le32() != 0;
                return VOID;
            default:
                throw new Fault(ERR_NO_METHOD);
        }
    }

    private DataServer ds(Session s, int handle) throws Fault {
        Object found = db.get(handle);
        if (!(found instanceof DataServer) || ((DataServer) found).session != s)
            throw new Fault(ERR_NOT_FOUND);
        return (DataServer) found;
    }

    /**
     * Stores an NV's new value and queues an NV update event, tagged with the monitor's token, for
     * each session that monitors it (with report by exception, only when the value changed).
     */
    void nvWritten(Node nv, byte[] value) {
        boolean changed = !Arrays.equals(nv.raw, value);
        nv.raw = value;
        Node device = nv.ancestor("device");
        for (Session s : sessions.values()) {
            Set<Integer> tags = new HashSet<>();
            for (NvObject o : s.nvObjects)
                if (o.nv == nv && o.started && o.monitoring && (changed || !o.byException)
                    && tags.add(o.token)) {
                    byte[] dataValue = new Out().le32(o.token).le32(value.length)
                        .le32(nv.intAttr("snvt")).le32(0).le32(device.intAttr("node")).raw(value).bytes();
                    s.events.add(new Out().object(NV_UPDATE,
                        new Out().object(101, dataValue).le32(0).le32(0).bytes()).bytes());
                }
        }
    }

    private static final int[][] REQUEST_KINDS = {
        {105, SERVICE_PIN}, {108, ATTACHMENT}, {118, NV_ADDRESS}, {119, CONN_ADDRESS}};

    private byte[] events(Session s, int method, In in) throws Fault {
        switch (method) {
            case 0x3F02: {
                int type = in.le16();
                in.bytes(4);
                int action = in.le32();
                for (int[] k : REQUEST_KINDS)
                    if (k[0] == type) {
                        if (action == 0xE89)
                            s.kinds.add(k[1]);
                        else if (action == 0xE8A)
                            s.kinds.remove(k[1]);
                        else
                            throw new Fault(ERR_BAD_VALUE);
                        return VOID;
                    }
                throw new Fault(ERR_BAD_VALUE);
            }
            case 0x3E02: {
                Out out = new Out().le32(s.events.size());
                for (byte[] e : s.events)
                    out.raw(e);
                s.events.clear();
                return out.bytes();
            }
            default:
                throw new Fault(ERR_NO_METHOD);
        }
    }

    private static final Set<String> COMMANDS =
        Set.of("pin", "attach", "detach", "address", "connaddress", "update");

    /**
     * The devices' side, one command a line:
     * "pin DEVICE", "attach DEVICE", "detach DEVICE", "address DEVICE NV", "connaddress DEVICE NV",
     * "update DEVICE NV VALUE" (VALUE as comma-separated bytes).
     */
    public synchronized void command(String line) {
        String[] w = line.trim().split("\\s+");
        if (!COMMANDS.contains(w[0]))
            throw new IllegalArgumentException("unknown command " + w[0]);
        Node device = null;
        for (Node d : Database.devices(db.root))
            if (w.length > 1 && d.name.equals(w[1]))
                device = d;
        if (device == null)
            throw new IllegalArgumentException("usage: pin|attach|detach DEVICE, address|connaddress DEVICE NV, update DEVICE NV VALUE");
        Node network = device.ancestor("network");
        int node = device.intAttr("node");
        switch (w[0]) {
            case "pin":
                queue(network, SERVICE_PIN, new Out().le32(network.handle)
                    .le32(Database.system(network).handle).le32(device.handle).le32(0).le32(node).le32(0)
                    .le32(0).raw(Wire.hex(device.attr("neuron"), 6)).raw(Wire.hex(device.attr("program"), 8))
                    .raw(Wire.hex(device.attr("location"), 6)).bytes());
                return;
            case "attach":
            case "detach":
                queue(network, ATTACHMENT, new Out().le32(network.handle).le32(device.handle).le32(node)
                    .le32(0).le32(w[0].equals("attach") ? 1 : 0).le32(0).bytes());
                return;
        }
        Node nv = null;
        for (Node n : Database.nvs(device))
            if (w.length > 2 && n.name.equals(w[2]))
                nv = n;
        if (nv == null)
            throw new IllegalArgumentException("no NV " + (w.length > 2 ? w[2] : "") + " on " + device.name);
        int index = nv.intAttr("index");
        Out change = new Out().le16(node).le16(index).text(network.attr("domain")).u8(0)
            .object(116, Wire.hex(nv.attr("config"), 3));
        switch (w[0]) {
            case "address":
                queue(network, NV_ADDRESS, change.object(117, Wire.hex(nv.attr("address"), 5)).bytes());
                return;
            case "connaddress":
                queue(network, CONN_ADDRESS, change.object(117, Wire.hex(nv.attr("connaddress"), 5))
                    .u8(0).le16(index).bytes());
                return;
            default:
                if (w.length < 4)
                    throw new IllegalArgumentException("usage: update DEVICE NV VALUE");
                nvWritten(nv, Wire.parseValue(w[3]));
        }
    }

    private void queue(Node network, int kind, byte[] body) {
        byte[] event = new Out().object(kind, body).bytes();
        for (Session s : sessions.values())
            if (s.network == network && s.kinds.contains(kind))
                s.events.add(event);
    }

    /** Arguments, in any order: a network database file (the shipped sample by default), a port. */
    public static void main(String[] args) throws IOException {
        int port = DEFAULT_PORT;
        String file = null;
        for (String a : args)
            if (a.matches("\\d+"))
                port = Integer.parseInt(a);
            else
                file = a;
        LnsStandIn server = file == null ? start(port) : start(new FileReader(file, StandardCharsets.UTF_8), port);
        System.out.println("LNS stand-in listening on 127.0.0.1:" + port + " and " + (port + 1)
            + (file == null ? " (sample network)" : " (" + file + ")"));
        BufferedReader commands = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = commands.readLine()) != null) {
            try {
                if (!line.isBlank())
                    server.command(line);
            } catch (RuntimeException e) {
                System.out.println(e.getMessage());
            }
        }
    }
}
