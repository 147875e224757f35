/*
 * Ties the view to the model. The constructor runs init, which connects, shows the server and
 * network text, and only when connected fills the subsystem list and registers itself as the view
 * listener, so no view events arrive after a failed connection. Picking a subsystem loads its
 * devices; picking a device caches and shows that device's properties and object names. A checkbox
 * click enables Set and Cancel, Set writes and disables them on success, and Cancel shows the
 * values last read or written again.
 */
package com.solvenor.do10applet;

public class LnsController
implements ViewListener {

    private LnsView view;
    private LnsModel model;   
    
    private static final String SELECT_SUBSYSTEM = "Select a subsystem";
    private static final String SELECT_DEVICE = "Select a device";
    private static final String NA = "n/a";
    private static final String[] NA_ARRAY = {NA};

    private String selectedSubsystem = "";
    private String selectedDevice = "";

    public LnsController(LnsView view, LnsModel model){
    this.view = view;
    this.model = model;
    init();
} // LnsController

public void init(){
    model.connect();
    view.setServerAndNetwork(model.getServerName(), model.getNetworkName());
    // Returning here skips addViewListener, so none of the handlers below run without a
    // connection.
    if(!model.isConnected()) return;
    view.setSubsystems(getAllSubsystems());
    view.addViewListener(this);
} // init

public void cleanup(){
    view.cleanup();
    model.cleanup();
    model = null;
    view = null;
}//cleanup()

public void stop(){
    view.stop();
}

public String[] getAllSubsystems(){
    String[] allSubs = model.getAllSubsystems();
    // A null or empty list gives the single entry "n/a"; otherwise the prompt goes first, e.g.
    // ["A","A/B"] becomes ["Select a subsystem","A","A/B"].
    String[] all = NA_ARRAY;

    // paranoid check
    if(allSubs == null || allSubs.length == 0) return all;

    all = new String[allSubs.length+1];
    all[0] = SELECT_SUBSYSTEM;

    for(int i=0; i< allSubs.length; i++)
        all[i+1] = allSubs[i];

    return all;
} // getAllSubsystems

public String[] getAllDevices(String subsystem){

    String[] allDevs = model.getDevices(subsystem);
    String[] all = NA_ARRAY;

    if(allDevs == null || allDevs.length == 0) return all;
    
    all = new String[allDevs.length+1];
    all[0] = SELECT_DEVICE;

    for(int i=0; i< allDevs.length; i++)
        all[i+1] = allDevs[i];

    return all;
} // getAllDevices

    //called from View
    public void subsystemSelected(ViewEvent event){
    String subsystem = event.getName();
    // Picking the entry that is already selected changes nothing.
    if(subsystem == selectedSubsystem) return;
    selectedSubsystem = subsystem;
    // Choosing the prompt entry empties the device list and checkboxes, disables Set and Cancel,
    // and shows the default object names.
    if(subsystem == SELECT_SUBSYSTEM) {
        view.setDevices(null);
        view.setCPs(null);
        view.enableSetCancelBtn(false);
        view.setDefaultLmobjNames();
    }
    else view.setDevices(getAllDevices(selectedSubsystem));
} //subsystemSelected

    //called from View
    public void deviceSelected(ViewEvent event){
    String devName = event.getName();
    if(devName == selectedDevice) return;
    selectedDevice = devName;
    if(devName == SELECT_DEVICE){
        view.setCPs(null);
        view.enableSetCancelBtn(false);
        view.setDefaultLmobjNames();
    }
    else{
        // cacheCPs must run before getCPs, which reads the cached properties and records them as
        // the old values that Cancel and setCPs use.
        model.cacheCPs(selectedDevice);
        view.setCPs(model.getCPs());
        view.enableSetCancelBtn(false);
        view.setLmobjNames(model.getLmObjs());
    }
} // deviceSelected

    //called from View
    public void checkboxClicked(ViewEvent event){
    // if this happens, something is different from
    // what was originally set
    view.enableSetCancelBtn(true);
}//checkboxClicked()

    //called from View
public void setbtnPressed(ViewEvent event){
    boolean[] cps = event.getChecks();
    // The model writes only the entries that differ from its recorded values. A failed write
    // leaves Set and Cancel enabled.
    view.enableSetCancelBtn(!model.setCPs(cps));
}// setbtnPressed

    //called from View
public void cancelbtnPressed(ViewEvent event){
    // These are the values recorded by the last getCPs, updated by each write that succeeded.
    view.setCPs(model.getOldCPs());
    view.enableSetCancelBtn(false);
}// cancelbtnPressed

}// public class LnsController
