/*
 * Button bar with About on the left and Set CPs and Cancel on the right, the last two disabled at
 * start. actionPerformed handles the About command by disabling About and opening an AboutFrame,
 * whose OK button and window events report back to this same panel. OK or closing that window ends
 * in killAbout, which detaches both listeners, re-enables About, disposes the frame and clears the
 * field, so at most one About frame exists at a time.
 */
package com.solvenor.do10applet;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

//Button bar with the About, Set CPs and Cancel buttons

class BtnPanel extends BorderPanel
implements ActionListener, WindowListener {

  //strings
  String      ABOUT;
  String      OK;

  //Components
  Button        btnSet =new Button("Set CPs");
  Button        btnCancel =new Button("Cancel");
  Button        btnAbout=new Button(" About ");

  private       AboutFrame        aboutFrame;

  public BtnPanel() {
    initButtons();
    layoutButtons();
  }//cons

  private void initButtons(){
    btnSet.setBackground( Color.red );
    btnCancel.setBackground( Color.blue );
    btnAbout.setBackground( Color.green );
    enableSetCancelBtn(false);
  }//initButtons()

  private void layoutButtons(){

    setLayout(new BorderLayout());
  
    Panel pnlLeft = new Panel(new FlowLayout(FlowLayout.LEFT));
    Panel pnlRight = new Panel(new FlowLayout(FlowLayout.RIGHT));

    pnlLeft.add(btnAbout);
    pnlRight.add(btnSet);
    pnlRight.add(btnCancel);

    add(pnlLeft,"West");
    add(pnlRight,"East");

    setFont( new Font("Times Roman",Font.BOLD, 12));

  }//layoutButtons()

  public void enableSetCancelBtn(boolean enable){
      btnSet.setEnabled(enable);
      btnCancel.setEnabled(enable);
  }

  public void popupAbout(){
    aboutFrame = new AboutFrame();

    // place the About frame above this panel
    Point bl=getLocationOnScreen();
    Dimension d=getSize();
    // Example: a panel at screen y=500 and 40 high gives a frame top of 340 and height 120, ending
    // 40 pixels above the panel, inset 20 pixels on each side.
    bl.y-=4*d.height;
    bl.x+=20;
    aboutFrame.setLocation(bl);
    aboutFrame.setSize(d.width-40,3*d.height);
    aboutFrame.btnOK.addActionListener(this);
    aboutFrame.addWindowListener( this );
    aboutFrame.setVisible(true);

  }//popupAbout()

  public void killAbout(){
    // Returns at once when no frame is open, so a second OK or close event after disposal does
    // nothing.
    if ( aboutFrame == null ) return;
    aboutFrame.btnOK.removeActionListener(this);
    aboutFrame.removeWindowListener( this );
    btnAbout.setEnabled(true);
    aboutFrame.dispose();
    aboutFrame = null;
  }

  // Event handlers
  public void actionPerformed(ActionEvent e) {
    // An AWT Button's action command defaults to its label, so this string must match " About "
    // including its spaces.
    if(e.getActionCommand().equals(" About ")){
      btnAbout.setEnabled(false);
      popupAbout();
    }
    else if(e.getActionCommand().equals( "OK" ))
      killAbout();
  }//public void actionPerformed(ActionEvent e)

  // Implements WindowListener interface ------------
  public void windowClosing( WindowEvent event ) {
    // Another path that closes the About window, alongside the OK button.
    if ((event.getID() == WindowEvent.WINDOW_CLOSING) ) {
        killAbout();
    }
  }

  public void windowOpened( WindowEvent event ) {}
  public void windowClosed( WindowEvent event ) {}
  public void windowIconified( WindowEvent event ) {}
  public void windowDeiconified( WindowEvent event ) {}
  public void windowActivated( WindowEvent event ) {}
  public void windowDeactivated( WindowEvent event ) {}

  // END of Implements WindowListener interface ------------

}// class BtnPanel
