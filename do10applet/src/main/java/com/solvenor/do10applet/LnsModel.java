package com.solvenor.do10applet;

import com.solvenor.lns.LNSAppDevice;
import com.solvenor.lns.LNSAppDevices;
import com.solvenor.lns.LNSConfigProperties;
import com.solvenor.lns.LNSConfigProperty;
import com.solvenor.lns.LNSLonMarkObject;
import com.solvenor.lns.LNSLonMarkObjects;
import com.solvenor.lns.LNSNetwork;
import com.solvenor.lns.LNSObjectServer;
import com.solvenor.lns.LNSSubsystem;
import com.solvenor.lns.LNSSubsystems;
import com.solvenor.lns.LNSSystem;

/**
 * Class <CODE>LnsModel</CODE> uses the LNSObjectServer to get
 * subsystems, devices and their configuration properties.
 */
public class LnsModel {

    private LNSObjectServer     server;
    private LNSNetwork          network;
    private LNSSystem           system;
    
  private LNSAppDevices       appDevices; //devices collection in a subsys
  private LNSSubsystem        subsystem; //selected subsystem
  private LNSAppDevice        appDevice; //selected device

  private LNSConfigProperty[] cps; // cached config properties
  
    private String serverName;
    private String networkName;
    private boolean connected = false;

    private String        unused1;
    private String        unused2;
    private String        unused3;
    private String        unused4;
    private int           unused5;
    private int           unused6;
    private String        unused7;

    private boolean[]     oldCps;
    private String[]      lmObjNames;


    public LnsModel(String serverName, String networkName){
        this.serverName = serverName;
        this.networkName = networkName;
        this.connected = false;
    } // LnsModel 

    public void cleanup() {
      closeConnections();
    } // cleanup

    public String getServerName(){
        return serverName;
    }
    public String getNetworkName(){
        return networkName;
    }

    public void connect(){

        try {
            server = new LNSObjectServer();
            // The network is looked up by server host, port 2540 and name; null means no network
            // with that name.
            network = server.getNetworks().getItem( serverName, 2540, networkName );
            if (network == null){
                // Each close in closeConnections has its own catch, so a null or failing system
                // still lets the network be closed.
                closeConnections();
                // The suffix carries the failure to the view, since the controller reads
                // getNetworkName after connect. For example, "plant" becomes "plant not found.".
                networkName = networkName + " not found.";
                return;
            }

            network.open();
            // Only the first system of the network is used.
            system = network.getSystems().getItem(0);
            system.open();
            // Set only after both opens succeed; any exception leaves it false.
            connected = true;
        } catch(Exception e) {
            // The names are overwritten with messages for display, so later getters return these
            // texts.
            serverName = "failed connecting to " + serverName;
            networkName = "n/a";
            // Releases a network that was opened before the failure.
            closeConnections();
        }
    }// connect

    private void closeConnections(){

        try{ system.close(); system = null; }
        catch(Exception e) { e.printStackTrace(); }
        try{ network.close(); network = null; }
        catch(Exception e) { e.printStackTrace(); }
        try{ server = null; }
        catch(Exception e) { e.printStackTrace(); }
        connected = false;
        System.gc();

        return;

    }// closeConnections()

    // *** LnsModel getters and setters >>>>>>>>>>>>
    public boolean isConnected(){
        return connected;
    }// isConnected

    public String[] getAllSubsystems()  {

        String[] all = null;
        LNSSubsystems subs = null;
        // paranoid check
        if(isConnected()  == false)
            return all; // not connected

        try {
            subs = system.getSubsystems();
            //starting at 2, skipping the first two subsystems
            if(subs.getCount() > 2)
                all = concatArrays(all, collectSubsystemNames(subs, 2));

        }
        catch(Exception e){ e.printStackTrace();
        }
        return all;

    } // getAllSubsystem()

    // Find devices of the desired type in a specified subsystem:
    // 80000105338A0403. May be 0

    public String[] getDevices( String subsystemName){

        // work - vars, paranoid checks
        String[] devs = null;
        String[] found = null;
        int nDevices = 0;
        String desiredID = null;
        int nFound = 0;

        if(isConnected() == false)
            return devs; // not connected

        try
            {
                desiredID = "80000105338A0403";
                subsystem = null;
                // Takes a slash-separated path as built by subsystemPaths, e.g. "A/B".
                subsystem = findSubsystem( subsystemName, system.getSubsystems());
                // subsystem and appDevices are kept for cacheCPs, which looks the device up in
                // this collection. getDevices must therefore have run for the device's subsystem
                // first.
                appDevices = subsystem.getAppDevices();
                nDevices = appDevices.getCount();
                // Sized for every device, but only the first nFound slots are filled. With 5
                // devices of which 2 match, the result has length 2; with no match it is null.
                found = new String[nDevices];
                // filter out devices of different types
                for (int i=0; i< nDevices; i++){
                    LNSAppDevice dev = appDevices.getItem(i);
                    // Only devices whose program ID equals desiredID are listed.
                    if( desiredID.equals(dev.getProgramId())){
                        found[nFound++]= dev.getName();
                    }
                }
            }
        catch(Exception e)
            {
                e.printStackTrace();

                // cleanup
                subsystem = null;
                appDevices = null;

                return devs;
            }

        // create final list
        if(nFound > 0) {
            devs = new String[nFound];
            for (int i=0; i< nFound; i++)
                devs[i]= found[i];
        } // if

        // return
        return devs;
    } // getDevices

      //cache config properties and LM object names of ONE device
    public void cacheCPs(String appDeviceID){

        // work - vars
        LNSLonMarkObjects lmObjects = null;
        LNSLonMarkObject  lmObject  = null;
    
        String outputObjID = "Digital Output[";
    
        // clean up object references. just in case
        // if some trouble happened before.
        appDevice = null;
        
// Cleared first, so any failure below leaves null and getCPs then returns null.
cps = null;

         // see if this can proceed
         if(isConnected() == false)  return; // not connected

         try {
             // inputs at 0..3, outputs at 4..7
             cps = new LNSConfigProperty[8]; // 8 total

             lmObjNames = new String[4];

             // work - vars
             LNSConfigProperties outputCps = null;
             LNSConfigProperties inputCps = null;

             // appDeviceID is a device name as returned by getDevices.
             appDevice = appDevices.getItem(appDeviceID );
             lmObjects = appDevice.getInterface().getLonMarkObjects();

             for (int i=0; i<4; i++){
                 // >>> outputs part >>>>>>>
                 lmObject = lmObjects.getItem(outputObjID + String.valueOf(i) + "]");

                 lmObjNames[i] = lmObject.getName();

                 outputCps = lmObject.getConfigProperties();
                 // Output value of object i goes to slot 4+i and its input value to slot i,
                 // matching CpPanel's checkbox order.
                 cps[4+i] = outputCps.getItem("UCPTinvertOutput");

                 // >>> inputs part >>>>>>>
                 // taken from the first network variable of the object
                 inputCps =   lmObject.getNetworkVariables().getItem(0).getConfigProperties();
                 cps[i] = inputCps.getItem("UCPTinvertInput");

             } // for
         }// try
         catch(Exception e) {
             e.printStackTrace();
             appDevice = null;
             cps = null;
         } // catch
    } // cacheCPs

    public boolean[] getCPs(){
        boolean[] currents = null;

        // paranoid check
        try {
            if((isConnected()  == false) ||
               ( cps == null   )) return currents;

            currents = new boolean[cps.length];
            for(int i=0;i<currents.length;i++)
                currents[i] = UcptInvert.ucpt2bool(
                                                 cps[i].getValue() );
        } //try
        catch(Exception e){ e.printStackTrace();
            currents = null;
        }
        // update here
        oldCps = currents;

        return currents;
    } // getCps()

    public boolean[] getOldCPs(){
        return oldCps;
    }
    public String[] getLmObjs(){
        return lmObjNames;
    }

    // writes only the values that differ from oldCps; false if not all of them were written
    public boolean setCPs(boolean[] values){
        //paranoid
        try {
            // Nothing is written unless the cached properties exist and the lengths match, which
            // is 8 after cacheCPs.
            if((cps == null )|| (values == null)) return false;
            if(cps.length != values.length) return false;
            for(int i=0; i < cps.length; i++) {
                // Only changed entries are written. bool2ucpt also receives the current raw value.
                if(oldCps[i] == values[i])  continue;
                cps[i].setValue(UcptInvert.
                                bool2ucpt(values[i],
                                          cps[i].getValue()));
                // The baseline is updated per entry, so a failure partway keeps earlier writes
                // recorded and leaves later entries unchanged.
                oldCps[i] = values[i];
            } // for
            return true;
        } //try
        catch(Exception e){ e.printStackTrace(); }
        return false;

    } // setCps(...)

    //<<<< LmModel getter and setters  **************

    //****************************************
    //tools below
    // resolves a "parent/child/..." path to a subsystem
    private LNSSubsystem findSubsystem(String fullPath,
                                       LNSSubsystems subss)
        throws Exception{
        int endOfSubsysName = 0;
        LNSSubsystem s = null;
        // Recursive: "A/B/C" looks up A, then resolves "B/C" among A's children, then C.
        endOfSubsysName = fullPath.indexOf('/');
        if(endOfSubsysName < 0) {
            // no more fullPath levels left
            s = subss.getItem(fullPath);
            return s;
        }
        else {
            String subsystemName = fullPath.substring(0, endOfSubsysName);
            fullPath = fullPath.substring(endOfSubsysName + 1);
            s = subss.getItem(subsystemName);
            return findSubsystem(fullPath,  s.getSubsystems());
        }
    } // findSubsystem

    // name of the subsystem followed by the full paths of all its descendants
    private String[] subsystemPaths( LNSSubsystem subss ){
        String[] all = null;
        String[] branches = null;
        String name = null;
        LNSSubsystems children = null;

        try {
            name = subss.getName();
            children = subss.getSubsystems();
            // Paths are built recursively. A subsystem "A" with child "B", which has child "C",
            // gives {"A", "A/B", "A/B/C"}.
            if (children.getCount() > 0) {
                branches =  collectSubsystemNames(children, 0);
                all = new String[branches.length+1];
                all[0] = name;

                //all names here are
                // complete, including legs
                for(int i = 1; i<=branches.length; i++)
                    all[i] = all[0]+"/"+branches[i-1];
            } // if

            // this subsys was leaf
            else { all = new String[1];
                all[0] = name; }
        } // try
        catch(Exception e){ e.printStackTrace();
            //make this a leaf
            all = new String[1];
            all[0] = name; }
        // conditional clean up
        name = null;
        children = null;
        branches = null;
        return all;
    }// subsystemPaths(...)

    // paths of all subsystems from index 'from' on
    private String[] collectSubsystemNames( LNSSubsystems subss, int from ){
        String[] all = null;
        String[] nextLeg = null;
        LNSSubsystem child = null;
        try {
            // The top level passes 2 to skip entries; nested levels pass 0.
            for(int i = from; i<subss.getCount(); i++){
                child = subss.getItem(i);
                nextLeg = subsystemPaths(child);
                all = concatArrays(all, nextLeg);
            }
        }// try
        catch(Exception e){ e.printStackTrace(); }
        // conditional clean up
        child = null;
        nextLeg = null;
        return all;
    } // collectSubsystemNames()

    private String[] concatArrays(String[] arr1, String[] arr2){
        String[] newArr = null;

        // A null input counts as empty. The result may be one of the input arrays itself, and it
        // is null only when both are null.
        if(arr1 == null) { newArr = arr2; }
        else if(arr2 == null) { newArr = arr1; }
        else {
            newArr = new String[arr1.length + arr2.length];
            for(int i = 0; i< arr1.length; i++)
                newArr[i] = arr1[i];
            for(int i = 0; i< arr2.length; i++)
                newArr[i+arr1.length] = arr2[i];
        }
        return newArr;
    } // concatArrays

}// public class LnsModel
