/*
 * Stand-in for the LNS server and the devices of its network: the real server commands LonWorks
 * hardware and cannot be had here. This file answers the requests on the objects of its network
 * database.
 */
package lnsstandin;

import static lnsstandin.Wire.ERR_BAD_VALUE;
import static lnsstandin.Wire.ERR_EXISTS;
import static lnsstandin.Wire.ERR_NOT_FOUND;
import static lnsstandin.Wire.ERR_NO_METHOD;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lnsstandin.Wire.Fault;
import lnsstandin.Wire.In;
import lnsstandin.Wire.Out;

/** The network database with the server's handles for its objects and collections. */
final class Database {
    static final byte[] VOID = new byte[0];

    final Node root;
    private final LnsStandIn server;
    private final Map<Integer, Object> byHandle = new HashMap<>();
    private final Map<String, Coll> colls = new HashMap<>();
    private int nextHandle = 100;

    Database(Node root, LnsStandIn server) {
        this.root = root;
        this.server = server;
        register(root);
    }

    private void register(Node n) {
        n.handle = handleFor(n);
        for (Node c : n.children)
            register(c);
    }

    int handleFor(Object o) {
        byHandle.put(nextHandle, o);
        return nextHandle++;
    }

    Object get(int handle) throws Fault {
        Object o = byHandle.get(handle);
        if (o == null)
            throw new Fault(ERR_NOT_FOUND);
        return o;
    }

    /** The named network, or the first one for null; null when there is none. */
    Node network(String name) {
        for (Node n : root.children("network"))
            if (name == null || n.name.equals(name))
                return n;
        return null;
    }

    static Node system(Node network) {
        return network.children("system").get(0);
    }

    /** A collection of the objects of one kind that belong to an owner. */
    final class Coll {
        final Node owner;
        final String kind;
        final int handle;

        Coll(Node owner, String kind) {
            this.owner = owner;
            this.kind = kind;
            this.handle = handleFor(this);
        }

        List<Node> items() {
            List<Node> list = new ArrayList<>();
            switch (kind) {
                case "holder": // the subsystem that holds a device
                    list.add(owner.parent);
                    break;
                case "allnv": // every NV of an interface, by NV index
                    owner.descendants("nv", list);
                    list.sort(Comparator.comparingInt(n -> n.intAttr("index")));
                    break;
                case "target":
                    for (String ref : owner.attr("targets").split(","))
                        if (!ref.isBlank())
                            list.add(nvByPath(owner.ancestor("network"), ref.trim()));
                    break;
                case "hub":
                    List<Node> all = new ArrayList<>();
                    owner.ancestor("network").descendants("nv", all);
                    String path = owner.ancestor("device").name + "/" + owner.name;
                    for (Node nv : all)
                        for (String ref : nv.attr("targets").split(","))
                            if (ref.trim().equals(path))
                                list.add(nv);
                    break;
                default:
                    list.addAll(owner.children(kind));
            }
            return list;
        }
    }

    Coll coll(Node owner, String kind) {
        return colls.computeIfAbsent(owner.handle + "/" + kind, k -> new Coll(owner, kind));
    }

    private static Node nvByPath(Node network, String path) {
        int slash = path.indexOf('/');
        for (Node d : devices(network))
            if (d.name.equals(path.substring(0, slash)))
                for (Node nv : nvs(d))
                    if (nv.name.equals(path.substring(slash + 1)))
                        return nv;
        throw new IllegalArgumentException("no NV " + path);
    }

    static List<Node> devices(Node network) {
        List<Node> list = new ArrayList<>();
        network.descendants("device", list);
        return list;
    }

    static List<Node> nvs(Node device) {
        List<Node> list = new ArrayList<>();
        device.descendants("nv", list);
        return list;
    }

    static Node deviceByNode(Node network, int nodeHandle) throws Fault {
        for (Node d : devices(network))
            if (d.intAttr("node") == nodeHandle)
                return d;
        throw new Fault(ERR_NOT_FOUND);
    }

    static Node nvByIndex(List<Node> nvs, int index) throws Fault {
        for (Node nv : nvs)
            if (nv.intAttr("index") == index)
                return nv;
        throw new Fault(ERR_NOT_FOUND);
    }

    static Node nvOf(Node network, int nodeHandle, int index) throws Fault {
        return nvByIndex(nvs(deviceByNode(network, nodeHandle)), index);
    }

    private static Node byNeuronId(List<Node> devices, String neuronId) throws Fault {
        for (Node d : devices)
            if (d.attr("neuron").equalsIgnoreCase(neuronId.trim()))
                return d;
        throw new Fault(ERR_NOT_FOUND);
    }

    private static Node byName(List<Node> items, String name) throws Fault {
        for (Node n : items)
            if (n.name.equals(name))
                return n;
        throw new Fault(ERR_NOT_FOUND);
    }

    private static Node byPosition(List<Node> items, int index) throws Fault {
        if (index < 0 || index >= items.size())
            throw new Fault(ERR_NOT_FOUND);
        return items.get(index);
    }

    /** An int handle, or with bit 0x80 of the method the handle and the name. */
    static byte[] item(int method, Node n) {
        Out out = new Out().le32(n.handle);
        return (method & 0x80) != 0 ? out.text(n.name).bytes() : out.bytes();
    }

    static byte[] intReply(int v) {
        return new Out().le32(v).bytes();
    }

    static byte[] text(String s) {
        return new Out().text(s).bytes();
    }

    /** A value string: 8 header bytes, the text, a NUL. */
    static byte[] valueText(String s) {
        return new Out().le32(0).le32(0).text(s).u8(0).bytes();
    }

    /** The system's requests (target 0) that do not concern the session. */
    byte[] system(Node network, int method, In in) throws Fault {
        Node system = system(network);
        switch (method) {
            case 0x1100:
                return text(system.name);
            case 0x6201:
                return intReply(coll(system, "subsystem").handle);
            case 0x7482:
                return item(method, byNeuronId(devices(network), in.text()));
            case 0xA581: {
                Node device = deviceByNode(network, in.le32());
                int index = in.le32();
                for (Node o : device.child("interface").children("object"))
                    if (o.intAttr("index") == index)
                        return item(method, o);
                throw new Fault(ERR_NOT_FOUND);
            }
            case 0x0780:
                return item(method, nvOf(network, in.le32(), in.le32()));
            default:
                throw new Fault(ERR_NO_METHOD);
        }
    }

    /** A request on an object handle. */
    byte[] object(int handle, int method, In in) throws Fault {
        Object o = get(handle);
        if (o instanceof Coll)
            return collection((Coll) o, method, in);
        if (!(o instanceof Node))
            throw new Fault(ERR_NO_METHOD);
        Node n = (Node) o;
        if (method == 0x1100)
            return text(n.name);
        if (method == 0x1200)
            return text(n.attr("description"));
        if (method == 0x5000)
            return intReply(n.kind.equals("device") ? n.intAttr("node") : n.handle);
        switch (n.kind + " " + Integer.toHexString(method)) {
            case "subsystem 6a00":
                return text(path(n));
            case "subsystem 6001":
                return intReply(coll(n, "device").handle);
            case "subsystem 6201":
                return intReply(coll(n, "subsystem").handle);
            case "device 3b00":
                Node itf = n.child("interface");
                if (itf == null)
                    throw new Fault(ERR_NOT_FOUND);
                return intReply(itf.handle);
            case "device 6201":
                return intReply(coll(n, "holder").handle);
            case "device 2":
                return status(n);
            case "device 2b00":
                return text(n.attr("program"));
            case "device 4c00":
                return text(n.attr("neuron"));
            case "device 6000":
                return text(n.attr("location"));
            case "device 4d00":
                n.attrs.put("neuron", in.text());
                return VOID;
            case "device 5300":
                int[] s = statusValues(n);
                s[6] = 4; // node state: configured, online
                n.attrs.put("status", join(s));
                return VOID;
            case "interface df00":
                return intReply(coll(n, "allnv").handle);
            case "interface db00":
                return intReply(coll(n, "object").handle);
            case "device d601":
            case "network d601":
            case "object d601":
                return intReply(coll(n, "extension").handle);
            case "interface da00":
            case "object da00":
            case "nv da00":
                return intReply(coll(n, "cp").handle);
            case "object ee00":
                return intReply(coll(n, "nv").handle);
            case "object 1f01":
            case "nv 1f01":
                return intReply(n.intAttr("index"));
            case "object ef00":
            case "cp d100":
                return intReply(n.intAttr("type"));
            case "cp f601":
                return text(n.attr("ptype"));
            case "cp cf00":
                return intReply(n.intAttr("length"));
            case "cp d300":
                return intReply(n.intAttr("scope"));
            case "cp d500":
                return valueText(n.attr("value"));
            case "cp d600":
                in.bytes(12);
                n.attrs.put("value", in.text());
                return VOID;
            case "nv 5702":
                return intReply(coll(n, "alias").handle);
            case "nv 2901":
                return intReply(coll(n, "hub").handle);
            case "nv 4801":
                return intReply(coll(n, "target").handle);
            case "nv 5301":
                return intReply(n.raw.length);
            case "nv 2001":
                return intReply(n.ancestor("device").intAttr("node"));
            case "nv 4101":
                return intReply(n.intAttr("member"));
            case "nv 4301":
                return intReply(n.intAttr("mfr"));
            case "nv 3e01":
                return intReply(n.intAttr("snvt"));
            case "nv 6c02":
                return new Out().object(116, Wire.hex(n.attr("config"), 3)).bytes();
            case "nv 6a02":
                return new Out().object(117, Wire.hex(n.attr("address"), 5)).bytes();
            case "nv 6b02":
                return new Out().object(117, Wire.hex(n.attr("connaddress"), 5)).bytes();
            case "nv d500":
                return valueText(Wire.formatValue(n.raw));
            case "nv d600":
                in.bytes(12);
                try {
                    server.nvWritten(n, Wire.parseValue(in.text()));
                } catch (NumberFormatException e) {
                    throw new Fault(ERR_BAD_VALUE);
                }
                return VOID;
            case "alias 1f01":
                return new Out().le16(n.intAttr("index")).bytes();
            case "alias 5601":
                return new Out().le16(n.intAttr("selector")).bytes();
            case "extension d500":
                byte[] v = n.values.get(in.le32());
                return new Out().le32(0).le32(0).raw(v == null ? new byte[2] : v).bytes();
            case "extension d600":
                int index = in.le32();
                in.le32();
                n.values.put(index, in.bytes(in.le32()));
                return VOID;
            default:
                throw new Fault(ERR_NO_METHOD);
        }
    }

    private byte[] collection(Coll c, int method, In in) throws Fault {
        List<Node> items = c.items();
        switch (method) {
            case 0x2000:
            case 0xD900:
                return intReply(items.size());
            case 0x1E00:
            case 0x1E80:
            case 0xA501:
            case 0xD780:
                return item(method, byPosition(items, in.le32()));
            case 0x1F00:
            case 0x1F80:
            case 0xA601:
            case 0xD880:
                return item(method, byName(items, in.text()));
            case 0xA981:
                return item(method, nvByIndex(items, in.le32()));
            case 0x7482:
                return item(method, byNeuronId(items, in.text()));
            case 0x1C80:
                if (c.kind.equals("device")) {
                    in.bytes(12);
                    return item(method, addDevice(c.owner, in.text()));
                }
                return item(method, add(c, "subsystem", in.text()));
            case 0x1C00:
                return item(method, add(c, "extension", in.text()));
            default:
                throw new Fault(ERR_NO_METHOD);
        }
    }

    private Node add(Coll c, String kind, String name) throws Fault {
        if (!c.kind.equals(kind))
            throw new Fault(ERR_NO_METHOD);
        for (Node n : c.items())
            if (n.name.equals(name))
                throw new Fault(ERR_EXISTS);
        Node n = c.owner.add(new Node(kind, name));
        n.handle = handleFor(n);
        return n;
    }

    /** A new device: no program yet, unconfigured, on the next free node handle. */
    private Node addDevice(Node subsystem, String name) throws Fault {
        Coll c = coll(subsystem, "device");
        int node = 1;
        for (Node d : devices(subsystem.ancestor("network")))
            node = Math.max(node, d.intAttr("node") + 1);
        Node d = add(c, "device", name);
        d.attrs.put("neuron", "000000000000");
        d.attrs.put("node", String.valueOf(node));
        d.attrs.put("status", "0,0,0,0,0,0,2,0,0,0");
        return d;
    }

    /** "Hall/Stage": the names from the top-level subsystem down. */
    private static String path(Node subsystem) {
        String p = subsystem.name;
        for (Node n = subsystem.parent; n.kind.equals("subsystem"); n = n.parent)
            p = n.name + "/" + p;
        return p;
    }

    /** Five 16-bit counters, then reset cause, node state, version, error log, model number. */
    private static int[] statusValues(Node device) {
        int[] s = new int[10];
        String[] parts = device.attr("status").split(",");
        for (int i = 0; i < s.length && i < parts.length; i++)
            s[i] = parts[i].isBlank() ? 0 : Integer.parseInt(parts[i].trim());
        return s;
    }

    private static byte[] status(Node device) {
        int[] s = statusValues(device);
        Out out = new Out();
        for (int i = 0; i < 5; i++)
            out.u8(s[i] >> 8).u8(s[i]);
        for (int i = 5; i < 10; i++)
            out.u8(s[i]);
        return out.bytes();
    }

    private static String join(int[] values) {
        StringBuilder s = new StringBuilder();
        for (int v : values)
            s.append(s.length() == 0 ? "" : ",").append(v);
        return s.toString();
    }
}
