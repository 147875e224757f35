/*
 * Runs a polling thread that receives server events and hands them to registered listeners. run
 * opens a second RMCDispatcher on the main dispatcher's host and instance ids and registers for
 * the close event. It then polls method 15874 on instance 4 about every m_EventInterval
 * milliseconds. Each returned object becomes an LNSEvent, fired to the EventListenerList stored
 * under the event's tag. Listener lists are keyed by context id, handle and event type. The first
 * listener for a key sends a START request and removing the last one sends STOP. The loop ends
 * when a close event arrives or any exception occurs, and the connection is then closed.
 */
package com.solvenor.lns;

import java.util.Hashtable;

class RMCEventServer extends Thread implements LNSCloseListener
{
    /**
     * The poll loop's condition. onLnsClose clears it, and so does any exception inside or around
     * the loop.
     */
    boolean m_IsOpen;
    RMCDispatcher m_Dispatcher;
    RMCDispatcher m_MainDispatcher;
    /**
     * Maps a Long key to an EventListenerList. It is created only inside run, so adds and removes
     * need run to have reached that point.
     */
    Hashtable m_ListenerLists;
    String  m_Server;
    String  m_NetName;
    short   m_Port;

    RMCEventServer(String server, short port, String netName, RMCDispatcher mainDispatcher)
    {
        m_Server = server;
        m_Port = port;
        m_NetName = netName;
        m_MainDispatcher = mainDispatcher;
    }
    
    public void run()
    {
        byte[] buf;
        try 
        {
            //Use the main dispatcher's IDs for this connection.
            short hostid = 0, instid = 0;
            // The secondary connection uses the main dispatcher's ids, so the server can tie both
            // connections to the same client.
            if (m_MainDispatcher != null)
            {
                hostid = m_MainDispatcher.m_HostId;
                instid = m_MainDispatcher.m_InstanceId;
            }

            m_Dispatcher = new RMCDispatcher(m_Server, m_Port, m_NetName, hostid, instid);

            m_ListenerLists = new Hashtable(10);
            m_IsOpen = true;
            
            // Registers this thread for the close event with context, handle and option set to 0,
            // so a close ends its own loop.
            addLNSEventListener(m_Dispatcher, this,
                this, LNSSerializable.LST_EventClose,
                0, 0, 0);
            
            while (m_IsOpen)
            {
                LNSSerializedObjectArray soa = null;
                long beginTMR = System.currentTimeMillis();
                
                try
                {
                    // Each poll is a blocking request on this thread's own dispatcher. It never
                    // contends with calls made through the main dispatcher.
                    buf = m_Dispatcher.baDispatch(
                            4, 
                            (short)15874,
                            1);
                    soa = new LNSSerializedObjectArray(buf);
                    for(short i = 0;i < soa.getCount(); i++)
                    {              
                        LNSSerializedObject so = soa.getNextObject();
                        LNSEvent evt = LNSEvent.createEvent(so);
                        so.deinit();
                        if (evt != null)
                        {
                            // The event's tag is used as the same kind of Long key that
                            // addLNSEventListener builds.
                            evt.fire((EventListenerList)m_ListenerLists.get(new Long(evt.getTag())));
                        }
                    }
                    // Sleeps only for the rest of the interval. A poll that takes 100 ms is
                    // followed by a 150 ms sleep, and one that takes 250 ms or more by none.
                    int diffTMR = (int)(System.currentTimeMillis() - beginTMR);
                    
                    if (diffTMR < m_EventInterval)
                        sleep(m_EventInterval - diffTMR);
                }
                catch (Exception xx) 
                { 
                    System.out.println(xx.toString()); 
                    m_IsOpen = false;
                }
                
            }
        }
        catch (Exception x) 
        {
            System.out.println(x.toString()); 
            m_IsOpen = false;
        }
        
        try 
        {
            // Runs on every exit path, including failure to connect.
            m_Dispatcher.disconnect();
        }
        catch (Exception x) 
        { 
            System.out.println(x.toString()); 
        }
    }
    
    public void onLnsClose(LNSCloseEvent lnsclose)
    {
        m_IsOpen = false;
    }

    void addLNSEventListener(
        RMCDispatcher d, Object listener, Object src, short type,
        int context_id, int handle, int option)
    {
        // Packs the low 16 bits of each part: context in bits 32 to 47, handle in 16 to 31, type
        // in 0 to 15. Context 1, handle 2 and type 3 give 0x100020003.
        long key = 
            ((((long)(context_id & 65535) << 16) + 
                    (handle & 65535)) << 16) + 
                   (type & 65535);
        
        EventListenerList el = 
            (EventListenerList)m_ListenerLists.get(new Long(key));
        if (el == null)
        {
            el = new EventListenerList(key);
            m_ListenerLists.put(new Long(key), el);
        }
        
        // Only the first listener for a key sends a server request. A failed request leaves the
        // listener out, so the next add for that key sends the request again.
        if(el.size() == 0)
        {
            LNSEventRequest evtrq = 
                LNSEventRequest.createInstance(type, LNSEventRequest.START);
            // If no request type exists for the event type, no request is sent, but the listener
            // is still added.
            if (evtrq != null)
            {
                evtrq.setOption(option);
                try
                {
                    d.vDispatch(4, 
                        (short)16130, 
                        evtrq);
                }
                catch (Exception e)
                {
                    return;
                }
            }
        }
        el.addEventListener(listener, src);
    }

    void removeLNSEventListener(
        RMCDispatcher d, Object listener, short type,
        int context_id, int handle)
    {
        long key = 
            ((((long)(context_id & 65535) << 16) + 
                    (handle & 65535)) << 16) + 
                   (type & 65535);
        
        EventListenerList el = 
            (EventListenerList)m_ListenerLists.get(new Long(key));
        if (el == null)
            return;

        el.removeEventListener(listener);
        
        // When the last listener for a key leaves, a STOP request is sent. A failure is ignored
        // and the emptied list stays in the table.
        if(el.size() == 0)
        {
            LNSEventRequest evtrq = 
                LNSEventRequest.createInstance(type, LNSEventRequest.STOP);
            try
            {
                d.vDispatch(4, 
                    (short)16130, 
                    evtrq);
            }
            catch (Exception e)
            {
            }
        }
    }

    //Event polling interval in milliseconds.
    int m_EventInterval = 250;
}
