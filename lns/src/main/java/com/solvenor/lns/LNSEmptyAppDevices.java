/*
 * Represents an application device collection with no items: built with handle 0 and no
 * dispatcher, it reports a count of zero and throws IOException on every lookup by index or by
 * name.
 */
package com.solvenor.lns;

import java.io.IOException;

class LNSEmptyAppDevices extends LNSAppDevices
{
   public LNSEmptyAppDevices()
   {
      super( 0, null );
   }
   public LNSAppDevice getItem( int index ) throws IOException
   {
      throw new IOException( "out of range!" );
   }
   public LNSAppDevice getItem( String name ) throws IOException
   {
      throw new IOException( "out of range!" );
   }
   public int getCount() throws IOException
   {
      return 0;
   }
}
