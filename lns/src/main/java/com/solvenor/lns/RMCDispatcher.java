/*
 * Sends remote calls over one TCP connection per instance, as length-checked frames, and reads
 * back one reply per call. Every dispatch method follows the same order: reset the shared payload
 * buffer m_os, write its arguments into it, call sendRequest to add the header and send, then call
 * one result reader that parses the reply. The first instance built becomes MainDispatcher: it
 * negotiates the host and instance ids, owns the release queue and starts an RMCEventServer. That
 * event server makes a second dispatcher, which only joins. The dispatch methods are synchronized,
 * so one request and its reply finish before the next request starts.
 */
package com.solvenor.lns;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;

class RMCDispatcher implements Serializable
{
    /**
     * Incremented before each send, so the first request carries 1; as a short it wraps past 32767
     * to -32768.
     */
    short m_SequenceNumber;
    Socket m_Sock;
    DataOutputStream m_SockOut;
    DataInputStream m_SockIn;
    /**
     * Payload of the request being built. Every dispatch method resets it before writing, so
     * leftover bytes from an earlier call never leak into a frame.
     */
    ByteArrayOutputStream m_os;
    DataOutputStream m_dos;
    /**
     * Holds the whole frame, header plus payload, so sendRequest can hand it to the socket in a
     * single write.
     */
    ByteArrayOutputStream m_rmcos;
    DataOutputStream m_rmcdos;
    int     m_ReleaseQueueLength;
    /**
     * Handles waiting to be released in one batch. Only the main dispatcher allocates it, in the
     * constructor.
     */
    int[]   m_ReleaseQueue;
    int     m_ReleaseQueueIndex;
    short   m_HostId;
    short   m_InstanceId;
    short   m_Port;
    String  m_Server;
    String  m_NetName;
    
    RMCEventServer   m_EventServer;
    RMCDataServerProxy  m_DsProxy;
    
    /**
     * The first dispatcher to connect. The constructor sets it, and disconnect clears it only when
     * the same instance disconnects.
     */
    static RMCDispatcher MainDispatcher;

//  Currently unused.
    
    private int     reserved;
    
    /**
     * Opens the socket before any protocol step, so a connect failure throws before MainDispatcher
     * is touched. The hostid and instanceid arguments go into the first request's header; a main
     * dispatcher replaces them with the negotiated ids.
     */
    RMCDispatcher(String server, short port, String netname, short hostid, short instanceid) throws IOException
    {
        m_Server = server;
        m_Port = port;
        m_NetName = netname;
        m_InstanceId = instanceid;
        m_HostId = hostid;
        m_Sock = new Socket(server,port);
        m_os = new ByteArrayOutputStream();
        m_dos = new DataOutputStream(m_os);
        m_rmcos = new ByteArrayOutputStream();
        m_rmcdos = new DataOutputStream(m_rmcos);
        m_SockOut = new DataOutputStream(m_Sock.getOutputStream());
        m_SockIn = new DataInputStream(m_Sock.getInputStream());
        
        if (MainDispatcher == null)
        {
            MainDispatcher = this;

            long y;
            try
            {
                // Uses method 4608 with the net name as a zero-ended string when a name is given,
                // and 4352 with no payload otherwise; both go to instance 3.
                if (m_NetName.length() > 0)
                    y = iDispatch(3, (short)4608, m_NetName);
                else
                    y = iDispatch(3, (short)4352);
                
                // The reply packs both ids. For y = 0x123456 the instance id is 0x56 and the host
                // id is 0x3400 + 0x12 = 0x3412: bits 8 to 15 stay in place and bits 16 to 23 drop
                // to the low byte.
                m_InstanceId = (short)(255 & y);
                m_HostId = (short)((65280 & y) + ((16711680 & y) >> 16));
                // Sent only once the ids are known, so this request's header already carries the
                // negotiated ids.
                iDispatch(-1, (short)258);
            }
            catch (IOException e)
            {
                // A failed open or join leaves no main dispatcher behind, so the next one
                // negotiates anew.
                disconnect();
                throw e;
            }
 
            // The queue has 21 slots, while releaseMe flushes when its index reaches 20.
            m_ReleaseQueue = new int[21];
            m_ReleaseQueueIndex = 0;
            
            //start up secondary connection for events
            m_EventServer = new RMCEventServer(m_Server, (short)(m_Port + 1), m_NetName, this);
            // The event server builds its own dispatcher on port + 1. Because MainDispatcher is
            // already this instance, that dispatcher takes the else branch and skips negotiation.
            m_EventServer.start();
        }
        else
            try
            {
                // A secondary dispatcher keeps the ids passed to the constructor and sends only
                // the join request. Its release queue and event server stay null.
                iDispatch(-1, (short)258);
            }
            catch (IOException e)
            {
                disconnect();
                throw e;
            }
    }
    
    void stop()
    {
    }
    
    /**
     * Closing the socket makes any blocked read on it fail with an IOException. That is how the
     * event server's loop ends after its own dispatcher disconnects.
     */
    void disconnect() throws IOException
    {
        if (MainDispatcher == this)
            MainDispatcher = null;
            
        m_Sock.close();         
    }
    
    /**
     * Copies the caller's bytes into m_os so they are framed exactly like arguments written
     * through m_dos.
     */
    private void sendStream(int objkey,short method,ByteArrayOutputStream os) throws IOException
    {
        m_os.reset();
        m_os.write(os.toByteArray());
        
        sendRequest(objkey,method);
    }

    void sendRequest(int inst, short meth) throws IOException
    {
        // The length word counts every byte after the first two words. The header is 30 bytes, of
        // which 22 follow those two words, so an empty payload gives len 22 and a 30-byte frame.
        int len = m_os.size() + 22;
        m_rmcos.reset();
        m_rmcdos.writeInt(len);
        // The complement lets the receiver check the length: len + ~len is always -1, for example
        // 22 + (-23). getResult applies the same check to replies.
        m_rmcdos.writeInt(~len);
        m_rmcdos.writeShort(++m_SequenceNumber);
        m_rmcdos.writeShort(0);
        m_rmcdos.writeInt(0);
        m_rmcdos.writeInt(1);
        // The object key is converted to little-endian before the write. The method code and ids
        // go out in DataOutputStream's big-endian order.
        m_rmcdos.writeInt(LEInt.be2le(inst));
        m_rmcdos.writeShort(meth);
        m_rmcdos.writeShort(m_HostId);
        m_rmcdos.writeByte(m_InstanceId);
        m_rmcdos.writeByte(0);
        if (m_os.size() > 0)
        {
            m_rmcdos.write(m_os.toByteArray(),0,m_os.size());
        }
        
        // The frame goes out in one write and is flushed at once, so the reply that the caller
        // reads next can arrive.
        m_SockOut.write(m_rmcos.toByteArray(),0,m_rmcos.size());
        m_SockOut.flush();    
    }
    
    /**
     * Reads one reply frame. Two check words are followed by a little-endian result code, a
     * little-endian size and that many payload bytes.
     */
    byte[] getResult() throws IOException
    {
        int sz;
        int  sizeMismatch = 0;
        int  rc = 0;
        byte[] buf = null;
        
        // A reply whose first two words do not sum to -1 reads nothing further and throws.
        if (m_SockIn.readInt() + m_SockIn.readInt() == -1)
        {
            rc = LEInt.le2be(m_SockIn.readInt());
            sz = LEInt.le2be(m_SockIn.readInt());
            // A negative size is rejected before any buffer is allocated.
            if (sz < 0)
                throw new IOException("Result Size Mismatch!");
            buf = readResultBytes(sz);
                
            if (sz <= buf.length)
                sizeMismatch = 0;
            else
                sizeMismatch = 1;
                                   
               // The result code is checked only after the payload has been read in full. That way
               // a failed call still consumes its whole reply, and the next read starts on a frame
               // boundary.
               if (rc != 0)
                    throw new IOException("LNS #" + rc);
            if (sizeMismatch != 0)
                   throw new IOException("Result Size Mismatch!");

        }
        else
            throw new IOException("Reply Header Mismatch!");
        return buf;        
    }
    
    /**
     * Reads in chunks of at most 8192 bytes rather than allocating sz up front. For sz = 20000 the
     * reads are 8192, 8192 and 3616. A size of 0 returns an empty array without reading. readFully
     * throws EOFException if the connection ends early.
     */
    private byte[] readResultBytes(int sz) throws IOException
    {
        int chunkSize = Math.min(sz, 8192);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = sz;
        while (remaining > 0)
        {
            int n = Math.min(remaining, chunk.length);
            m_SockIn.readFully(chunk, 0, n);
            bos.write(chunk, 0, n);
            remaining -= n;
        }
        return bos.toByteArray();
    }
    
    void voidResult() throws IOException
    {
        getResult();
    }
    
    /**
     * Any payload other than exactly 4 bytes gives 0 instead of an error.
     */
    int intResult() throws IOException
    {
        byte[] buf = getResult();
        int retval = 0;

        if (buf.length==4)
        {
            retval = new LEInt(buf).value();            
        }

        return retval;
    }
    
    /**
     * Any payload other than exactly 2 bytes gives 0.
     */
    short shortResult() throws IOException
    {
        byte[] buf = getResult();
        short retval = 0;
        
        if (buf.length==2)
        {
            retval = new LEShort(buf).value();            
        }
        
        return retval;
    }

    byte[] baResult() throws IOException
    {
        return getResult();
    }
    
    /**
     * Decodes the whole payload with the platform's default charset.
     */
    String stringResult() throws IOException
    {
        byte[] response = getResult();
                
        return new String(response, 0, response.length);
    }
    
    // Skips the 8-byte header of the response before reading the text.
    String stringResult2() throws IOException
    {    
        byte[] response = getResult();
        ByteArrayInputStream is = new ByteArrayInputStream(response);
        byte[] x = new byte[response.length];
        is.read(x,0,8);
        int n = is.read(x,0,response.length-9);
                
        return new String(x, 0, n);
    }

    /**
     * Reads the handle from the first four bytes through LEInt. Everything after them is decoded
     * as the name, so a 4-byte reply gives an empty name.
     */
    LNSHandleAndName hnResult() throws IOException
    {
        byte[] buf = getResult();
        
        if (buf.length < 4)
            throw new IOException("Can't get object; invalid byte count");

        int handle = new LEInt(buf).value();
            
        String name = new String(buf, 4, buf.length - 4);

        return new LNSHandleAndName(handle, name);
     }

    LNSSerializedObject soResult() throws IOException
    {
        return new LNSSerializedObject(getResult());
    }

    LNSStatusStruct dsResult() throws IOException
    {
        return new LNSStatusStruct(getResult());
    }
    
    Object extResult() throws IOException
    {
        return new LNSVariant(getResult()).getObject();
    }
    
    /**
     * Overloads differ only in how they write arguments and which reader parses the reply: void,
     * int, short, handle and name, string, bytes, serialized object, status or variant, as each
     * method's return call shows.
     */
    synchronized void vDispatch(int inst, short meth) throws IOException
    {
        m_os.reset();
        sendRequest(inst,meth);
        voidResult();
    }
    
    synchronized void vDispatch(int inst, short meth, int i1) throws IOException
    {
        m_os.reset();
        m_dos.writeInt(LEInt.be2le(i1));
        sendRequest(inst,meth);
        voidResult();
    }
    
    synchronized void vDispatch(int inst, short meth, String s1) throws IOException
    {
        m_os.reset();
        // Writes as many bytes of the default-charset encoding as the trimmed string has
        // characters, then a zero terminator. For "abc  " that is 3 bytes plus 0.
        int  length = s1.trim().length();
        byte[] b = s1.getBytes();
        m_dos.write(b,0,length);
        m_dos.writeByte(0);
        sendRequest(inst,meth);
        voidResult();        
    }
    
    synchronized void vDispatch(int h, short meth, LNSSerializable so) throws IOException
    {
        m_os.reset();
        // The object writes its own fields into the shared payload stream.
        so.pack(m_dos);
        sendRequest(h,meth);
        voidResult();        
    }
    
    synchronized void vDispatch(
        int inst, short meth, 
        int i1, int i2, int i3, String s1) throws IOException
    {
        m_os.reset();
        m_dos.writeInt(LEInt.be2le(i1));
        m_dos.writeInt(LEInt.be2le(i2));
        m_dos.writeInt(LEInt.be2le(i3));
        int  length = s1.trim().length();
        byte[] b = s1.getBytes();
        m_dos.write(b,0,length);
        m_dos.writeByte(0);
        sendRequest(inst,meth);
        voidResult();        
    }    
    
    synchronized void vDispatch(int h, short meth, ByteArrayOutputStream baos) throws IOException
    {
        m_os.reset();
        sendStream(h,meth,baos);
        voidResult();        
    }

    synchronized int iDispatch(int h, short meth) throws IOException
    {
        m_os.reset();
        sendRequest(h,meth);
        return intResult();
    }

    synchronized int iDispatch(int h, short meth, ByteArrayOutputStream os) throws IOException
    {
        m_os.reset();
        sendStream(h,meth,os);
        return intResult();
    }
    
    synchronized short wDispatch(int inst, short meth) throws IOException
    {
        m_os.reset();
        sendRequest(inst,meth);
        return shortResult();
    }    
    
    synchronized void vDispatch(int h, short meth, byte[] b, int c) throws IOException
    {
        m_os.reset();
        m_dos.write(b,0,c);
        sendRequest(h,meth);
        voidResult();
    }

    synchronized int iDispatch(int inst, short meth, int i1) throws IOException
    {
        m_os.reset();
        m_dos.writeInt(LEInt.be2le(i1));
        sendRequest(inst,meth);
        return intResult();
    }
    
    synchronized int iDispatch(int inst, short meth, String s1) throws IOException
    {
        m_os.reset();
        int  length = s1.trim().length();
        byte[] b = s1.getBytes();
        m_dos.write(b,0,length);
        m_dos.writeByte(0);
        sendRequest(inst,meth);
        return intResult();
    }
    
    synchronized LNSHandleAndName hnDispatch(int h, short meth) throws IOException
    {
        m_os.reset();
        // Setting bit 0x80 marks calls whose reply is a handle plus name; method 0x0102 goes out
        // as 0x0182.
        sendRequest(h, (short)(meth | 0x80));
        return hnResult();
    }
    
    synchronized LNSHandleAndName hnDispatch(int h, short meth, int i1) throws IOException
    {
        m_os.reset();
        m_dos.writeInt(LEInt.be2le(i1));
        sendRequest(h, (short)(meth | 0x80));
        return hnResult();
    }

    synchronized LNSHandleAndName hnDispatch(int h, short meth, int i1, int i2) throws IOException
    {
        m_os.reset();
        m_dos.writeInt(LEInt.be2le(i1));
        m_dos.writeInt(LEInt.be2le(i2));
        sendRequest(h, (short)(meth | 0x80));
        return hnResult();
    }
    
    synchronized LNSHandleAndName hnDispatch(int h, short meth, String name) throws IOException
    {
        m_os.reset();
        int  len = name.trim().length();
        byte[] b = name.getBytes();
        m_dos.write(b,0,len);
        m_dos.writeByte(0);
        sendRequest(h, (short)(meth | 0x80));
        return hnResult();
    }
    
    synchronized LNSHandleAndName hnDispatch(int h, short meth, String s1, int i1, int i2, int i3) throws IOException
    {
        m_os.reset();
        m_dos.writeInt(LEInt.be2le(i1));
        m_dos.writeInt(LEInt.be2le(i2));
        m_dos.writeInt(LEInt.be2le(i3));
        int  length = s1.trim().length();
        byte[] b = s1.getBytes();
        m_dos.write(b,0,length);
        m_dos.writeByte(0);
        sendRequest(h,(short)(meth | 0x80));
        return hnResult();
    }    
    
    synchronized String sDispatch(int h, short meth) throws IOException
    {
        m_os.reset();
        sendRequest(h, meth);
        return stringResult();
    }
    
    synchronized byte[] baDispatch(int h, short meth, int i1) throws IOException
    {
        m_os.reset();
        m_dos.writeInt(LEInt.be2le(i1));
        sendRequest(h, meth);
        return baResult();
    }

    synchronized byte[] baDispatch(int h, short meth, ByteArrayOutputStream os) throws IOException
    {
        m_os.reset();
        sendStream(h, meth, os);
        return baResult();
    }
    
    // i1[0] holds the count of values that follow it.
    synchronized String sDispatch(int h, short meth, int i1[]) throws IOException
    {
        m_os.reset();
        // For {2, 7, 9} the payload is three ints, 2, 7 and 9. The count itself is sent first, so
        // the array must hold at least i1[0] + 1 entries.
        int i = i1[0];
        m_dos.writeInt(LEInt.be2le(i));
        for (int j = 0; j < i; j++)
            m_dos.writeInt(LEInt.be2le(i1[j+1]));
        sendRequest(h, meth);
        return stringResult();
    }

    synchronized String sDispatch(int h, short meth, int i1, int i2) throws IOException
    {
        m_os.reset();
        m_dos.writeInt(LEInt.be2le(i1));
        m_dos.writeInt(LEInt.be2le(i2));
        // A constant third argument of 2048 is always appended. The reply is parsed with
        // stringResult2, not stringResult.
        m_dos.writeInt(LEInt.be2le(2048));
        sendRequest(h, meth);
        return stringResult2();
    }
    
    synchronized LNSSerializedObject soDispatch(int h, short meth) throws IOException
    {
        m_os.reset();
        sendRequest(h, meth);
        return soResult();
    }
    
    synchronized LNSStatusStruct dsDispatch(int h, short meth) throws IOException
    {
        m_os.reset();
        sendRequest(h, meth);
        return dsResult();
    }

    synchronized Object extDispatch(int h, short meth, int i1) throws IOException
    {
        m_os.reset();
        m_dos.writeInt(LEInt.be2le(i1));
        sendRequest(h, meth);
        return extResult();
    }

    synchronized void vDispatch(int h, short meth, int i1, Object o1) throws IOException
    {
        m_os.reset();
        m_dos.writeInt(LEInt.be2le(i1));
        // The payload is the int argument, a zero word, the variant's length as little-endian,
        // then the variant bytes.
        m_dos.writeInt(0);
        LNSVariant v = new LNSVariant(o1);
        m_dos.writeInt(LEInt.be2le(v.getLength()));
        m_dos.write(v.getVariant());
        sendRequest(h, meth);
        voidResult();
    }
    
    // Handles are collected and released on the server in batches.
    synchronized void releaseMe(int h) throws IOException
    {
        // When 20 handles are queued, the next call first sends the queue to instance -1 with
        // method 514. Only after that is the index reset and the new handle stored, so the handle
        // that triggers the send starts the new batch.
        if (m_ReleaseQueueIndex == 20)
        {
            m_os.reset();
            m_dos.writeInt(LEInt.le2be(21));
            for (int i = 0; i < 21; i++)
                m_dos.writeInt(LEInt.be2le(m_ReleaseQueue[i]));
            
            sendRequest(-1, (short)514);
            voidResult();
            m_ReleaseQueueIndex = 0;
        }
        
        m_ReleaseQueue[m_ReleaseQueueIndex++] = h;
    }
    
    RMCEventServer getEventServer()
    {
        return m_EventServer;
    }
    
    RMCDataServerProxy getDataServerProxy() throws IOException
    {
        // Created on first use and then reused, so each dispatcher has at most one proxy.
        if (m_DsProxy == null)
            m_DsProxy = new RMCDataServerProxy(this);
        return m_DsProxy;
    }
    
    String getServer()
    {
        return m_Server;
    }

    String getNetName()
    {
        return m_NetName;
    }

    short getPort()
    {
        return m_Port;
    }
}
