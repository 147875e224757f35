package com.solvenor.do10applet;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Applet implementing an LNS HMI client for DO-10 devices. It creates
 * an <CODE>LnsView</CODE>, an <CODE>LnsModel</CODE> connected to the
 * LNS server and an <CODE>LnsController</CODE> joining them.
 * The <CODE>UCPTinvertOutput</CODE> and <CODE>UCPTinvertInput</CODE>
 * configuration properties of the devices are shown and set.
 */

public class DO10applet extends Applet implements Runnable {

    boolean         isStandalone =false;
    private String  serverName;   
    private String  networkName;
    private String  unusedText;
    private LnsView view = null;
    private LnsController controller = null;
    private LnsModel model = null;
    
    //Get a parameter value
    public String getParameter(String key, String def) {
        // Standalone runs read JVM system properties. In a browser the applet parameter is used,
        // and def is returned when it is absent.
        return isStandalone ?   System.getProperty(key, def) :
            (getParameter(key) != null ? getParameter(key) : def);
    }
    
    //Initialize the applet
    public void init() {
        
        // Initialize Server Name and Network Name
        try {
            // Without parameters the model is given the local host and an empty network name.
            serverName = getParameter("serverName", "127.0.0.1");
            networkName = getParameter("networkName", "");
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        
        // Must come after the names are read: the model is built with them, and the controller
        // connects from its constructor.
        initMvc();
        
        if(!isStandalone){
            showStatus("DO-10 LNS applet, LNS server \"" + serverName 
                + "\", network \"" + networkName + "\"");
        }
    } //init
    
private void initMvc(){
    try { 
        setBackground( Color.lightGray );
        
        view = new LnsView(this);
        model =  new LnsModel(serverName, networkName);
        controller = new LnsController(view, model);
    }
    catch(Exception e)   {
        e.printStackTrace();
    }//catch

}//initMVC

    //Start the applet
    public void start(){  }
    
    //Stop the applet
    public void stop(){   
        // The controller passes stop on to the view. It is null if init failed or after cleanup.
        if (controller != null)
            controller.stop();
    } 

    //Destroy the applet
    public void destroy() {
        cleanup();
    }
    
/**
 * Releases the LNS connections through the controller, then drops all three references.
 */
public void cleanup(){
        if (controller != null)
            controller.cleanup();
        view = null;
        model = null;
        controller = null;
} // cleanup
    
protected void finalize() throws Throwable {
    cleanup();
    super.finalize();
    
    }//finalize()
    
    //Get Applet information
    public String getAppletInfo() {
        return "Applet Information";
    }//getAppletInfo()

    //Get parameter info
    public String[][] getParameterInfo() {
        // Same parameter names that init reads.
        String[][] pinfo = {
            {"serverName", "String", "LNS server host"},
            {"networkName", "String", "LNS network name"}, 
        };
        return pinfo;
    }//getParameterInfo()

    //Paint the applet
    public void paint(Graphics g){
        // drawRect covers width+1 by height+1 pixels, so the -1 keeps the right and bottom edges
        // inside the applet.
        g.drawRect(0, 0, getSize().width-1, getSize().height-1);
    }

public void run()  {
}//run

    //Standalone start: serverName and networkName come from JVM system properties
    public static void main(String[] args) {
        final DO10applet applet = new DO10applet();
        applet.isStandalone = true;
        Frame frame = new Frame("DO-10 Configuration Applet");
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
                applet.cleanup();
                System.exit(0);
            }
        });
        frame.add(applet);
        frame.setSize(520, 400);
        applet.init();
        applet.start();
        frame.setVisible(true);
    }//main
 
}// public class DO10applet extends Applet
