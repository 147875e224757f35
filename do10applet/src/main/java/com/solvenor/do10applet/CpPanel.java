/*
 * Control-property panel: a five-row column of names on the left (a header plus four object names)
 * and two four-row columns of checkboxes for invert input and invert output. Checkbox i (0..3) is
 * the input and i+4 the output of the object named in row i+1, and getCurrent and setCurrent
 * exchange boolean arrays in that same order. setCurrent first clears and disables every box, so
 * the boxes start disabled and only those given a value become usable.
 */
package com.solvenor.do10applet;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

//Control Properties Panel
class CpPanel extends BorderPanel {

  // total number of LM Objects
  int LMOBJ_NUMBER;

  Label lblInput =new Label("Invert Input", Label.LEFT);
  Label lblOutput =new Label("Invert Output",Label.LEFT);
  Panel pnlLmObjs=new Panel();
  Panel pnlCPs=new Panel();
  Panel pnlIn=new Panel();
  Panel pnlOut=new Panel();
  Panel pnlIns=new Panel();
  Panel pnlOuts =new Panel();
  
  Font fntBold = new Font("Times Roman",Font.BOLD, 12);
  Font fntBold2 = new Font("Times Roman",Font.BOLD, 11);
  Font fntPlain = new Font("Times Roman",Font.PLAIN, 12);
  Font fntItalic = new Font("Times Roman",Font.ITALIC, 12);

  private int lmObjIndex;
  Label[]      names = new Label[5];
  /**
   * Indices 0..3 are the input checkboxes and 4..7 the output checkboxes, one of each per object.
   */
  Checkbox[]   chkInvert = new Checkbox[8];//4 LM objects, invert input and output each

  public CpPanel(){

    initComponents();
    layoutComponents();
  }

    private void initComponents()  {
      for(int i=0; i <5; i++) names[i] = new Label("");
      names[0].setText(" LM Objects");
      names[0].setFont(fntBold2);
      for(int i=1; i <5; i++)
          names[i].setFont(fntItalic);
      setDefaultNames();

      lblInput.setFont(fntBold2);
      lblOutput.setFont(fntBold2);

      for(int i = 0; i < chkInvert.length; i++)       chkInvert[i] = new Checkbox();
      // Null leaves all eight boxes unchecked and disabled until values arrive.
      setCurrent(null);
    }//private void   initComponents() 
  
  private void layoutComponents()   {

    // start layout
    setLayout(new BorderLayout());

    add( pnlLmObjs, "West" );
    add( pnlCPs, "East" );

    //checkboxes 'Invert Input'>>>
    pnlLmObjs.setLayout( new GridLayout( 5,0 ) );
    pnlCPs.setLayout( new BorderLayout() );
    pnlCPs.add( pnlIn, "West" );
    pnlCPs.add(pnlOut, "East" );
    pnlIn.setLayout( new BorderLayout() );
    pnlIn.add( lblInput, "North" );
    pnlIn.add( pnlIns, "East" );
    pnlOut.setLayout( new BorderLayout() );
    pnlOut.add( lblOutput, "North" );
    pnlOut.add( pnlOuts, "East" );
    pnlOuts.setLayout( new GridLayout( 4,0 ) );
    pnlIns.setLayout( new GridLayout( 4,0 ) );
    for(int i=0;i<5;i++) pnlLmObjs.add(names[i]);
    for(int i=0;i<4;i++){
      pnlIns.add(chkInvert[i]);
      // Places input i and output i+4 on the same grid row, next to name row i+1.
      pnlOuts.add(chkInvert[i+4]);
    }
  } //private void layoutComponents()

    //called by controller
    public boolean[] getCurrent(){
        boolean[] check = new boolean[chkInvert.length];
        for(int i=0; i<chkInvert.length; i++)
            check[i] = chkInvert[i].getState();
        return check;
    }
  
  //called by controller
  public void setCurrent(boolean[] values){
      for(int i=0; i<chkInvert.length; i++){
          chkInvert[i].setState(false);
          chkInvert[i].setEnabled(false);
      }
      // The reset above runs before this check, so null or empty input disables everything.
      if(values == null || values.length == 0) return;
      // A short array enables only its length: with 4 values only the input boxes become usable
      // and the outputs stay unchecked and disabled; entries past 8 are ignored.
      for(int i=0;i<Math.min(chkInvert.length, values.length); i++){
          chkInvert[i].setState(values[i]);
          chkInvert[i].setEnabled(true);
      }
  }//public void setCurrent(boolean[] values)

    public void setDefaultNames() {
    
        // trailing blanks keep the label wide
        final String defName = " n/a                                             ";
        for(int i=0; i<4; i++) names[i+1].setText(defName);
    
    }// setDefaultNames

    // called by controller
    public void setNames( String[] names) {
    
        // Null or empty keeps whatever names are showing and does not restore the defaults.
        if(names == null || names.length == 0) return;
        
        // At most four names are used, name i going to label row i+1, and String.valueOf turns a
        // null entry into the text "null".
        for(int i=0; i<Math.min(names.length, 4); i++) {
            this.names[i+1].setText(" ".concat(String.valueOf(names[i])));
        }
        
    }// setNames

  
} //class CpPanel extends BorderPanel
