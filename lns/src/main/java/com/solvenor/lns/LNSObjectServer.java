package com.solvenor.lns;

/**
 * The Object Server object is used to obtain the collection of networks.
 */

public class LNSObjectServer {

	public LNSNetworks getNetworks()
	{
		// Returns a new collection on every call; networks are then obtained through its getItem
		// methods.
		return new LNSNetworks();
	}
}
