// Play billing stand-in, not rebuilt: the members this app calls.
package com.valvotor.apps.doodlehelper.classes.iab;

public class IabException extends Exception { }
