/*
 * Stand-in for the LNS server and the devices of its network: the real server commands LonWorks
 * hardware and cannot be had here. This file holds one object of its network database.
 */
package lnsstandin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * An object of the network database (network, system, subsystem, device, interface, LonMark
 * object, network variable, configuration property, alias or extension), with its attributes and
 * the objects inside it.
 *
 * The database file has one object a line, "kind name; key=value; ...", and indentation puts an
 * object inside the one above it. An NV's value is kept as bytes, an extension's values as the
 * variants that the client reads.
 */
final class Node {
    final String kind;
    String name;
    final Map<String, String> attrs = new LinkedHashMap<>();
    final List<Node> children = new ArrayList<>();
    Node parent;
    int handle;
    byte[] raw;
    final Map<Integer, byte[]> values = new TreeMap<>();

    Node(String kind, String name) {
        this.kind = kind;
        this.name = name;
    }

    Node add(Node child) {
        child.parent = this;
        children.add(child);
        return child;
    }

    String attr(String key) {
        return attrs.getOrDefault(key, "");
    }

    int intAttr(String key) {
        String v = attrs.get(key);
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v.trim());
    }

    List<Node> children(String childKind) {
        List<Node> list = new ArrayList<>();
        for (Node c : children)
            if (c.kind.equals(childKind))
                list.add(c);
        return list;
    }

    Node child(String childKind) {
        List<Node> list = children(childKind);
        return list.isEmpty() ? null : list.get(0);
    }

    Node ancestor(String ancestorKind) {
        Node n = this;
        while (n != null && !n.kind.equals(ancestorKind))
            n = n.parent;
        return n;
    }

    void descendants(String descendantKind, List<Node> out) {
        for (Node c : children) {
            if (c.kind.equals(descendantKind))
                out.add(c);
            c.descendants(descendantKind, out);
        }
    }

    /** Reads a database file into a root node whose children are the networks. */
    static Node load(Reader reader) throws IOException {
        Node root = new Node("root", "");
        List<Node> stack = new ArrayList<>();
        List<Integer> indents = new ArrayList<>();
        BufferedReader in = new BufferedReader(reader);
        String line;
        int lineNo = 0;
        while ((line = in.readLine()) != null) {
            lineNo++;
            String text = line.trim();
            if (text.isEmpty() || text.startsWith("#"))
                continue;
            int indent = line.indexOf(text.charAt(0));
            while (!indents.isEmpty() && indents.get(indents.size() - 1) >= indent) {
                indents.remove(indents.size() - 1);
                stack.remove(stack.size() - 1);
            }
            String[] parts = text.split(";");
            String head = parts[0].trim();
            int space = head.indexOf(' ');
            Node node = new Node(space < 0 ? head : head.substring(0, space),
                space < 0 ? "" : head.substring(space + 1).trim());
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                if (eq < 0)
                    throw new IOException("line " + lineNo + ": no '=' in \"" + parts[i].trim() + "\"");
                String key = parts[i].substring(0, eq).trim();
                String value = parts[i].substring(eq + 1).trim();
                if (Character.isDigit(key.charAt(0)))
                    node.values.put(Integer.parseInt(key), variant(value));
                else
                    node.attrs.put(key, value);
            }
            if (node.kind.equals("nv"))
                node.raw = Wire.parseValue(node.attr("value"));
            (stack.isEmpty() ? root : stack.get(stack.size() - 1)).add(node);
            stack.add(node);
            indents.add(indent);
        }
        return root;
    }

    /** Encodes "i:42", "s:text" or "b:0A0B" as the variant bytes that the client parses. */
    static byte[] variant(String value) throws IOException {
        String data = value.substring(2);
        Wire.Out out = new Wire.Out();
        switch (value.substring(0, 2)) {
            case "i:":
                return out.le16(3).le32(0).le32(0).le16(3).le32(Integer.parseInt(data)).bytes();
            case "s:":
                return out.le16(8).le32(0).le32(0).le16(8).le32(2 * data.length())
                    .raw(data.getBytes(StandardCharsets.UTF_16LE)).bytes();
            case "b:":
                byte[] b = Wire.hex(data, data.length() / 2);
                return out.le16(8209).le32(b.length).le32(b.length).raw(b).bytes();
            default:
                throw new IOException("extension value must start with i:, s: or b:, not " + value);
        }
    }
}
