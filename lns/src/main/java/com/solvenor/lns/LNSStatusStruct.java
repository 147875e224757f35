package com.solvenor.lns;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * The LNSStatusStruct object is a collection of status information.
 */
public class LNSStatusStruct {

	
	int 
        xmit_errors;           // Count of xmit errors
    int transaction_timeouts;  // Count of transaction timeouts
    int rcv_transaction_full ; // Count of messages dropped due to receiver being full
    int lost_msgs;             // Count of lost messages
    int missed_msgs;           // Count of missed messages
    short 
        reset_cause,        // Last cause of a reset
        node_state,         // State of this node
        version_number,     // Version of this image
        error_log,          // Contents of error log
        model_number;		// Model number of this device
		
		/**
		 * The buffer must hold five 2-byte counters followed by five single bytes, which is 15
		 * bytes read in this order.
		 */
		public LNSStatusStruct(byte b[]) throws IOException
		{
		    // Masking removes the sign bit to get unsigned values
	        DataInputStream is = new DataInputStream(new ByteArrayInputStream(b));
		      
	        // Masking reads the 16 bits as unsigned, so a raw -1 becomes 65535 rather than a
	        // negative count.
	        xmit_errors =           (is.readShort() & 0x0000FFFF);
	        transaction_timeouts =  (is.readShort() & 0x0000FFFF);
	        rcv_transaction_full =  (is.readShort() & 0x0000FFFF);
	        lost_msgs =             (is.readShort() & 0x0000FFFF);
	        missed_msgs =           (is.readShort() & 0x0000FFFF);
		 		
		    // The byte is masked to 0..255 and stored in a short, so 0xFF reads as 255 and the
		    // getters never return a negative value.
		    reset_cause =           (short) (is.readByte() & 0x00ff);
		    node_state =            (short) (is.readByte() & 0x00ff);
		    version_number =        (short) (is.readByte() & 0x00ff);
		    error_log =             (short) (is.readByte() & 0x00ff);
		    model_number =          (short) (is.readByte() & 0x00ff);
						
		}
		
		public int getXmitErrors()  { return xmit_errors; }     
		public int getTransactionTimeouts() { return transaction_timeouts; }
		public int getReceiveTransactionFull() { return rcv_transaction_full; }
		public int getLostMessages() { return lost_msgs; }
		public int getMissedMessages() { return missed_msgs; }
		public int getResetCause() { return reset_cause; }
		public int getNodeState() { return node_state; }
		public int getVersionNumber() { return version_number; }
		public int getErrorLog() { return error_log; }
		public int getModelNumber() { return model_number; }  
	
}
