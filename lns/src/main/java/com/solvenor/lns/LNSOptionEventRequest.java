/*
 * Event request whose payload adds the option int after the action int; the order of the two
 * writes is the order in the serialized payload.
 */
package com.solvenor.lns;

import java.io.IOException;

class LNSOptionEventRequest extends LNSEventRequest
{
   public LNSOptionEventRequest( short serialType, byte version, int action, 
         int option )
   {
      super( serialType, version, action );
      m_Option = option;
   }

   public void _pack( DataOutputStream dos ) throws IOException
   {
      super._pack( dos );
      dos.writeInt( LEInt.be2le( m_Option ) );
   }
}
