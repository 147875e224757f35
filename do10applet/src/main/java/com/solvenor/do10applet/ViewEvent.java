/*
 * Carries one user action from the view to its listeners, as a selected name or the checkbox
 * states.
 */
package com.solvenor.do10applet;

import java.util.EventObject;

//====================  LnsViewEvent
class ViewEvent extends EventObject {
    private String name;
    private boolean[] checks;
    
    /**
     * Leaves both name and checks null, as used for a Cancel press.
     */
    public ViewEvent(LnsView source) {
        super(source);
    }

    public ViewEvent(LnsView source, String name, boolean[] checks) {
        super(source);
        this.name = name;
        this.checks = checks;
    }

    public String getName() {
        return name;
    }
    
    public boolean[] getChecks() {
        return checks;
    }    
}
