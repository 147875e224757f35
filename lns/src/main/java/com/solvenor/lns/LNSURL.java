package com.solvenor.lns;

import java.io.Serializable;

/**
 * Server, port and network name of a connection, written with a serialized object so that a reader
 * can connect to the same network.
 */
class LNSURL implements Serializable
{
   String server;
   short  port;
   String name;

   LNSURL( String server, short port, String name )
   {
      this.server = server;
      this.port = port;
      this.name = name;
   }
}
