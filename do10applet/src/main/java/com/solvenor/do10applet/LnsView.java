package com.solvenor.do10applet;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

//===================  View for the Applet.  ==========

public class LnsView implements ActionListener, ItemListener {

    /**
     * Builds the server, connection-point and button panels into the given panel and relays their
     * AWT events to registered ViewListeners as ViewEvents.
     */
    String SET;
    String CANCEL;
    String ABOUT;
    String OK;
    private Panel panel;
    private CpPanel cpPanel = new CpPanel();
    private BtnPanel btnPanel = new BtnPanel();
    private ServerPanel serverPanel = new ServerPanel();
    /**
     * Guarded by this. Each fire method copies it under the lock, so listeners added or removed
     * during a dispatch only affect later events.
     */
    private Vector viewListeners = new Vector();

    public LnsView(Panel p){
	panel = p;
        // border layout. Add components
        panel.setLayout(new BorderLayout());
        
        // Server info on top, connection-point checkboxes in the middle, buttons along the bottom.
        panel.add(serverPanel, "North");
        panel.add(cpPanel, "Center");
        panel.add(btnPanel, "South");

        // listeners markup
        // cancel/set - on this
        btnPanel.btnSet.addActionListener(this);
        btnPanel.btnCancel.addActionListener(this);
	
	// about - itself
        btnPanel.btnAbout.addActionListener(btnPanel);
        
        serverPanel.choiceDevice.addItemListener(this);
        serverPanel.choiceSubsystem.addItemListener(this);

        // Every invert checkbox reports here. itemStateChanged treats any source other than the
        // two choices as a checkbox click.
        for (int i = 0; i<cpPanel.chkInvert.length; i++) {
            cpPanel.chkInvert[i].addItemListener(this);
        }    
    }
    
    /**
     * Closes the about box. stop does the same.
     */
    public void cleanup() {
	btnPanel.killAbout();
    }
    
    public void stop() {
	btnPanel.killAbout();
    }

   // ================= View API ========================    

    /** Set Server name and Network name.  */
    public  void setServerAndNetwork(String srv, String nwk) {
        serverPanel.setServerAndNetwork(srv,nwk);
    }

    /** Set names for LM OBJs given in a string array <br>
     *  param names Array of names for connection points
     */
    public  void setLmobjNames(String[] names) {
        cpPanel.setNames(names);
    }

    /** Sets default LM Objects name */
    public  void setDefaultLmobjNames() {
	cpPanel.setDefaultNames();
    }    

    /** Set subsystems <br>
     *  param ss Array of subsystems names.    
     */
    public  void setSubsystems(String[] ss) {
	serverPanel.setSubsystems(ss);
    }
    
    /** Set devices <br>
     *  param dd Array of device names.    
     */
    public  void setDevices(String[] dd) {
	serverPanel.setDevices(dd);
    }
    
    /** Set all Check Boxes in a row (corresponding to LM Objs) <br>
     *  param status Status array of connection points.                                         
     */    
    public  void setCPs(boolean[] status) {
        cpPanel.setCurrent(status);
    }

    /** Get array of connection point statuses. <br>
     * @return Current status array.                                  
     */        
    public boolean[] getCPs() {
        return cpPanel.getCurrent();
    }
    
    /** Enable Set/Cancel buttons
     * @param ena True to enable, False to disable.
     */
    public void enableSetCancelBtn(boolean ena) {
        btnPanel.enableSetCancelBtn(ena);
    }
    
 // =====================================
 
    // ActionEvent - buttons pressed
    public void actionPerformed(ActionEvent e) {
        String bt = e.getActionCommand();
        if (bt == "Cancel") {
	    fireCancelbtnPressed();
        } else if (bt == "Set CPs") {
	    fireSetbtnPressed();
        }   
    }

    // ItemEvent - list boxes and checkboxes changed
    public void itemStateChanged(ItemEvent e) {
        // For a Choice this is the label of the selected entry.
        String sel= e.getItem().toString();

        if (serverPanel.choiceSubsystem == e.getItemSelectable()) {
	    fireSubsystemSelected(sel);

        } else if (serverPanel.choiceDevice == e.getItemSelectable()) {
	    fireDeviceSelected(sel);
	    
        } else {
	    // Any other source is an invert checkbox. The event carries no item name or status.
	    fireCheckboxClicked();
        }   
    }
    
    public synchronized void addViewListener (ViewListener listener) {
	// Duplicates are ignored, so each listener is notified once per event.
	if (viewListeners.contains(listener)) return;
	viewListeners.addElement(listener);
    }
    
    public synchronized void removeViewListener (ViewListener listener) {
	if (viewListeners.contains(listener)) {
	    viewListeners.removeElement(listener);
	}
    }

    // ==================
    
    // ViewListener event notifications
    
    void fireSubsystemSelected(String ss) {
        Vector list;
        synchronized(this) {
	    // Listeners run outside the lock, on this snapshot.
	    list = (Vector)viewListeners.clone();
        }
        int size = list.size();
	// With no listeners, no event is built.
	if (size == 0) return;
	// The name carries the selected subsystem and checks stays null. Device events do the same
	// with the device name.
	ViewEvent e = new ViewEvent(this, ss, null);
	for (int i=0; i<size; i++) {
	    ViewListener listener = (ViewListener)list.elementAt(i);
	    listener.subsystemSelected(e);
	}
    }
    
    void fireDeviceSelected(String dd) {
        Vector list;
        synchronized(this) {
	    list = (Vector)viewListeners.clone();
        }
        int size = list.size();
	if (size == 0) return;
	ViewEvent e = new ViewEvent(this, dd, null);
	for (int i=0; i<size; i++) {
	    ViewListener listener = (ViewListener)list.elementAt(i);
	    listener.deviceSelected(e);
	}
    }
    
    void fireCheckboxClicked() {
        Vector list;
        synchronized(this) {
	    list = (Vector)viewListeners.clone();
        }
        int size = list.size();
	if (size == 0) return;
	ViewEvent e = new ViewEvent(this, null, null);
	for (int i=0; i<size; i++) {
	    ViewListener listener = (ViewListener)list.elementAt(i);
	    listener.checkboxClicked(e);
	}
    }

    void fireSetbtnPressed () {
        Vector list;
        synchronized(this) {
	    list = (Vector)viewListeners.clone();
        }
        int size = list.size();
	if (size == 0) return;
        // Statuses are read only when someone listens. The same array reference goes to every
        // listener in this round.
        boolean[] cp = getCPs();
	ViewEvent e = new ViewEvent(this, null, cp);
	for (int i=0; i<size; i++) {
	    ViewListener listener = (ViewListener)list.elementAt(i);
	    listener.setbtnPressed(e);
	}
    }

    void fireCancelbtnPressed() {
        Vector list;
        synchronized(this) {
	    list = (Vector)viewListeners.clone();
        }
        int size = list.size();
	if (size == 0) return;
	// Both name and checks are null.
	ViewEvent e = new ViewEvent(this);
	for (int i=0; i<size; i++) {
	    ViewListener listener = (ViewListener)list.elementAt(i);
	    listener.cancelbtnPressed(e);
	}
    }
}
