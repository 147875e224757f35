/*
 * Callbacks that a view fires, one for each kind of user action.
 */
package com.solvenor.do10applet;

import java.util.EventListener;

//====================  LnsViewListener

interface ViewListener extends EventListener {

   public void subsystemSelected(ViewEvent e);
   public void deviceSelected(ViewEvent e);
   /**
    * The event's checks hold the connection-point states read when Set was pressed.
    */
   public void setbtnPressed(ViewEvent e);
   public void cancelbtnPressed(ViewEvent e);
   public void checkboxClicked(ViewEvent e);
}
