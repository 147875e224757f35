/*
 * Builds a fixed-size About window that shows seven text rows beside a narrow column holding an OK
 * button. The constructor creates every component first, then fills the labels, then places them
 * inside a BorderPanel so the rows get its etched margin. Nothing here closes the window: the
 * caller attaches its own listeners to the public btnOK and to the frame.
 */
package com.solvenor.do10applet;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

// App About Dialog
// Not resizable.
public class AboutFrame extends Frame {

  //strings
  String      OK;

  private Label[] labels;
    private BorderPanel borderPanel;
    private Panel labelPanel;
    private Panel buttonPanel;
    public Button btnOK;

  // Construct the frame
  public AboutFrame() {
    super("About DO-10 Demo Applet");

   // Seven rows, where entries 0, 3 and 6 stay blank and act as vertical spacing.
   labels = new Label[7];
   borderPanel = new BorderPanel();
   labelPanel =new Panel(new GridLayout(labels.length, 0));
   // Integer division gives (7*2)/3 = 4 rows, so the blank label and OK fill the top two cells and
   // two empty cells remain below them.
   buttonPanel =new Panel(new GridLayout( (labels.length*2) / 3, 0));
   btnOK =new Button("OK");
    createLabels();
    layoutFrame();
  }

  private void createLabels(){

    labels[0] = new Label("");
    labels[1] = new Label("DO-10 Configuration Applet");
    labels[1].setFont(new
                      Font("Times Roman",Font.BOLD, 12));
    labels[2]=  new Label("LNS HMI client examples v.1.0");
    labels[3]=  new Label("");
    labels[4]=  new Label("Copyright (c) 1996-2000 Example Systems Inc.");
    labels[5]=  new Label("All Rights Reserved.");
    labels[6]=  new Label("");
   }//createLabels()
  
private  void layoutFrame(){
    setResizable(false);
    setBackground( Color.lightGray );
    
    // The Frame's default BorderLayout puts this panel in its center, so it fills the window.
    add(borderPanel );
    borderPanel.setLayout( new GridLayout() );
    borderPanel.setLayout( new BorderLayout() );
    borderPanel.add(labelPanel ,"Center");

    for(int i=0; i<labels.length; i++) labelPanel.add(labels[i]);

    borderPanel.add(buttonPanel, "East" );
    buttonPanel.add(new Label(""));
    buttonPanel.add(btnOK);//Listened to by BtnPanel
    
  }// private layoutFrame()
  
}// class AboutFrame
