/*
 * Shows the server and network names as labels and the subsystem and device lists as drop-down
 * choices, with a column of captions beside a column of values. The constructor applies fonts and
 * fills placeholder content before it builds the layout. Filling a list replaces all of its
 * entries and selects the first one. A null or empty list, or any exception while filling, falls
 * back to a single disabled "n/a" entry, so each choice always holds an item at index 0.
 */
package com.solvenor.do10applet;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

 //=========  ServerPanel  ==========================

 /** Panel # 1: server , network name, subsystem list. */
class ServerPanel extends BorderPanel {
    private final static String NOT_AVAILABLE = "n/a";
    private final static String LABEL_SERVER = " Server:    ";
    private final static String LABEL_NETWORK = " Network:   ";
    private final static String LABEL_SUBSYSTEM = " Subsystem: ";
    private final static String LABEL_DEVICE = " DO-10 Device:    ";
    
    public final static String[] CNA = {NOT_AVAILABLE};
    Label lblLabelServer = new Label(LABEL_SERVER);
    Label lblLabelNetwork = new Label(LABEL_NETWORK);
    Label lblLabelSubsystem = new Label(LABEL_SUBSYSTEM);
    Label lblLabelDevice = new Label(LABEL_DEVICE);
    Label lblServer = new Label(NOT_AVAILABLE);
    Label lblNetwork = new Label(NOT_AVAILABLE);
    Font fntBold = new Font("Times Roman",Font.BOLD, 14);
    Font fntBold2 = new Font("Times Roman",Font.BOLD, 12);
    Font fntPlain = new Font("Times Roman",Font.PLAIN, 12);
    Font fntItalic = new Font("Times Roman",Font.ITALIC, 12);

    Panel pnlLeft = new Panel();
    Panel pnlRight = new Panel();
    Choice choiceSubsystem = new Choice();
    Choice choiceDevice = new Choice();

    public ServerPanel(){
        super();
        // initFonts also fills both choices with their placeholder entries, so neither is empty
        // when initLayout adds it.
        initFonts();
        initLayout();
    }

    private void initFonts(){   
        // set the fonts
        lblLabelDevice.setFont(fntBold2);
        lblLabelNetwork.setFont(fntBold2);
        lblLabelServer.setFont(fntBold2);
        lblLabelSubsystem.setFont(fntBold2);
        lblServer.setFont(fntItalic);
        lblNetwork.setFont(fntItalic);
        
        // so far init everything with n/a
        setServerAndNetwork("","");
        setSubsystems(null);
        setDevices(null);
    }
     
    private void initLayout(){
        setLayout(new BorderLayout());
        setLayout(new BorderLayout());
        // Four rows and any number of columns, so the four captions on the left line up row by row
        // with the four values on the right.
        pnlLeft.setLayout(new GridLayout(4, 0));
        pnlRight.setLayout(new GridLayout(4,0));
        add(pnlLeft, BorderLayout.WEST);
        add(pnlRight, BorderLayout.CENTER);

	pnlLeft.add(lblLabelServer);
	pnlLeft.add(lblLabelNetwork);
	pnlLeft.add(lblLabelSubsystem);
	pnlLeft.add(lblLabelDevice);
	pnlRight.add(lblServer);
	pnlRight.add(lblNetwork);
	pnlRight.add(choiceSubsystem);
	pnlRight.add(choiceDevice);
    }
    
    public void setServerAndNetwork(String server,String network){
        if(server!=""){
            lblServer.setText(server);
        }
        if(network!=""){
            lblNetwork.setText(network);
        }
    }
    
    public void setSubsystems(String[] sb){
        try{
            // Clearing first makes a new list replace the old entries rather than append to them.
            choiceSubsystem.removeAll();
            if (sb == null || sb.length == 0){
                resetSubsystemChoice();
            } else {
	        for(int i = 0; i<sb.length; i++) {
		    choiceSubsystem.add(sb[i]);
	        }
	        // AWT does not send an ItemEvent for a programmatic select, so listeners are not told
	        // about this default.
	        choiceSubsystem.select(0);
	        choiceSubsystem.setEnabled(true);
	    }
        } catch (Exception e) {
            e.printStackTrace();
            resetSubsystemChoice();
        }
    }
    
    private void resetSubsystemChoice(){
        choiceSubsystem.removeAll();
        choiceSubsystem.add(NOT_AVAILABLE);
        choiceSubsystem.select(0);
        // Disabling the choice keeps the user from picking the "n/a" entry.
        choiceSubsystem.setEnabled(false);
    }
    
    /**
     * Works the same way as setSubsystems, but for the device choice.
     */
    public void setDevices(String[] dd){
        try{
            choiceDevice.removeAll();
            if (dd == null || dd.length == 0){
                resetDeviceChoice();
            } else {
	        for(int i = 0; i<dd.length; i++) {
		    choiceDevice.add(dd[i]);
	        }
	        choiceDevice.select(0);
	        choiceDevice.setEnabled(true);
	    }
        } catch (Exception e) {
            e.printStackTrace();
            resetDeviceChoice();
        }
    }
    
    private void resetDeviceChoice(){
        choiceDevice.removeAll();
        choiceDevice.add(NOT_AVAILABLE);
        choiceDevice.select(0);
        choiceDevice.setEnabled(false);
    }
}
