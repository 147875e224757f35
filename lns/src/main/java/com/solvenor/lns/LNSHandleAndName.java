/*
 * Immutable pair of an object handle and its name, returned by hnDispatch when an LNSLonMarkObject
 * is restored from serialized form.
 */
package com.solvenor.lns;

import java.io.Serializable;

class LNSHandleAndName implements Serializable
{
   private int    handle;
   private String name;
   
   LNSHandleAndName( int handle, String name )
   {
      this.handle = handle;
      this.name   = name;
   }
   
   int getHandle()
   {
      return handle;
   }
   
   String getName()
   {
      return name;
   }
   
}
