// Stand-in for the debug-database browser, which no registry here serves: it starts no server and
// only says so in the line that MainActivity logs.
package com.amitshekhar;

public class DebugDB {

    /**
     * Fixed text; the library's version returns the running browser's address.
     */
    public static String getAddressLog(){
        return "DebugDB stand-in: no database browser is running";
    }
}
