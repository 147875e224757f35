package com.solvenor.lns;

/**
 * Hex text of byte arrays, two upper-case digits a byte, in order.
 */
class HexByteArray
{
   static String getHexData( byte[] data )
   {
      StringBuilder hex = new StringBuilder( 2 * data.length );
      for( byte b : data )
         hex.append( String.format( "%02X", b & 0xFF ) );
      return hex.toString();
   }
}
