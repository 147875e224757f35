package com.solvenor.lns;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class LNSLonMarkObject extends LNSNamedObject implements Serializable
{
   /**
    * Constructor for communications.
    */
   LNSLonMarkObject(int handle, String name, RMCDispatcher dispatcher, 
         short nodeHandle)
   {
      super(handle, name, dispatcher);
      m_NodeHandle = nodeHandle;
   }

   /**
    * Default constructor for {@link Serializable}.
    */
   public LNSLonMarkObject() throws IOException
   {
      // Handle 0 and a null dispatcher; readObject fills in both.
      super(0, null, null);
   }
   
   /**
    * Custom serialization hook for {@link Serializable}.
    * Note that the LonMark object alone does not suffice - LNS keeps 
    * track of objects and associates them to some number.
    */
   private void writeObject(ObjectOutputStream out) throws IOException 
   {
      System.out.println("Serializing LonMark Object");
      // The server URL comes first so that a reader in another process can connect before
      // resolving the object.
      out.writeObject(new LNSURL(RMCDispatcher.MainDispatcher.getServer(), 
         RMCDispatcher.MainDispatcher.getPort(), 
         RMCDispatcher.MainDispatcher.getNetName()));
      System.out.println("Writing handle & index: " + m_NodeHandle + " " + 
         getIndex());
      // Node handle and index, not m_Handle, identify the object across connections. getIndex may
      // query the server if the index is not yet known.
      out.writeShort(m_NodeHandle);
      out.writeInt(getIndex());
   }
  
   /**
    * Custom deserialization hook for {@link Serializable}.
    * Note that the LonMark object alone does not suffice - LNS keeps
    * track of objects and associates them to some number.
    */
   private void readObject(ObjectInputStream in)
         throws ClassNotFoundException, IOException 
   {  
      System.out.println("Deserializing LonMark Object");
      // Fields must be read in the order writeObject wrote them: URL, node handle, index.
      LNSURL url = (LNSURL)in.readObject();
      m_NodeHandle = in.readShort();
      m_MyIndex = in.readInt();
      System.out.println("Read handle & index: " + m_NodeHandle + " " + m_MyIndex);
      // Connects using the URL, opening the network and its first system, only when no main
      // dispatcher exists; otherwise the URL is unused.
      if (RMCDispatcher.MainDispatcher == null)
      {
         System.out.println("Connecting to LNS Server");
         // we need to make new connection to server:
         LNSNetwork newNetwork = 
         (new LNSObjectServer()).getNetworks().getItem(url.server, url.port, url.name);
         newNetwork.open();
         LNSSystems systems = newNetwork.getSystems();
         LNSSystem system = systems.getItem(0);
         system.open();
      }
      // take dispatcher:
      m_Dispatcher = RMCDispatcher.MainDispatcher;
      // get LNS object:
      LNSHandleAndName res = m_Dispatcher.hnDispatch(0, (short)-23295, m_NodeHandle, m_MyIndex);
      // Handle and name are both replaced by what the server resolves from the node handle and
      // index.
      m_Handle = res.getHandle();
      m_Name = res.getName();
   }

   public LNSConfigProperties getConfigProperties()
         throws java.io.IOException
   {
      int handle = m_Dispatcher.iDispatch(m_Handle, (short)-9728);
      return new LNSConfigProperties(handle, m_Dispatcher);
   }

   public LNSNetworkVariables getNetworkVariables()
      throws java.io.IOException
   {
      int handle = m_Dispatcher.iDispatch(m_Handle, (short)-4608);
      return new LNSNetworkVariables(handle, m_Dispatcher);
   }

   public int getIndex() throws java.io.IOException
   {
      // -1 means not yet fetched; the first call asks the server and caches the result.
      if (m_MyIndex == -1)
         m_MyIndex = m_Dispatcher.iDispatch(m_Handle, (short)7937);
      return m_MyIndex;
   }
   
   public LNSExtensions getExtensions() throws IOException
   {
      int ehandle = m_Dispatcher.iDispatch( m_Handle, (short)-10751);
      return new LNSExtensions( ehandle, m_Dispatcher );
   }
   
   public int getTypeIndex() throws IOException
   {
      return m_Dispatcher.iDispatch( m_Handle, (short)-4352 );
   }
   

   // private members for communications:
   int m_MyIndex = -1;
   short m_NodeHandle;
   
}
